// Stand-in for the portal's service environment: answers from the message context that the
// dispatcher built (target, query parameters, passport, gateway, envelope) and from the service
// context, and holds the response status and content type.
package com.norbevia.portal.fragment.service;

import com.norbevia.pogo.pdk.BIBusEnvelope;
import com.norbevia.pogo.pdk.MessageContext;
import com.norbevia.portal.common.logging.ServiceLogger;
import com.norbevia.portal.fragment.Environment;
import com.norbevia.portal.fragment.ResourceLoader;
import com.norbevia.portal.utils.IContext;
import com.norbevia.portal.utils.Parameters;

import java.io.InputStream;
import java.io.OutputStream;

public class ServiceEnvironment implements Environment
{
    protected final MessageContext mc;
    protected final IContext context;
    protected final ServiceLogger logger;
    protected Parameters requestParams;
    private OutputStream outputStream;
    private int responseStatus = 200;
    private String responseContentType = "text/xml";

    public ServiceEnvironment(MessageContext mc, IContext context, ServiceLogger logger)
    {
        this.mc = mc;
        this.context = context;
        this.logger = logger;
        Parameters given = (Parameters) mc.getProperty("parameters");
        requestParams = given != null ? given : new Parameters();
    }

    public String getTarget()
    {
        return mc.getStrProperty("target");
    }

    /** A copy of the request parameters. */
    public Parameters createParameters()
    {
        return new Parameters(requestParams);
    }

    public String getParameter(String name)
    {
        return requestParams.getValue(name);
    }

    public BIBusEnvelope getEnvelope()
    {
        return (BIBusEnvelope) mc.getProperty("request.envelope");
    }

    public String getPassportCookie()
    {
        return mc.getStrProperty("auth.passportid");
    }

    public String getProductLocale()
    {
        return getEnvelope().getUserPreferenceValue("productLocale");
    }

    public String getContentLocale()
    {
        return getEnvelope().getUserPreferenceValue("contentLocale");
    }

    public boolean hasCapabilities(String capability)
    {
        return getEnvelope().hasCapability(capability);
    }

    public String getGatewayURI()
    {
        return mc.getStrProperty("gateway");
    }

    public String getWebContent()
    {
        return mc.getStrProperty("webContent");
    }

    public Object getProperty(String name)
    {
        return context.getProperty(name);
    }

    public InputStream getResourceAsStream(int loadMethod, String path)
    {
        return ((ResourceLoader) context.getProperty("resourceLoader")).getResourceAsStream(loadMethod, path);
    }

    public void setOutputStream(OutputStream outputStream)
    {
        this.outputStream = outputStream;
    }

    public int getResponseStatus()
    {
        return responseStatus;
    }

    public void setResponseStatus(int responseStatus)
    {
        this.responseStatus = responseStatus;
    }

    public String getResponseContentType()
    {
        return responseContentType;
    }

    public void setResponseContentType(String responseContentType)
    {
        this.responseContentType = responseContentType;
    }
}
