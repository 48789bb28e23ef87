/*
 * Dispatches ECM repository Atom requests to an Operation chosen by the target path. handleImpl
 * stores the environment, context and parameters in fields, builds an XTS environment, splits the
 * target into path segments, then picks an operation from the second segment and runs it; the
 * operation receives this handler and reads the stored state back through the public getters.
 * These fields are overwritten on each call, so an instance holds one request's state at a time.
 * Any exception, including an unknown command or too short a path, ends in processError instead of
 * propagating.
 */
package com.norbevia.atom.request.ECMRepository;

import com.norbevia.atom.request.ARequestHandler;
import com.norbevia.atom.request.AtomException;
import com.norbevia.atom.request.AtomParseException;
import com.norbevia.atom.request.ECMRepository.op.GetReportVersions;
import com.norbevia.atom.request.ECMRepository.op.GetVersionOutputs;
import com.norbevia.atom.request.ECMRepository.op.Operation;
import com.norbevia.atom.service.AtomEnvironment;
import com.norbevia.portal.common.logging.ServiceLogger;
import com.norbevia.portal.utils.IContext;
import com.norbevia.portal.utils.Parameters;
import com.norbevia.xts.XTSEnvironment;
import com.norbevia.xts.util.LocaleUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

public class ECMHandler extends ARequestHandler
{
	/**
	 * Identifier passed to the XTSEnvironment constructor for each request.
	 */
	private static String CALLER_ID = "CRN";
	
	private static String TARGET_SEARCHPATH = "targetSearchPath";
	
	/**
	 * Command names matched against the second path segment; versionoutputs is also used by
	 * GetReportVersions to build links to the outputs of a version.
	 */
	public static String COMMAND_REPORTVERSIONS = "versions";
	public static String COMMAND_VERSIONOUTPUTS = "versionoutputs";
	
	
	private static String RETURNTYPE_VERSION = "version";
	private static String RETURNTYPE_OUTPUT = "output";
	
	AtomEnvironment atomEnv;
	XTSEnvironment xtsEnv;
	
	Parameters requestParameters;
	
	List<String> requestRestParts;
	
	IContext context;
	
	public ECMHandler( ServiceLogger logger )
	{
		super( logger );
		this.logger = (logger!=null)? logger.cloneForClass(ECMHandler.class):null;
	}
	
	@Override
	protected InputStream handleImpl( AtomEnvironment atomEnv, IContext context, Parameters parameters ) throws AtomException
	{
		this.atomEnv = atomEnv;
		this.context = context;
		this.requestParameters = parameters;

		try
		{
			// The XTS environment is created before parsing, so operations can rely on it being
			// set.
			xtsEnv = createXTSEnv();
			
			parseRequest();
			
			Operation op = getRequestOperation();
			
			return op.execute();
		}
		catch( Exception e )
		{
			return processError( atomEnv, e, requestParameters );
		}
	}

	private Operation getRequestOperation() throws AtomException
	{
		// Index 1 is the second segment: "/ecm/versions/R1" gives ["ecm","versions","R1"] and so
		// "versions". A target with fewer than two segments makes get throw, which handleImpl
		// sends to processError.
		String opName = requestRestParts.get( 1 );
		if( COMMAND_REPORTVERSIONS.equals( opName ) )
		{
			return new GetReportVersions( this, logger );
		}
		else if( COMMAND_VERSIONOUTPUTS.equals( opName ) )
		{
			return new GetVersionOutputs( this, logger );
		}
		else
		{
			throw new AtomParseException("atomfeed.request.failed");
		}
	}

	private void parseRequest() throws AtomException 
	{
		/*
		  Split the target into its non-empty path segments, e.g.
		  ["ecm","versions|versionoutputs","{ReportPath}","[{ObjectId}]"]
		 */
		
		requestRestParts = new ArrayList<String>();
		String target = atomEnv.getTarget();
		// StringTokenizer skips empty tokens, so "//ecm//versions/" yields the same segments as
		// "/ecm/versions".
		StringTokenizer tkn = new StringTokenizer(target,"/");
		while (tkn.hasMoreElements())
		{
			requestRestParts.add( tkn.nextToken() );
		}
	}

	private XTSEnvironment createXTSEnv()
	{
		XTSEnvironment env = new XTSEnvironment( CALLER_ID );
		// The single-argument Locale constructor treats the whole product locale string as the
		// language part.
		Locale locale = new Locale( atomEnv.getProductLocale() );
		env.setLocale( locale );
		env.setLookupList( LocaleUtils.createLookupList( locale, false ) );
		// All four XTS contexts start as empty strings.
		env.setRequestContext("");
		env.setSessionContext("");
		env.setStepContext("");
		env.setSubRequestContext("");
		return env;
	}

    public AtomEnvironment getAtomEnvironment()
    {
        return atomEnv;
    }
    
    public XTSEnvironment getXTSEnvironment()
    {
        return xtsEnv;
    }
    
    public Parameters getRequestRestParameters()
    {
    	return requestParameters;
    }
    
    public List<String> getRequestRestParts()
    {
    	return requestRestParts;
    }
}
