/*
 * Pipeline provider that builds pipeline definitions from XML files found on the classpath.
 * createPipelineDefinition turns a path into a resource name under the package folder and parses
 * it with a stream reader into a PipelineDefinition. It closes the reader and the resource stream
 * whatever the outcome. A path with no matching resource gives null, and configurePipeline leaves
 * pipelines unchanged.
 */
package com.norbevia.atom.request.CM.pipeline;

import com.norbevia.portal.common.logging.ServiceLogger;
import com.norbevia.portal.fragment.Environment;
import com.norbevia.portal.xml.pipeline.IPipelineProvider;
import com.norbevia.portal.xml.pipeline.Pipeline;
import com.norbevia.portal.xml.pipeline.PipelineDefinition;
import com.norbevia.portal.xml.pipeline.PipelineException;
import com.norbevia.portal.xml.pipeline.PipelineFactoryImpl;
import com.norbevia.portal.xml.stream.XMLStreamFactory;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class ProcessPipelineProvider implements IPipelineProvider {

  /**
   * AtomProcessor registers a provider instance under this key when its class loads.
   */
  public static String ATOM_FACTORY = "atom";
  /**
   * Resource folder for pipeline files, written without a leading slash as class loader resource
   * names require.
   */
  private static String base = "com/norbevia/atom/request/CM/pipeline";

  /*
   * (non-Javadoc)
   * @see com.norbevia.portal.xml.pipeline.IPipelineProvider#
   * createPipelineDefinition(java.lang.String, com.norbevia.portal.fragment.Environment, com.norbevia.portal.common.logging.ServiceLogger)
   */
  public PipelineDefinition createPipelineDefinition(String path, Environment env, ServiceLogger logger) throws PipelineException {
	// The path is appended directly, so it must begin with "/"; for example "/get" resolves to
	// com/norbevia/atom/request/CM/pipeline/get.xml.
	String fullPath = base + path + ".xml";

    // The lookup goes through the class loader of PipelineFactoryImpl, so fullPath is read as an
    // absolute resource name.
    InputStream in = PipelineFactoryImpl.class.getClassLoader().getResourceAsStream(fullPath);
    
    if (in != null) {
      XMLStreamReader xsr = null;
      try {
        xsr = XMLStreamFactory.createXMLStreamReader(in);
        PipelineDefinition def = new PipelineDefinition(logger);
        // The definition is fully initialised from the reader before the finally block closes it.
        def.initialize(xsr, env);
        return def;
      } catch (XMLStreamException e) {
        // The message names the requested path rather than the full resource name.
        throw new PipelineException("Could not read pipeline file for path '" + path + "'");
      } finally {
        try {
          if (xsr != null) xsr.close();
        } catch (XMLStreamException e) {
          // the resource stream below is closed all the same
        }
        try {
          in.close();
        } catch (IOException e) {
          // nothing more can be released
        }
      }
    } else {
      // A missing resource is reported by returning null, not by throwing.
      return null;
    }

  }

  /*
   * (non-Javadoc)
   * @see com.norbevia.portal.xml.pipeline.IPipelineProvider#configurePipeline(
   * com.norbevia.portal.xml.pipeline.Pipeline, com.norbevia.portal.fragment.Environment)
   */
  public void configurePipeline(Pipeline pipeline, Environment env) throws PipelineException  {
  }
}
