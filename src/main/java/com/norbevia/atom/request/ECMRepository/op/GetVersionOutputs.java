/*
 * Builds an Atom feed listing the outputs of one report version, as the Operation chosen for the
 * versionoutputs command. The path must have four segments: the third is the report path, used
 * when building output URLs, and the fourth is the version id, used for the query and the feed
 * header. The query carries the caller's identity, resolved from the passport cookie through an
 * identity provider built from the cmRestURL property, plus burst-key sorting and optional tenant,
 * locale and format filters. Each entry gets a format display name as title, a download link and,
 * when the format is known, a format icon.
 */
package com.norbevia.atom.request.ECMRepository.op;

import com.norbevia.atom.request.AtomException;
import com.norbevia.atom.request.AtomParseException;
import com.norbevia.atom.request.ECMRepository.ECMHandler;
import com.norbevia.cm.repositoryPluginAPI.IQueryResultObjects;
import com.norbevia.cm.repositoryPluginAPI.RepositoryException;
import com.norbevia.cm.repositoryPluginFramework.identity.ExternalIdentityProvider;
import com.norbevia.cps.bseries.xts.repository.QueryParameter;
import com.norbevia.cps.bseries.xts.repository.QueryParameters;
import com.norbevia.cps.bseries.xts.repository.RepositoryAPIException;
import com.norbevia.cps.bseries.xts.repository.XTSRepositoryRequest;
import com.norbevia.cps.bseries.xts.request.nav.NavSystem;
import com.norbevia.cps.bseries.xts.request.nav.helpers.NavHelper;
import com.norbevia.portal.common.logging.ServiceLogger;
import com.norbevia.portal.schemas.atom.Entry;
import com.norbevia.portal.schemas.atom.Feed;
import com.norbevia.portal.utils.Parameters;
import com.ibm.cognos.internal.camaaa.accesscontrol.Identity;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.stream.XMLStreamException;

public class GetVersionOutputs extends Operation
{	
	private static int REQUEST_REST_REPORTID = 2;
	/**
	 * For "/ecm/versionoutputs/R1/V9", index 2 is "R1" and index 3 is "V9".
	 */
	private static int REQUEST_REST_REPORTOUTPUTID = 3;
	

	public GetVersionOutputs( ECMHandler ecmHandler, ServiceLogger logger )
	{
		super( ecmHandler, logger );
		this.logger = (logger!=null)? logger.cloneForClass(GetVersionOutputs.class):null;
	}

	@Override
	public void verifyRequestParams() throws AtomException
	{
		List<String> restParameters = ecmHandler.getRequestRestParts();
		// Too few arguments to build the request
		if( restParameters.size() < 4 )
		{
			throw new AtomParseException("atomfeed.request.parseerror");
		}
	}

	@Override
	protected QueryParameters buildRequestQueryParameters() throws AtomException
	{
		QueryParameters queryParameters = new QueryParameters();

		try
		{
			ExternalIdentityProvider provider = getIdentityProvider();
			// The identity is looked up with the request's passport cookie and passed to the query
			// as an OBJECT parameter.
			Identity identity = provider.getIdentity(ecmHandler.getAtomEnvironment().getPassportCookie());
			String reportOutputStoreID = ecmHandler.getRequestRestParts().get( REQUEST_REST_REPORTOUTPUTID );
			queryParameters.put( new QueryParameter( ECM_REQUEST_REPORTVERSION_ID, reportOutputStoreID, "STRING" ) );
			queryParameters.put( new QueryParameter( ECM_REQUEST_IDENTITY, identity, "OBJECT" ) );

			// Sort the entries within a page by burst key
			queryParameters.put( new QueryParameter( "sortResultsPageBy", "burstKey", "STRING" ) );

			String connectionTenantID = ecmHandler.getRequestRestParameters().getValue("connectionTenantID");
			if(connectionTenantID != null)
				  queryParameters.put( new QueryParameter( "connectionTenantID", connectionTenantID, "STRING" ) );

			String locale = ecmHandler.getRequestRestParameters().getValue( ATOM_REQUEST_LOCALE );
			// A locale filter is sent only for a non-empty value that is not "$" plus the
			// parameter's own name; the single locale is wrapped in a one-element list because the
			// filter is a STRINGLIST.
			if ( locale!=null && !"".equals(locale) && !( "$"+ATOM_REQUEST_LOCALE ).equals( locale ) )
			{
				ArrayList<String> localeList = new ArrayList<String>();
				localeList.add( locale );
				queryParameters.put(new QueryParameter( ECM_REQUEST_LOCALEFILTER, localeList, "STRINGLIST" ));
			}

			//  Output format -> convert
			String containingClass = ecmHandler.getRequestRestParameters().getValue( ATOM_REQUEST_CONTAINING_CLASS );
			if( containingClass != null )
			{
				String[] formats = NavHelper.getViewerOutputFormatsList( containingClass );
				// An empty formats array adds no format filter, so outputs of every format are
				// returned.
				if( formats.length > 0 )
				{
					List<String> formatList = Arrays.asList( formats );
					queryParameters.put(new QueryParameter( ECM_REQUEST_FORMATFILTER, formatList, "STRINGLIST" ));
				}
			}

			//  Set up query pagination
			buildRequestPaginationParams(queryParameters);

			return queryParameters;
		}
		catch( RepositoryException ex )
		{
			// Plugin RepositoryExceptions become a generic AtomException, while
			// RepositoryAPIExceptions keep their key and arguments; other unchecked exceptions
			// reach ECMHandler's catch.
			throw new AtomException("atomfeed.request.failed",ex);
		}
		catch( RepositoryAPIException e )
		{
			throw new AtomParseException(e.getKey(), e.copyArgs(), e );
		}
	}

	private ExternalIdentityProvider getIdentityProvider()
	{
		// If cmRestURL is not set, toString throws a NullPointerException that ECMHandler turns
		// into an error response.
		String cmURL = ecmHandler.getAtomEnvironment().getProperty( "cmRestURL" ).toString();
		ExternalIdentityProvider provider = new ExternalIdentityProvider();
		provider.setCommandFactory( getHttpCommandFactory( cmURL ) );
	    return provider;
	}

	@Override
	protected ArrayList<String> buildRequestQueryProperties()
	{
		ArrayList<String> queryProperties = new ArrayList<String>();
		queryProperties.add( ECM_PROP_REPOSITORY_OBJECT_ID );
		queryProperties.add( ECM_PROP_FORMAT );
		queryProperties.add( ECM_PROP_LOCALE );
		queryProperties.add( ECM_PROP_BURSTKEY );
		queryProperties.add( ECM_PROP_OUTPUT_URL );
		queryProperties.add( ECM_PROP_CREATIONTIME );
		queryProperties.add( ECM_PROP_MODIFICATIONTIME );
		queryProperties.add( ECM_PROP_DESCRIPTION );

		return queryProperties;
	}

	@Override
	protected String getCommand()
	{
		return ECM_REQUEST_COMMAND_GET_VERSION_OUTPUTS;
	}

	@Override
	String getReportSearchPath()
	{
		return ecmHandler.getRequestRestParts().get( REQUEST_REST_REPORTID );
	}

	@Override
	protected void writeEntryContent( Entry entry, XTSRepositoryRequest rRequest, IQueryResultObjects rResults ) throws XMLStreamException, ParseException, Exception
	{
		String repositoryObjectId = XTSRepositoryRequest.getQueryResultString( rResults.getPropertyValue( "repositoryObjectId" ) );
		String creationTime = XTSRepositoryRequest.getQueryResultString( rResults.getPropertyValue( "creationTime" ) );
		String format = null;
		if( rResults != null )
		{
			format = XTSRepositoryRequest.getQueryResultString( rResults.getPropertyValue( "format" ) );
		}

		writeEntryId( entry, repositoryObjectId );

		String title;
		// Without a format the entry title falls back to the repository object id.
		if ( format!=null )
		{
			title = NavHelper.getOutputFormatDisplayName(format, atomEnv.getProductLocale() );
		}
		else
		{
			title = repositoryObjectId;
		}
		writeEntryTitle( entry, title, atomEnv.getProductLocale() );

		writeDate( entry, "published", creationTime );

		// Get readable resource link
		String outputResourceURL = rRequest.buildOutputURL( gateway, repositoryObjectId, getReportSearchPath(), rResults, false );
		writeEntryLink( entry, "alternate", "application/octet-stream", outputResourceURL );

		// Get icon
		if( format != null )
		{
			String icon = NavSystem.getInstance().getUiFormatGraphics( format );
			boolean isDocument = NavSystem.getInstance().isUiFormatGraphicsDocument(format);
			// Document formats get the document icon base prefixed to the format icon name; the
			// result is placed between "icon_" and ".gif" under the web content images path.
			if ( isDocument )
			{
				String iconBase = NavSystem.getInstance().getPSObjectIcon ( "document" );
				icon = iconBase + icon;
			}
			
			String iconURL = atomEnv.getWebContent() + "/ps/portal/images/icon_" + icon + ".gif";
			writeIcon( entry, "icon", "image/gif", iconURL );
		}
		return;
	}

	@Override
	protected void writeFeedHeader( Feed feed, XTSRepositoryRequest rRequest, IQueryResultObjects rResults ) throws XMLStreamException 
	{
		// The feed header is identified by the version id, the fourth path segment.
		String id = ecmHandler.getRequestRestParts().get( REQUEST_REST_REPORTOUTPUTID );
		
		writeFeedHeaderCommonInfo(feed, id, atomEnv.getProductLocale(), id);
		
		Parameters reqParams = new Parameters();
		// Only the locale parameter is carried into the generated links.
		if ( ecmHandler.getRequestRestParameters().getValue(ATOM_REQUEST_LOCALE)!=null )
			reqParams.add( ATOM_REQUEST_LOCALE, ecmHandler.getRequestRestParameters().getValue( ATOM_REQUEST_LOCALE ) );
		
		writeLinks(feed, rResults, null, reqParams );
	}

	@Override
	protected boolean isSupportingLink(String linkType)
	{
		// Output feeds offer goto and locale selection links only.
		return ATOM_REQUEST_LINK_GOTO.equals(linkType) ||
		ATOM_REQUEST_LINK_LOCALESELECTION.equals(linkType);
	}
}
