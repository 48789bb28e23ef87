// Stand-in for the portal's pipeline context: the params, the environment and the named outputs of
// one pipeline run.
package com.norbevia.portal.xml.pipeline;

import com.norbevia.portal.fragment.Environment;
import com.norbevia.portal.xml.pipeline.io.IPipelineOutput;

import java.util.HashMap;
import java.util.Map;

public class PipelineContext
{
    private final Environment env;
    private final Map<String, Object> params;
    private final Map<String, IPipelineOutput> outputs = new HashMap<String, IPipelineOutput>();

    PipelineContext(Environment env, Map<String, Object> params)
    {
        this.env = env;
        this.params = params;
    }

    public Object getParam(String name)
    {
        return params.get(name);
    }

    void setParam(String name, Object value)
    {
        params.put(name, value);
    }

    public Environment getEnv()
    {
        return env;
    }

    public void addOutput(String name, IPipelineOutput output)
    {
        outputs.put(name, output);
    }

    public IPipelineOutput getOutput(String name)
    {
        return outputs.get(name);
    }
}
