// Stand-in for the portal's pipeline factory: "atom://name" asks the provider registered as "atom"
// for the definition at path "/name".
package com.norbevia.portal.xml.pipeline;

import com.norbevia.portal.common.logging.ServiceLogger;
import com.norbevia.portal.common.logging.ServiceLoggerImpl;
import com.norbevia.portal.fragment.Environment;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PipelineFactoryImpl extends PipelineFactory
{
    private final Map<String, IPipelineProvider> providers = new ConcurrentHashMap<String, IPipelineProvider>();
    private final ServiceLogger logger = new ServiceLoggerImpl(PipelineFactoryImpl.class);

    public void registerProvider(String name, IPipelineProvider provider)
    {
        providers.put(name, provider);
    }

    public Pipeline createPipeline(String address, Environment env) throws PipelineException
    {
        int sep = address.indexOf("://");
        IPipelineProvider provider = sep > 0 ? providers.get(address.substring(0, sep)) : null;
        if (provider == null)
            throw new PipelineException("No pipeline provider for '" + address + "'");
        PipelineDefinition def = provider.createPipelineDefinition(address.substring(sep + 2), env, logger);
        if (def == null)
            throw new PipelineException("No pipeline at '" + address + "'");
        Pipeline pipeline = def.createPipeline(env);
        provider.configurePipeline(pipeline, env);
        return pipeline;
    }
}
