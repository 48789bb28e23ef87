/*
 * Pipeline step that renders an error stored in the pipeline context as XML output. execute reads
 * the ErrorWrapper from the "error" parameter and writes its exception through ErrorUtils into the
 * writer of a new pipeline output. It then registers that output under "output", and when no error
 * is present it adds nothing. At perf level 4, separate timers measure the preparation phase and
 * the response setup phase.
 */
package com.norbevia.atom.request.CM.pipeline;

import com.norbevia.atom.utils.ErrorUtils;
import com.norbevia.portal.common.logging.ServiceLogger;
import com.norbevia.portal.fragment.meta.ErrorWrapper;
import com.norbevia.portal.xml.pipeline.IProcess;
import com.norbevia.portal.xml.pipeline.PipelineContext;
import com.norbevia.portal.xml.pipeline.PipelineException;
import com.norbevia.portal.xml.pipeline.io.IPipelineOutput;
import com.norbevia.portal.xml.pipeline.io.PipelineOutputFactory;

import java.util.Map;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public class ErrorProcess implements IProcess {

	private ServiceLogger logger;
	private String name;

	/**
	 * Constructor
	 */
	public ErrorProcess(ServiceLogger logger) {
		// Each instance gets its own copy of the logger, cloned for this class, or null when none
		// is given.
		this.logger = logger != null ? logger.cloneForClass(ErrorProcess.class) : null;
	}

    /*
	 * (non-Javadoc)
     * @see com.norbevia.portal.xml.pipeline.IProcess#initialize(java.util.Map)
     */
    public void initialize(Map inputs) throws PipelineException 
    {
    	// do nothing
    }

	/**
	 * Extract request from the pipeline
	 * @param context
	 * @return ErrorWrapper
	 * @throws PipelineException
	 */
	protected ErrorWrapper getRequest(PipelineContext context) throws PipelineException 
	{
		// Whatever is stored under "error" is cast to ErrorWrapper; when getParam returns null,
		// execute treats it as nothing to report.
		return (ErrorWrapper) context.getParam("error");
	}

	/*
	 * (non-Javadoc)
	 * @see com.norbevia.portal.xml.pipeline.IProcess#execute(com.norbevia.portal.xml.pipeline.PipelineContext)
	 */
	public void execute(PipelineContext context) throws PipelineException 
	{
    	// start timing
    	Object prepareTimer = null;
    	if (logger.isPerfLevelEnabled(4))
    		prepareTimer = logger.startTimer(4, "execute", "prepare operation", null);

    	// get request
    	ErrorWrapper exception = getRequest(context);

    	// The prepare timer is still stopped on this early return, so its timing is closed even
    	// though no output is added.
    	if ( exception==null ) {
    		if (prepareTimer != null)
    			logger.stopTimer(prepareTimer);
    		return;
    	}

        // A fresh output is created on each call, so nothing written by an earlier execution
        // carries over.
        IPipelineOutput output = PipelineOutputFactory.getInstance().createOutput();
        XMLStreamWriter writer = output.getXMLStreamWriter();

        if (prepareTimer != null)
            logger.stopTimer(prepareTimer);

		try 
		{
			ErrorUtils.writeError(context.getEnv(), exception.getException(), writer, logger);
			// Flushing pushes buffered XML events into the output before the output is handed to
			// the context.
			writer.flush();
		}
		catch (XMLStreamException e)
		{
			// Only writer failures are converted here, under the id "XMLStreamException", with the
			// original kept as the cause.
			throw new PipelineException("XMLStreamException", e);
		}

        Object responseTimer = null;
        if (logger.isPerfLevelEnabled(4))
            responseTimer = logger.startTimer(4, "execute", "Setting up response", null);

		// Later pipeline steps find the rendered error under the name "output".
		context.addOutput("output", output);

        if (responseTimer != null) 
            logger.stopTimer(responseTimer);
	}

	/* (non-Javadoc)
	 * @see com.norbevia.portal.xml.pipeline.IProcess#getName()
	 */
	public String getName() 
	{
		return name;
	}

	/* (non-Javadoc)
	 * @see com.norbevia.portal.xml.pipeline.IProcess#setName(java.lang.String)
	 */
	public void setName(String name) 
	{
		this.name = name;
	}

	/* (non-Javadoc)
	 * @see com.norbevia.portal.xml.pipeline.IProcess#canShare()
	 */
	public boolean canShare() 
	{
		// execute keeps no state between calls; the only fields are the logger and the name.
		return true;
	}
}
