// Stand-in for the portal's localizable checked exception: a message id, its arguments and a root cause.
package com.norbevia.portal.utils;

public class LocalizableException extends Exception
{
    private static final long serialVersionUID = 1L;
    private final Object[] args;

    public LocalizableException(String msgId)
    {
        this(msgId, null, null);
    }

    public LocalizableException(String msgId, Object[] args)
    {
        this(msgId, args, null);
    }

    public LocalizableException(String msgId, Throwable rootCause)
    {
        this(msgId, null, rootCause);
    }

    public LocalizableException(String msgId, Object[] args, Throwable rootCause)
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
