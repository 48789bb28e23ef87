// Stand-in for the portal's pipeline step.
package com.norbevia.portal.xml.pipeline;

import java.util.Map;

public interface IProcess
{
    void initialize(Map inputs) throws PipelineException;

    void execute(PipelineContext context) throws PipelineException;

    String getName();

    void setName(String name);
}
