// Stand-in for the portal's fault for credentials that are missing or not accepted.
package com.norbevia.portal.utils.exceptions;

import com.norbevia.portal.utils.LocalizableRuntimeException;

public class InvalidCredentialsFault extends LocalizableRuntimeException
{
    private static final long serialVersionUID = 1L;

    public InvalidCredentialsFault(String msgId, Object[] args, Throwable rootCause)
    {
        super(msgId, args, rootCause);
    }
}
