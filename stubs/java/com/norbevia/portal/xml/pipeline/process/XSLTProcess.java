// Stand-in for the portal's XSLT step: runs the stylesheet of its "stylesheet" param (a class path
// resource, through XSLTFactory) over the output of the step before, with the parameters gateway and
// target of the request.
package com.norbevia.portal.xml.pipeline.process;

import com.norbevia.portal.common.logging.ServiceLogger;
import com.norbevia.portal.fragment.XSLTFactory;
import com.norbevia.portal.fragment.service.ServiceEnvironment;
import com.norbevia.portal.xml.pipeline.IProcess;
import com.norbevia.portal.xml.pipeline.PipelineContext;
import com.norbevia.portal.xml.pipeline.PipelineException;
import com.norbevia.portal.xml.pipeline.io.IPipelineOutput;
import com.norbevia.portal.xml.pipeline.io.PipelineOutputFactory;

import java.util.Map;

import jd.xml.util.XmlSource;
import jd.xml.xslt.Stylesheet;
import jd.xml.xslt.XsltResult;

public class XSLTProcess implements IProcess
{
    private String name;
    private String stylesheet;

    public XSLTProcess(ServiceLogger logger)
    {
    }

    public void initialize(Map inputs) throws PipelineException
    {
        stylesheet = (String) inputs.get("stylesheet");
        if (stylesheet == null)
            throw new PipelineException("The XSLT step has no stylesheet");
    }

    public void execute(PipelineContext context) throws PipelineException
    {
        ServiceEnvironment env = (ServiceEnvironment) context.getEnv();
        IPipelineOutput input = context.getOutput("output");
        IPipelineOutput output = PipelineOutputFactory.getInstance().createOutput();
        try
        {
            Stylesheet ss = XSLTFactory.getInstance().getStylesheet(stylesheet, null);
            ss.setParameter("gateway", env.getGatewayURI());
            ss.setParameter("target", env.getTarget());
            ss.transform(new XmlSource("", input.toInputStream(), true), new XsltResult("", output.getOutputStream(), false));
        }
        catch (Exception e)
        {
            throw new PipelineException("XSLT step failed: " + stylesheet, e);
        }
        context.addOutput("output", output);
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
