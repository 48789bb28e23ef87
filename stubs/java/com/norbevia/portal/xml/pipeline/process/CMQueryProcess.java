// Stand-in for the portal's CM data source step: asks the CM, at the context's cmRestURL and with the
// user's passport, for the CM request of its "request" param, or else for the children of the object
// that the target names (/cm/id/<storeID>, /cm/path/<path>, /id/..., /path/...). Its output is the CM's
// XML answer. A CM that refuses the passport gives an InvalidCredentialsFault, another failure a
// SOAPFault carrying the CM's text.
package com.norbevia.portal.xml.pipeline.process;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;
import com.norbevia.cm.client.cmapi.HttpCommand;
import com.norbevia.cm.client.cmapi.HttpCommandFactory;
import com.norbevia.cmutils.http.HttpClientFactoryProvider;
import com.norbevia.portal.common.logging.ServiceLogger;
import com.norbevia.portal.fragment.service.ServiceEnvironment;
import com.norbevia.portal.soap.SOAPFault;
import com.norbevia.portal.utils.exceptions.InvalidCredentialsFault;
import com.norbevia.portal.xml.pipeline.IProcess;
import com.norbevia.portal.xml.pipeline.PipelineContext;
import com.norbevia.portal.xml.pipeline.PipelineException;
import com.norbevia.portal.xml.pipeline.io.IPipelineOutput;
import com.norbevia.portal.xml.pipeline.io.PipelineOutputFactory;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.xml.namespace.QName;

public class CMQueryProcess implements IProcess
{
    private static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    private String name;
    private String request;

    public CMQueryProcess(ServiceLogger logger)
    {
    }

    public void initialize(Map inputs)
    {
        request = (String) inputs.get("request");
    }

    public void execute(PipelineContext context) throws PipelineException
    {
        ServiceEnvironment env = (ServiceEnvironment) context.getEnv();
        String path = request != null ? request : requestFor(env.getTarget());
        try
        {
            HttpCommandFactory factory = new HttpCommandFactory(HttpClientFactoryProvider.getInstance().getHttpMethodFactory((String) env.getProperty("cmRestURL")));
            HttpCommand command = factory.getCommand(new Cookie("cam_passport", env.getPassportCookie()), path);
            int status = command.execute();
            if (status == 401)
                throw new PipelineException("CM request failed", new InvalidCredentialsFault("atomfeed.request.failed", null, null));
            if (status != 200)
                throw new PipelineException("CM request failed", new SOAPFault(new QName(SOAP_ENV, status < 500 ? "Client" : "Server"), command.getResponseBody()));
            IPipelineOutput output = PipelineOutputFactory.getInstance().createOutput();
            output.getOutputStream().write(command.getResponseBody().getBytes(StandardCharsets.UTF_8));
            context.addOutput("output", output);
        }
        catch (IOException | CAMCryptoException e)
        {
            throw new PipelineException("CM request failed", e);
        }
    }

    private static String requestFor(String target) throws PipelineException
    {
        String rest = target.startsWith("/cm/") ? target.substring(3) : target;
        if (rest.startsWith("/id/"))
            return "/1.0/items?id=" + URLEncoder.encode(rest.substring(4), StandardCharsets.UTF_8);
        if (rest.equals("/path") || rest.startsWith("/path/"))
            return "/1.0/items?path=" + URLEncoder.encode(rest.substring(5), StandardCharsets.UTF_8);
        throw new PipelineException("No CM request for the target " + target);
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }
}
