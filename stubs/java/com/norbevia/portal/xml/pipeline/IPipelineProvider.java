// Stand-in for the portal's source of pipeline definitions, registered under a factory name.
package com.norbevia.portal.xml.pipeline;

import com.norbevia.portal.common.logging.ServiceLogger;
import com.norbevia.portal.fragment.Environment;

public interface IPipelineProvider
{
    PipelineDefinition createPipelineDefinition(String path, Environment env, ServiceLogger logger) throws PipelineException;

    void configurePipeline(Pipeline pipeline, Environment env) throws PipelineException;
}
