// Stand-in for the portal's pipeline factory.
package com.norbevia.portal.xml.pipeline;

import com.norbevia.portal.fragment.Environment;

public abstract class PipelineFactory
{
    private static final PipelineFactory instance = new PipelineFactoryImpl();

    public static PipelineFactory getInstance()
    {
        return instance;
    }

    public abstract void registerProvider(String name, IPipelineProvider provider);

    /** Creates the pipeline of a "name://path" address from the provider registered as "name". */
    public abstract Pipeline createPipeline(String address, Environment env) throws PipelineException;
}
