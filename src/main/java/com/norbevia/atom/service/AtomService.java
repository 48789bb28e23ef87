/*
 * Bus handler that serves atom requests. compose_impl stores the engine, configure builds the
 * shared IContext and hands it to the AtomProcessor, initialize creates that processor, and
 * invokeImpl runs it for each message and packs the result as a MIME attachment. configure reads
 * the engine field, so compose_impl must run before it, or the context holds a null engine.
 * compose_impl, configure and dispose take the static mutex's write lock, and each request takes
 * its read lock. A failure in initialize or configure is kept in initializeException and rethrown
 * by every request until a later configure completes without error.
 */
package com.norbevia.atom.service;

import com.norbevia.atom.request.AtomException;
import com.norbevia.atom.request.AtomProcessor;
import com.norbevia.cclcfgapi.ICCLConfiguration;
import com.norbevia.cps.bseries.xts.request.nav.NavSystem;
import com.norbevia.pogo.pdk.BIBusEnvelope;
import com.norbevia.pogo.pdk.BasicHandler;
import com.norbevia.pogo.pdk.Configuration;
import com.norbevia.pogo.pdk.MessageContext;
import com.norbevia.pogo.pdk.PogoEngine;
import com.norbevia.pogo.pdk.PogoException;
import com.norbevia.pogo.util.BIBusEnvelopeUtils;
import com.norbevia.portal.common.logging.ServiceLogger;
import com.norbevia.portal.common.logging.ServiceLoggerImpl;
import com.norbevia.portal.fragment.ResourceLoader;
import com.norbevia.portal.soap.impl.BusConnectionImpl;
import com.norbevia.portal.soap.impl.SOAPConnectionFactoryImpl;
import com.norbevia.portal.soap.impl.TrustedSOAPConnectionFactoryImpl;
import com.norbevia.portal.utils.ContextImpl;
import com.norbevia.portal.utils.IContext;
import com.norbevia.portal.utils.ReadWriteLock;
import com.norbevia.portal.utils.io.SharedByteArrayOutputStream;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.log.Hierarchy;
import org.apache.log.Logger;

public class AtomService extends BasicHandler
{
	private final static Logger category = Hierarchy.getDefaultHierarchy().getLoggerFor(AtomService.class.getName());
	private ICCLConfiguration   cclConfiguration;
	private AtomProcessor       atomProcessor;
	private IContext            context;
	private ServiceLogger       logger = new ServiceLoggerImpl(AtomService.class);
	private PogoEngine engine;
	/**
	 * Set by a failed initialize or configure and cleared at the start of configure; invokeImpl
	 * throws it instead of processing while it is non-null.
	 */
	private Exception initializeException = null;
	/**
	 * Static, so one lock guards every AtomService instance loaded by this class loader, not just
	 * this one.
	 */
	private static ReadWriteLock mutex = new ReadWriteLock();
	/**
	 * Used with CM_SERVLET_PREFIX in configure to derive the content manager's REST URL from its
	 * servlet URL.
	 */
	private final static String CM_REST_PREFIX = "/cm";
    private final static String CM_SERVLET_PREFIX = "/servlet";
		 
	public AtomService()
	{
		super(category);
	}
		
	public AtomService(Logger logger)
	{
		super(logger);
	}
	
	/**
	 * Runs without the mutex. It passes the current context, which is still null unless configure
	 * has already run. An AtomException is logged and recorded rather than thrown, so the handler
	 * still starts and requests report the failure.
	 */
	public void initialize()
	{
		try
		{
			atomProcessor = new AtomProcessor(logger);
			atomProcessor.init(context);
		}
		catch (AtomException e)
		{
			if(logger != null && logger.isErrorEnabled())
				logger.error("cannot initialize atom processor", e);
			initializeException = e;
		}
	}
	
	 
	public void dispose()
	{
		try
		{
			mutex.acquireWriteLock();
			try 
			{
				if (atomProcessor != null)
				{
					atomProcessor.terminate();
				}
				// Reached only when terminate returns normally; if terminate throws, the processor
				// reference is kept.
				atomProcessor = null;
			}
			catch (AtomException e)
			{
				if(logger != null && logger.isErrorEnabled())
					logger.error("cannot terminate atom processor", e);
				
			}	
			finally
			{
				mutex.releaseWriteLock();
			}
		}
		catch (InterruptedException e) 
		{
			if(logger != null && logger.isErrorEnabled())
			
				logger.error("an exception was encountered when attempting acquire write lock to terminate the atom service", e);
		}
	}
	
	/* configure
	 * 
	 * Builds the service context from the configuration and passes it to the atom processor.
	 */
	public void configure( Configuration config )
	{
		try
		{
			mutex.acquireWriteLock();
			try 
			{
				// Cleared first, so a configure that succeeds lifts any earlier initialize or
				// configure failure.
				initializeException = null;
				cclConfiguration = config.getICCLConfiguration();
    	    				
				context = new ContextImpl();
	     	    
	     	    String application = getRequiredAttribute( category, "application" );
	     	    context.setProperty("application.path", "com/norbevia/atom/request");
	     	    context.setProperty("application", application);
	     	    // Only the path and query part of the dispatcher URL is stored; a malformed URL
	     	    // throws and lands in the Throwable handler below.
	     	    context.setProperty("dispatcherPath", new URL(cclConfiguration.getValue("internalDispatcher", true)).getFile());
	     	    context.setProperty("internalDispatcher", BusConnectionImpl.BUS_DISPATCHER);
	     	    String activeCMURL = cclConfiguration.getValue("contentManager", true);
	     	    // Swaps only the first "/servlet" for "/cm"; for example, a value ending in
	     	    // "/p2pd/servlet" becomes one ending in "/p2pd/cm". A value without "/servlet" is
	     	    // stored unchanged.
	     	    String cmRESTURL = activeCMURL.replaceFirst(CM_SERVLET_PREFIX, CM_REST_PREFIX);
	     	    context.setProperty("cmPath", new URL(activeCMURL).getFile());
	     	    context.setProperty("cmRestURL", cmRESTURL);
	     	    context.setProperty("contentManager", BusConnectionImpl.BUS_CM);
	     	    // The engine comes from compose_impl; it is null here if compose_impl has not run
	     	    // yet.
	     	    context.setProperty("popoEngine", engine);
	     	    context.setProperty("SoapConnectionFactory", new SOAPConnectionFactoryImpl(context));
	     	    context.setProperty("trustedSoapConnectionFactory", new TrustedSOAPConnectionFactoryImpl(context, "CPS"));
	     	    context.setProperty("consumerTrustedSoapConnectionFactory", new TrustedSOAPConnectionFactoryImpl(context, "CPSConsumer"));
	     	    ResourceLoader resourceLoader = new ResourceLoaderImpl(engine, "com/norbevia/atom/request");
	     	    context.setProperty("resourceLoader", resourceLoader);
	     	    context.setProperty("logdir", cclConfiguration.resolveEffectivePath("../logs"));
	     	     	  
	     	    // If initialize has not created the processor yet, the context is only stored, and
	     	    // initialize later passes it in.
	     	    if (atomProcessor != null)
	     	    		atomProcessor.init(context);
			
			}
			catch(Throwable t)
			{
				if(logger != null && logger.isErrorEnabled()){
					logger.error( "an exception was encountered when attempting to configure the atom service", t);
				}
				// Every later request fails with this cause until a configure succeeds.
				initializeException = new AtomException("cannot configure atom service", t);
			}
			finally
			{
				mutex.releaseWriteLock();
			}
		}
	    catch (InterruptedException e) 
	    {
	    	if(logger != null && logger.isErrorEnabled()){
	    		logger.error("an exception was encountered when attempting acquire write lock to configure the atom service", e);
	    	}
	    	
	    }
	}

	/**
	 * Same as configure: the whole context is rebuilt under the write lock.
	 */
	public void reconfigure( Configuration config )
	{
		configure( config );
	}
	
	/**
	 * Holds the read lock for the whole request. It builds an AtomEnvironment over a 4096-byte
	 * shared buffer and lets the processor fill it. It copies the request envelope's header and
	 * namespaces into a new response envelope, then returns the content-type header and the result
	 * as the single attachment.
	 */
	public 
	void invokeImpl(MessageContext mc)
		throws PogoException
	{
		try {
			mutex.acquireReadLock();
			try 
			{
				// The request and session ids are set before any logging, so every log line for
				// this request carries them.
				ServiceLoggerImpl.setRequestId(mc.getStrProperty("requestID")); 
				ServiceLoggerImpl.setSessionId(mc.getStrProperty("auth.passportid"));
				Object overallTimer = null;
				if (logger.isPerfLevelEnabled(0)){
					overallTimer = logger.startTimer(0, "invokeImpl", "Request Time", null);
				}
				
				try
				{
					// the NavSystem must be initialized before the atom processor runs
					if (!NavSystem.getInstance().isInitialized()){
						initializeNAV();
					}
					AtomEnvironment env = new AtomEnvironment(mc, context, logger);
					SharedByteArrayOutputStream out = new SharedByteArrayOutputStream(4096);
					env.setOutputStream(out);
					InputStream result;
					// Checked after the environment is built; the recorded failure is wrapped into
					// a PogoException by the catch below.
					if(initializeException != null)
					{
						throw initializeException;
					}
					result = atomProcessor.process(env);
					/* copy request envelope details to response envelope including namespaces */
					BIBusEnvelope requestEnvelope = (BIBusEnvelope)mc.getProperty("request.envelope");
					BIBusEnvelope responseEnvelope = new BIBusEnvelope();
					// A copy of the request header is used, so changes to the response header do
					// not touch the request envelope.
					responseEnvelope.setBIBusHeader(requestEnvelope.getBIBusHeader().createCopy());
					BIBusEnvelopeUtils.copyNamespacesTo(requestEnvelope, responseEnvelope);
					
					mc.setResponseName("response");
					mc.setProperty("response.envelope",responseEnvelope);
					
					mc.setProperty("response.status_code", Integer.toString(env.getResponseStatus()));

					// The header line and a blank line start the attachment; for a content type of
					// "application/json" it reads "Content-Type: application/json" followed by an
					// empty line, then the body.
					String header = "Content-Type: " + env.getResponseContentType()+ "\r\n\r\n";
					InputStream inStream;
					// A null result still yields an attachment holding only the header.
					if (result != null)
						inStream = new SequenceInputStream(new ByteArrayInputStream(header.getBytes()),result);
					else
						inStream = new ByteArrayInputStream(header.getBytes());
					
					List attachments = new ArrayList();		
					attachments.add(inStream);	
					mc.setProperty("response.attachments",attachments.iterator());
					mc.setProperty("response.boundary", "---=_MIME_BOUNDARY_Q739K9UU82UDLK73");
				}
				catch (Exception e) 
				{
					if(logger != null && logger.isErrorEnabled()){
			    		logger.error("Failed to handle atom request", e);
			    	}
					// Every failure, including initializeException and errors from NAV setup,
					// reaches the bus as a PogoException with the original as its cause.
					throw new PogoException( "Failed to handle atom request", e );
				}
				if (overallTimer != null){
					logger.stopTimer(overallTimer);
				}
		
			}
			finally
			{
				// Released even when the PogoException above propagates, so a failed request never
				// keeps writers out.
				mutex.releaseReadLock();
			}
		}
	    catch (InterruptedException e) 
	    {
	    	if(logger != null && logger.isErrorEnabled()){
	    		logger.error("an exception was encountered when attempting acquire read lock to handle request", e);
	    	}
	    	// An interrupted wait for the lock keeps only the message; the InterruptedException is
	    	// not attached as a cause.
	    	throw new PogoException(e.getMessage());
	    }
	}

	@Override
	public void compose_impl( PogoEngine engine )
		throws PogoException
	{
		//needs a write lock as it access & modifies the same data as configure
		try
		{
			mutex.acquireWriteLock();
			try 
			{
				// Stored for the next configure, which puts it into the context and the
				// ResourceLoaderImpl.
				this.engine = engine;	
				super.compose_impl(engine);
			}
			finally 
			{
				mutex.releaseWriteLock();
			}
		}
	    catch (InterruptedException e) 
	    {
	    	if(logger != null && logger.isErrorEnabled()){
	    		logger.error("an exception was encountered when attempting acquire write lock to compose the atom service", e);
	    	}
	    	throw new PogoException(e.getMessage());
	    }
	}
	
	/**
	 * Any exception from NavSystem initialization is rethrown unchanged, so invokeImpl's handler
	 * wraps it.
	 */
	private void initializeNAV() throws Exception {
		try 
		{
			NavSystem.getInstance().initialize();
		}
		catch (Exception e)
		{
			throw e;
		}
	}
}
