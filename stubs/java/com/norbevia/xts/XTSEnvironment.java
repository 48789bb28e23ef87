// Stand-in for the XTS request environment: the caller, locale and lookup list of one request.
package com.norbevia.xts;

import java.util.List;
import java.util.Locale;

public class XTSEnvironment
{
    private final String callerId;
    private Locale locale;
    private List<String> lookupList;
    private String requestContext;
    private String sessionContext;
    private String stepContext;
    private String subRequestContext;

    public XTSEnvironment(String callerId)
    {
        this.callerId = callerId;
    }

    public void setLocale(Locale locale)
    {
        this.locale = locale;
    }

    public void setLookupList(List<String> lookupList)
    {
        this.lookupList = lookupList;
    }

    public void setRequestContext(String requestContext)
    {
        this.requestContext = requestContext;
    }

    public void setSessionContext(String sessionContext)
    {
        this.sessionContext = sessionContext;
    }

    public void setStepContext(String stepContext)
    {
        this.stepContext = stepContext;
    }

    public void setSubRequestContext(String subRequestContext)
    {
        this.subRequestContext = subRequestContext;
    }
}
