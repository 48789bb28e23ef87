/*
 * Request handler that only hands its logger to ARequestHandler; its handleImpl ignores the
 * environment, context and parameters and returns a null stream for every call.
 */
package com.norbevia.atom.request.CM.pipeline.update;

import com.norbevia.atom.request.ARequestHandler;
import com.norbevia.atom.request.AtomException;
import com.norbevia.atom.service.AtomEnvironment;
import com.norbevia.portal.common.logging.ServiceLogger;
import com.norbevia.portal.utils.IContext;
import com.norbevia.portal.utils.Parameters;

import java.io.InputStream;

public class UpdateRequestHandler extends ARequestHandler {

	public UpdateRequestHandler(ServiceLogger logger) {
		super(logger);
	}

	@Override
	protected InputStream handleImpl(AtomEnvironment env, IContext context,
			Parameters parameters) throws AtomException {
		return null;
	}

}
