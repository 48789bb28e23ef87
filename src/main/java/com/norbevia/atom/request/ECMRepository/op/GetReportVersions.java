/*
 * Builds an Atom feed listing the versions of one report from the ECM repository, as the Operation
 * chosen for the versions command. The report id is the third path segment; it feeds the
 * repository query, the feed header and the entry links. Date range, sort order and tenant request
 * parameters become typed query parameters, with dates converted to UTC in the user's time zone.
 * Each result row becomes an entry titled with its creation time in the user's time zone and
 * linked to the versionoutputs command for that version.
 */
package com.norbevia.atom.request.ECMRepository.op;

import com.norbevia.atom.request.AtomException;
import com.norbevia.atom.request.AtomParseException;
import com.norbevia.atom.request.ECMRepository.ECMHandler;
import com.norbevia.cm.repositoryPluginAPI.IQueryResultObjects;
import com.norbevia.cps.bseries.xts.repository.QueryParameter;
import com.norbevia.cps.bseries.xts.repository.QueryParameters;
import com.norbevia.cps.bseries.xts.repository.RepositoryAPIException;
import com.norbevia.cps.bseries.xts.repository.XTSRepositoryRequest;
import com.norbevia.cps.common.utils.EncodingUtils;
import com.norbevia.portal.common.logging.ServiceLogger;
import com.norbevia.portal.schemas.atom.Entry;
import com.norbevia.portal.schemas.atom.Feed;
import com.norbevia.portal.utils.Parameters;
import com.norbevia.xts.ext.XTSExt;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamException;

public class GetReportVersions extends Operation
{
	/**
	 * Position of the report id among the path segments, e.g. "R1" in "/ecm/versions/R1".
	 */
	private static int REQUEST_REST_REPORTID = 2;
	
	public GetReportVersions( ECMHandler ecmHandler, ServiceLogger logger )
	{
		super( ecmHandler,logger );
		this.logger = (logger!=null)? logger.cloneForClass(GetReportVersions.class):null;
	}

	@Override
	protected void verifyRequestParams() throws AtomException
	{
		List<String> restParameters = ecmHandler.getRequestRestParts();
		//  Too few arguments to build the request
		if( restParameters.size() < 3 )
		{
			throw new AtomParseException("atomfeed.request.failed");
		}
	}

	@Override
	protected String getCommand()
	{
		return ECM_REQUEST_COMMAND_GET_REPORT_VERSIONS_BETWEEN_TIME;
	}
	
	@Override
	protected QueryParameters buildRequestQueryParameters() throws AtomException
	{
		QueryParameters queryParameters = new QueryParameters();

		try
		{
			String reportStoreID = ecmHandler.getRequestRestParts().get( REQUEST_REST_REPORTID );
			queryParameters.put( new QueryParameter(ECM_REQUEST_REPORT_ID, reportStoreID, "STRING" ) );
			
			String dateBefore = ecmHandler.getRequestRestParameters().getValue( ATOM_REQUEST_DATE_BEFORE );
			String dateAfter = ecmHandler.getRequestRestParameters().getValue( ATOM_REQUEST_DATE_AFTER );
			String connectionTenantID = ecmHandler.getRequestRestParameters().getValue("connectionTenantID");
			// The user's time zone preference drives the UTC conversion of both date bounds.
			String tz = atomEnv.getEnvelope().getUserPreferenceValue( "timeZoneID" );
			
			// A value that is just "$" followed by the parameter's own name is skipped like an
			// absent one, so no date bound is sent.
			if ( dateAfter!=null && !( "$"+ATOM_REQUEST_DATE_AFTER ).equals( dateAfter ) )
				queryParameters.put(new QueryParameter( ECM_REQUEST_AFTERDATE, XTSExt.formatDateToUTC( dateAfter, tz ), "DATETIME" ));
			
			if ( dateBefore!=null && !( "$"+ATOM_REQUEST_DATE_BEFORE ).equals( dateBefore ) )
				queryParameters.put(new QueryParameter( ECM_REQUEST_BEFOREDATE, XTSExt.formatDateToUTC( dateBefore, tz ), "DATETIME" ));
			
			String sortOrder = ecmHandler.getRequestRestParameters().getValue( ATOM_REQUEST_SORT_SORTORDER );
			// Only an exact match of the ascending constant gives ascending order; a null or any
			// other value gives descending.
			String ecmSortOrder = ATOM_REQUEST_SORT_SORTORDER_ASC.equals(sortOrder) ? ECM_REQUEST_SORTINGORDER_ASC : ECM_REQUEST_SORTINGORDER_DESC;
			//  Sorting order is passed on the query level; descending unless ascending was requested
			queryParameters.put( new QueryParameter( ECM_REQUEST_SORTINGORDER, ecmSortOrder, "STRING" ));
			// The tenant id is forwarded only when the request carries one.
			if (connectionTenantID != null)
				queryParameters.put( new QueryParameter( "connectionTenantID", connectionTenantID, "STRING" ) );
			
			//  Set up query pagination
			buildRequestPaginationParams(queryParameters);
			
			return queryParameters;
		}
		catch( RepositoryAPIException e )
		{
			// Repository errors keep their own message key and arguments; every other exception
			// becomes the generic atomfeed.request.failed parse error.
			throw new AtomParseException(e.getKey(), e.copyArgs(), e );
		}
		catch( Exception e ) 
		{
			throw new AtomParseException("atomfeed.request.failed",e);
		}
	}
	
	@Override
	protected ArrayList<String> buildRequestQueryProperties()
	{
		ArrayList<String> queryProperties = new ArrayList<String>();
		// writeEntryContent reads the row values by literal property names, so edits to this list
		// must keep those values available.
		queryProperties.add( ECM_PROP_REPOSITORY_OBJECT_ID );
		queryProperties.add( ECM_PROP_CREATIONTIME );
		queryProperties.add( ECM_PROP_MODIFICATIONTIME );
		queryProperties.add( ECM_PROP_DESCRIPTION );
		
        return queryProperties;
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
		String description = XTSRepositoryRequest.getQueryResultString( rResults.getPropertyValue( "defaultDescription" ) );
		
		writeEntryId( entry, repositoryObjectId );
		
		// The title is the creation time converted from UTC into the user's time zone and content
		// locale, while the published date below keeps the raw repository value.
		writeEntryTitle( entry, XTSExt.formatDateFromUTC(creationTime, 2, 3, atomEnv.getEnvelope().getUserPreferenceValue( "timeZoneID" ), atomEnv.getContentLocale() ), atomEnv.getContentLocale() );
		writeDate(entry, "published", creationTime );
		writeSummary( entry, description, atomEnv.getContentLocale() );
		
		String jsonParam = "";
		
		// Presence alone counts: any value of the JSON parameter, even empty, appends "&json" to
		// the link.
		if ( ecmHandler.getRequestRestParameters().getValue( ATOM_REQUEST_RESPONSETYPE_JSON )!=null )
			jsonParam = "&json";
		
		String containingClass = ecmHandler.getRequestRestParameters().getValue( ATOM_REQUEST_CONTAINING_CLASS );
		
		// The report path, the version id and the containing class are URL-encoded. A null
		// containing class still shows up as the text "null".
		String link = gateway + "/atom/ecm" + "/" + ECMHandler.COMMAND_VERSIONOUTPUTS + "/" + EncodingUtils.urlEncode( getReportSearchPath(), "UTF-8", false ) + "/" + EncodingUtils.urlEncode( repositoryObjectId, "UTF-8", false ) + "?" +	ATOM_REQUEST_CONTAINING_CLASS + "=" + EncodingUtils.urlEncode( String.valueOf( containingClass ), "UTF-8", false ) +	jsonParam;
		
		// The same link serves both alternates; its path carries the report path then the version
		// id, the order in which GetVersionOutputs reads segments 2 and 3.
		writeEntryLink( entry, "alternate", "application/atom+xml", link );
		
		writeEntryLink( entry, "alternate", "text/html", link );
		
		return;
	}

	@Override
	protected void writeFeedHeader(Feed feed, XTSRepositoryRequest rRequest, IQueryResultObjects rResults) throws XMLStreamException {
		
		// The report path is used for both string arguments of the common header.
		writeFeedHeaderCommonInfo(feed, getReportSearchPath(), atomEnv.getProductLocale(), getReportSearchPath());
		
		// Only the date and sort parameters actually given are copied, so writeLinks can keep the
		// current filter and sort on the generated links.
		Parameters reqParams = new Parameters();
		if (ecmHandler.getRequestRestParameters().getValue(ATOM_REQUEST_DATE_BEFORE) != null)
			reqParams.add( ATOM_REQUEST_DATE_BEFORE, ecmHandler.getRequestRestParameters().getValue( ATOM_REQUEST_DATE_BEFORE ) );
		if (ecmHandler.getRequestRestParameters().getValue(ATOM_REQUEST_DATE_AFTER) != null)
			reqParams.add( ATOM_REQUEST_DATE_AFTER, ecmHandler.getRequestRestParameters().getValue( ATOM_REQUEST_DATE_AFTER ) );

		
		if ( ecmHandler.getRequestRestParameters().getValue( ATOM_REQUEST_SORT_SORTFIELDS )!=null )
			reqParams.add( ATOM_REQUEST_SORT_SORTFIELDS, ecmHandler.getRequestRestParameters().getValue( ATOM_REQUEST_SORT_SORTFIELDS ) );
		if ( ecmHandler.getRequestRestParameters().getValue( ATOM_REQUEST_SORT_SORTORDER )!=null )
			reqParams.add( ATOM_REQUEST_SORT_SORTORDER, ecmHandler.getRequestRestParameters().getValue( ATOM_REQUEST_SORT_SORTORDER ) );
		
		writeLinks( feed, rResults, null, reqParams );
	}
	
	@Override
	protected boolean isSupportingLink(String linkType)
	{
		// Versions feeds offer goto, date selection and sort links; other link types are refused.
		return ATOM_REQUEST_LINK_GOTO.equals(linkType) ||
		ATOM_REQUEST_LINK_DATESELECTION.equals(linkType) ||
		ATOM_REQUEST_LINK_SORT.equals(linkType);
	}
}
