/*
 * Base for request handlers: a subclass builds the response stream in handleImpl, and handle runs
 * it and can turn the result into JSON. When the request carries a "json" parameter, handle sets
 * the response content type to JavaScript and returns the converted stream instead of the raw one.
 * processError lets subclasses turn an exception into an XML error document, built in memory and
 * returned as a stream.
 */
package com.norbevia.atom.request;

import com.norbevia.atom.service.AtomEnvironment;
import com.norbevia.atom.utils.ErrorUtils;
import com.norbevia.atom.utils.JSONUtils;
import com.norbevia.portal.common.logging.ServiceLogger;
import com.norbevia.portal.utils.IContext;
import com.norbevia.portal.utils.Parameters;
import com.norbevia.portal.utils.io.SharedByteArrayOutputStream;
import com.norbevia.portal.xml.stream.XMLStreamFactory;

import java.io.InputStream;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public abstract class ARequestHandler {

	/**
	 * Shared with subclasses and passed on to the JSON conversion and to the error writer.
	 */
	protected ServiceLogger logger;

	public ARequestHandler(ServiceLogger logger) {
		this.logger = logger;
	}

	protected abstract InputStream handleImpl(AtomEnvironment env, IContext context, Parameters parameters) throws AtomException;

	public InputStream handle(AtomEnvironment env, IContext context, Parameters parameters) throws AtomException {
		InputStream is = handleImpl(env, context, parameters);
		// Only the presence of the parameter counts: any non-null value selects JSON output.
		if (parameters.getValue("json") != null) {
			env.setResponseContentType("application/javascript");
			return JSONUtils.transformToJSON(is, logger);
		}

		return is;
	}

	/**
	 * Writes the exception as an XML error document and returns it as a stream.
	 * @param env
	 * @param exception
	 * @param parameters
	 * @throws AtomException
	 */
	protected InputStream processError(AtomEnvironment env, Exception exception, Parameters parameters) throws AtomException {
		try {
			// The whole error document is collected in this buffer, which starts at 4096 bytes,
			// before it is handed back as a stream.
			SharedByteArrayOutputStream os = new SharedByteArrayOutputStream(4096);
			XMLStreamWriter xsw = XMLStreamFactory.createXMLStreamWriter(os);
			ErrorUtils.writeError(env, exception, xsw, logger);
			return os.toStream();

		} catch (XMLStreamException e) {
			// A writer failure is rethrown under the message id atomfeed.buildresponse.failed,
			// with the XML exception kept as the cause.
			throw new AtomException("atomfeed.buildresponse.failed", e);
		}
	}
}
