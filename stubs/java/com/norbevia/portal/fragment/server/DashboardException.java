// Stand-in for the portal's fragment server exception.
package com.norbevia.portal.fragment.server;

import com.norbevia.portal.utils.LocalizableException;

public class DashboardException extends LocalizableException
{
    private static final long serialVersionUID = 1L;

    public DashboardException(String msgId, Throwable rootCause)
    {
        super(msgId, rootCause);
    }
}
