// Stand-in for the portal's pipeline: runs its steps in order over one context and answers the output
// named "output". When a step fails, the error step gets the failure as an ErrorWrapper under "error"
// and its output is the answer.
package com.norbevia.portal.xml.pipeline;

import com.norbevia.portal.common.logging.ServiceLogger;
import com.norbevia.portal.fragment.Environment;
import com.norbevia.portal.fragment.meta.ErrorWrapper;
import com.norbevia.portal.xml.pipeline.io.IPipelineOutput;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Pipeline
{
    private final List<IProcess> steps;
    private final IProcess errorStep;
    private final Environment env;
    private final ServiceLogger logger;
    private final Map<String, Object> params = new HashMap<String, Object>();
    private final RuntimeTrace trace = new RuntimeTrace();

    Pipeline(List<IProcess> steps, IProcess errorStep, Environment env, ServiceLogger logger)
    {
        this.steps = steps;
        this.errorStep = errorStep;
        this.env = env;
        this.logger = logger;
    }

    public void setParam(String name, Object value)
    {
        params.put(name, value);
    }

    public RuntimeTrace getRuntimeTrace()
    {
        return trace;
    }

    public IPipelineOutput execute() throws PipelineException
    {
        PipelineContext context = new PipelineContext(env, params);
        try
        {
            for (IProcess step : steps)
                trace.run(step, context);
        }
        catch (PipelineException | RuntimeException e)
        {
            if (errorStep == null)
                throw e;
            trace.log("step failed: " + e);
            context.setParam("error", new ErrorWrapper(e));
            trace.run(errorStep, context);
        }
        IPipelineOutput output = context.getOutput("output");
        if (output == null)
            throw new PipelineException("The pipeline gave no output");
        return output;
    }

    /** Logs each step when the debug mode contains "trace". */
    public class RuntimeTrace
    {
        private boolean tracing;

        public void setDebugMode(String mode)
        {
            tracing = mode != null && mode.contains("trace");
        }

        void run(IProcess step, PipelineContext context) throws PipelineException
        {
            long start = System.nanoTime();
            log("step " + step.getName() + " started");
            step.execute(context);
            log("step " + step.getName() + " ended in " + (System.nanoTime() - start) / 1000 + " us");
        }

        void log(String message)
        {
            if (tracing && logger != null)
                logger.info("pipeline trace: " + message);
        }
    }
}
