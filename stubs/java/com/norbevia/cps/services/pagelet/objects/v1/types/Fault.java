// Stand-in for the pagelet service's fault, which carries a root cause.
package com.norbevia.cps.services.pagelet.objects.v1.types;

public class Fault extends Exception
{
    private static final long serialVersionUID = 1L;

    public Fault(String message, Throwable rootCause)
    {
        super(message, rootCause);
    }

    public Throwable getRootCause()
    {
        return getCause();
    }
}
