/*
 * Entry point that dispatches each Atom request to a handler. Loading the class once sets up the
 * message files and registers the pipeline provider under its atom factory name. init must run
 * before process, to keep the context and configure the handlers, and terminate drops the context.
 * process reads the target and parameters from the environment, lets RequestFactory pick a handler
 * and returns that handler's stream.
 */
package com.norbevia.atom.request;

import com.norbevia.atom.request.CM.pipeline.ProcessPipelineProvider;
import com.norbevia.atom.service.AtomEnvironment;
import com.norbevia.portal.common.logging.ServiceLogger;
import com.norbevia.portal.utils.IContext;
import com.norbevia.portal.utils.MessagesManager;
import com.norbevia.portal.utils.Parameters;
import com.norbevia.portal.xml.pipeline.PipelineFactory;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class AtomProcessor {

	private IContext context;
	private ServiceLogger logger;

	static {
		// configure message manager
		List msgFileList = new ArrayList();
		msgFileList.add("pfmsgs");
		msgFileList.add("cpsstringsmsgs");
		MessagesManager.getInstance().initialize(msgFileList);
		// configure pipeline factories
		PipelineFactory.getInstance().registerProvider(ProcessPipelineProvider.ATOM_FACTORY, new ProcessPipelineProvider());
	}

	public AtomProcessor(ServiceLogger logger) {
		// A null logger stays null instead of being cloned, and is passed to handlers as is.
		this.logger = logger != null ? logger.cloneForClass(AtomProcessor.class) : null;
	}

	/**
	 * Initialize the Atom Processor DP.
	 * @param context
	 * @throws AtomException
	 */
	public void init(IContext context) throws AtomException {
		// save the context.
		this.context = context;
		// configure request handlers
		RequestFactory.configureHandlers(context);
	}

	public void terminate() throws AtomException {
		context = null;
	}

	public InputStream process(AtomEnvironment env) throws AtomException {
		try {
			String target = env.getTarget();
			Parameters parameters = env.createParameters();
			ARequestHandler reqHdlr = RequestFactory.createHandler(env, target, logger);
			return reqHdlr.handle(env, context, parameters);
		} catch (Throwable t) {
			// Every failure is wrapped in a new AtomException with id atomfeed.request.failed.
			// This includes an AtomException from a handler and the AtomParseException for an
			// unknown target.
			throw new AtomException("atomfeed.request.failed", t);
		}

	}
}
