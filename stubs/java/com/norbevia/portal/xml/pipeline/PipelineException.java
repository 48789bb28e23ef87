// Stand-in for the portal's pipeline failure.
package com.norbevia.portal.xml.pipeline;

import com.norbevia.portal.utils.LocalizableException;

public class PipelineException extends LocalizableException
{
    private static final long serialVersionUID = 1L;

    public PipelineException(String message)
    {
        super(message);
    }

    public PipelineException(String message, Throwable rootCause)
    {
        super(message, rootCause);
    }
}
