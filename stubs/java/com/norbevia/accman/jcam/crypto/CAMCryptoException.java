// Stand-in for the sign-in service's passport encryption failure.
package com.norbevia.accman.jcam.crypto;

public class CAMCryptoException extends Exception
{
    private static final long serialVersionUID = 1L;

    public CAMCryptoException(String message)
    {
        super(message);
    }
}
