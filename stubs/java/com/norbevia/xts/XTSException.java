// Stand-in for the XTS exception: a message key, its arguments and a detail cause.
package com.norbevia.xts;

public class XTSException extends Exception
{
    private static final long serialVersionUID = 1L;
    protected final Object[] args;

    public XTSException(String key, Object[] args, Throwable detail)
    {
        super(key, detail);
        this.args = args;
    }

    public String getKey()
    {
        return getMessage();
    }

    public Throwable getDetail()
    {
        return getCause();
    }
}
