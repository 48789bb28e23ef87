/*
 * Chooses the handler for a request target by its prefix, and applies shared handler settings from
 * the context once at init.
 */
package com.norbevia.atom.request;

import com.norbevia.atom.request.CM.pipeline.get.GetRequestHandler;
import com.norbevia.atom.request.ECMRepository.ECMHandler;
import com.norbevia.cps.bseries.xts.repository.RepositoryAPIHelper;
import com.norbevia.portal.common.logging.ServiceLogger;
import com.norbevia.portal.fragment.Environment;
import com.norbevia.portal.utils.IContext;

public class RequestFactory {

	public static ARequestHandler createHandler(Environment env, String target, ServiceLogger logger) throws AtomException {
		// Matching is by prefix only, so "/identity" or "/cmx" also reach GetRequestHandler;
		// "/ecm" starts with none of these three and reaches the next test.
		if (target.startsWith("/cm") || target.startsWith("/id") || target.startsWith("/path")) {
			return new GetRequestHandler(logger);
		} else if(target.startsWith("/ecm")){
			return new ECMHandler(logger);
		} else {
			// Any other target, an empty one included, fails with AtomParseException.
			throw new AtomParseException("atomfeed.request.failed");
		}
	}

	public static void configureHandlers(IContext context) {
		// set RAPI logging level
		RepositoryAPIHelper.setLoggingLevel((String)context.getProperty(ContextProperties.PROP_LOG_DIR));
	}
}
