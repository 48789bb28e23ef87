// Stand-in for the portal's holder of a failure handed to an error step.
package com.norbevia.portal.fragment.meta;

public class ErrorWrapper
{
    private final Throwable exception;

    public ErrorWrapper(Throwable exception)
    {
        this.exception = exception;
    }

    public Throwable getException()
    {
        return exception;
    }
}
