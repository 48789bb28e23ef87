/*
 * Serves Atom GET requests by picking one of two pipeline definitions from the request target,
 * running it with the request parameters, and returning the pipeline output as a stream with the
 * Atom content type. A pipeline failure does not propagate; it is wrapped in an AtomException and
 * turned into an error stream by processError. An optional atom-debug request parameter can reset
 * the localization and XSLT caches and sets the pipeline's trace mode before execution.
 */
package com.norbevia.atom.request.CM.pipeline.get;

import com.norbevia.atom.request.ARequestHandler;
import com.norbevia.atom.request.AtomException;
import com.norbevia.atom.request.ECMRepository.ECMHandler;
import com.norbevia.atom.service.AtomEnvironment;
import com.norbevia.portal.common.logging.ServiceLogger;
import com.norbevia.portal.fragment.XSLTFactory;
import com.norbevia.portal.utils.IContext;
import com.norbevia.portal.utils.Parameters;
import com.norbevia.portal.xml.i18n.LocalizationManager;
import com.norbevia.portal.xml.pipeline.Pipeline;
import com.norbevia.portal.xml.pipeline.PipelineException;
import com.norbevia.portal.xml.pipeline.PipelineFactory;
import com.norbevia.portal.xml.pipeline.io.IPipelineOutput;

import java.io.InputStream;

public class GetRequestHandler extends ARequestHandler
{
	public GetRequestHandler(ServiceLogger logger)
	{
		super( logger );
		// A null logger stays null here instead of being cloned.
		this.logger = (logger!=null)? logger.cloneForClass(ECMHandler.class):null;
	}
	
	@Override
	protected InputStream handleImpl( AtomEnvironment env, IContext context, Parameters parameters ) throws AtomException
	{
		env.setResponseContentType( "application/atom+xml" );
		InputStream is = null;

		String pipelineFile;
		// The match is exact, so a target such as "/cm/applications/" with a trailing slash, or
		// any other target, runs the general Atom pipeline.
		if ( "/cm/applications".equals( env.getTarget() ) )
		{
			pipelineFile = "atom://get-applications-pipeline";
		}
		else
		{
			pipelineFile = "atom://get-atom-pipeline";
		}
		
		try
		{
			Pipeline pipeline = PipelineFactory.getInstance().createPipeline( pipelineFile, env );
			// The whole Parameters object is handed to the pipeline under the single name
			// "params".
			pipeline.setParam( "params", parameters );
			// Debug options must be applied before execute so the trace mode covers the run.
			setDebugOption( env, pipeline );
			IPipelineOutput result = pipeline.execute();
			is = result.toInputStream();
		}
		catch( PipelineException e )
		{
			is = processError( env, new AtomException("error executing pipeline",e), parameters );
		}
		return is;
	}

	private void setDebugOption( AtomEnvironment env, Pipeline pipeline )
	{
		String debugParam = env.getParameter("atom-debug");
		if ( debugParam!=null )
		{
			// Any value containing "restart", for example "restart,trace", re-initializes
			// localization and the XSLT factory; the full string is still passed on as the debug
			// mode.
			if ( debugParam.indexOf("restart")!=-1 )
			{
				LocalizationManager.getInstance().initialize();
				XSLTFactory.reinitialize();
			}
			
			pipeline.getRuntimeTrace().setDebugMode( debugParam );
		}
	}
		
}
