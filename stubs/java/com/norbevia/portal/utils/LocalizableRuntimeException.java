// Stand-in for the portal's localizable unchecked exception.
package com.norbevia.portal.utils;

public class LocalizableRuntimeException extends RuntimeException
{
    private static final long serialVersionUID = 1L;
    private final Object[] args;

    public LocalizableRuntimeException(String msgId, Object[] args, Throwable rootCause)
    {
        super(msgId, rootCause);
        this.args = args;
    }

    public Throwable getRootCause()
    {
        return getCause();
    }

    public String getLocalizedMessage()
    {
        return MessagesManager.getInstance().getMessage(getMessage(), args);
    }
}
