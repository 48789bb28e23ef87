// Stand-in for the portal's pipeline definition. It reads a pipeline file:
//   <pipeline>
//     <process class="step class" name="optional name"><param name="n">value</param></process>
//     <error class="error step class"/>
//   </pipeline>
// and creates each step through its (ServiceLogger) constructor, named and initialized with its params.
package com.norbevia.portal.xml.pipeline;

import com.norbevia.portal.common.logging.ServiceLogger;
import com.norbevia.portal.fragment.Environment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class PipelineDefinition
{
    private final ServiceLogger logger;
    private final List<String[]> steps = new ArrayList<String[]>();
    private final List<Map<String, String>> stepParams = new ArrayList<Map<String, String>>();
    private String[] errorStep;
    private Map<String, String> errorParams;

    public PipelineDefinition(ServiceLogger logger)
    {
        this.logger = logger;
    }

    public void initialize(XMLStreamReader xsr, Environment env) throws XMLStreamException, PipelineException
    {
        Map<String, String> params = null;
        while (xsr.hasNext())
        {
            if (xsr.next() != XMLStreamReader.START_ELEMENT)
                continue;
            String tag = xsr.getLocalName();
            if ("process".equals(tag) || "error".equals(tag))
            {
                String[] step = { xsr.getAttributeValue(null, "class"), xsr.getAttributeValue(null, "name") };
                if (step[0] == null)
                    throw new PipelineException("A pipeline step has no class");
                params = new HashMap<String, String>();
                if ("error".equals(tag))
                {
                    errorStep = step;
                    errorParams = params;
                }
                else
                {
                    steps.add(step);
                    stepParams.add(params);
                }
            }
            else if ("param".equals(tag) && params != null)
            {
                params.put(xsr.getAttributeValue(null, "name"), xsr.getElementText());
            }
        }
    }

    Pipeline createPipeline(Environment env) throws PipelineException
    {
        List<IProcess> processes = new ArrayList<IProcess>();
        for (int i = 0; i < steps.size(); i++)
            processes.add(createStep(steps.get(i), stepParams.get(i)));
        return new Pipeline(processes, errorStep != null ? createStep(errorStep, errorParams) : null, env, logger);
    }

    private IProcess createStep(String[] step, Map<String, String> params) throws PipelineException
    {
        try
        {
            IProcess process = (IProcess) Class.forName(step[0]).getConstructor(ServiceLogger.class).newInstance(logger);
            process.setName(step[1] != null ? step[1] : step[0].substring(step[0].lastIndexOf('.') + 1));
            process.initialize(params);
            return process;
        }
        catch (ReflectiveOperationException | ClassCastException e)
        {
            throw new PipelineException("Cannot create pipeline step " + step[0], e);
        }
    }
}
