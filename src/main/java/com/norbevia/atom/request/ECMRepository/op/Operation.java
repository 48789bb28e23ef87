/*
 * Serves a repository query as an Atom feed. execute checks the request and the user's capability,
 * then asks the subclass for the command, search path, query parameters and property names. It
 * sends the query over an XTS repository connection tagged with the caller's tenant ID and renders
 * the result rows as feed entries into a UTF-8 stream. processResults and writeLinks read
 * skipItems and maxCount back from the queryParameters field, so buildRequestQueryParameters must
 * return parameters holding both, as buildRequestPaginationParams puts them. Paging fetches one
 * row more than a page, and that extra row signals a next page.
 */
package com.norbevia.atom.request.ECMRepository.op;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;
import com.norbevia.atom.request.AtomException;
import com.norbevia.atom.request.AtomParseException;
import com.norbevia.atom.request.ECMRepository.ECMHandler;
import com.norbevia.atom.request.InsufficientPrivilegeFault;
import com.norbevia.atom.service.AtomEnvironment;
import com.norbevia.cm.client.cmapi.HttpCommand;
import com.norbevia.cm.client.cmapi.HttpCommandFactory;
import com.norbevia.cm.repositoryPluginAPI.IQueryResultObjects;
import com.norbevia.cmutils.http.HttpClientFactory;
import com.norbevia.cmutils.http.HttpClientFactoryProvider;
import com.norbevia.cmutils.http.HttpMethodFactory;
import com.norbevia.cps.bseries.xts.repository.QueryParameter;
import com.norbevia.cps.bseries.xts.repository.QueryParameters;
import com.norbevia.cps.bseries.xts.repository.RepositoryAPIException;
import com.norbevia.cps.bseries.xts.repository.XTSRepositoryConnection;
import com.norbevia.cps.bseries.xts.repository.XTSRepositoryRequest;
import com.norbevia.cps.common.utils.EncodingUtils;
import com.norbevia.pogo.pdk.BIBusEnvelope;
import com.norbevia.portal.common.logging.ServiceLogger;
import com.norbevia.portal.schemas.AnyElement;
import com.norbevia.portal.schemas.atom.Date;
import com.norbevia.portal.schemas.atom.Entry;
import com.norbevia.portal.schemas.atom.Feed;
import com.norbevia.portal.schemas.atom.Icon;
import com.norbevia.portal.schemas.atom.Id;
import com.norbevia.portal.schemas.atom.Link;
import com.norbevia.portal.schemas.atom.Person;
import com.norbevia.portal.schemas.atom.Text;
import com.norbevia.portal.utils.Parameters;
import com.norbevia.portal.utils.exceptions.InvalidCredentialsFault;
import com.norbevia.portal.xml.stream.XMLStreamFactory;
import com.norbevia.xts.XTSEnvironment;
import com.ibm.json.java.JSONArray;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public abstract class Operation
{
  /**
   * Inserted verbatim as an attribute inside each cm: extension start tag that writeCMExtension
   * builds, so it carries its own single-quoted value.
   */
  protected static String NS_CM = "xmlns:cm='http://developer.norbevia.com/schemas/xts-cm/1/'";
  /**
   * Prepended to every feed and entry id value built here.
   */
  protected static String ATOM_ID_PREFIX = "tag:ibm.com,";
  /**
   * Page size used by getDefaultLinesPerPage when the user has no linesPerPage preference;
   * getMaxResults parses it as an int.
   */
  protected static String DEFAULT_LINES_PER_PAGE = "15";

  // request parameter names
  protected static String ATOM_REQUEST_STARTINDEX = "startindex";
  /**
   * Inclusive upper bound of a goto range; buildRequestPaginationParams honours it only when it is
   * non-empty and not the unfilled template placeholder.
   */
  protected static String ATOM_REQUEST_ENDINDEX = "endindex";
  protected static String ATOM_REQUEST_MAXOBJS = "maxresults";
  protected static String ATOM_REQUEST_DATE_BEFORE = "datebefore";
  protected static String ATOM_REQUEST_DATE_AFTER = "dateafter";
  protected static String ATOM_REQUEST_CONNECTION_TENANTID  = "connectionTenantID";
  protected static String ATOM_REQUEST_SORT_SORTFIELDS = "sortfields";
  protected static String ATOM_REQUEST_SORT_SORTFIELDS_NAME = "name";
  protected static String ATOM_REQUEST_SORT_SORTORDER = "sortorder";
  protected static String ATOM_REQUEST_SORT_SORTORDER_ASC = "0";
  protected static String ATOM_REQUEST_SORT_SORTORDER_DESC = "1";
  protected static String ATOM_REQUEST_LOCALE = "locale";
  /**
   * If the request has this parameter with any value, writeLinks carries it into the generated
   * links as an empty-valued parameter.
   */
  protected static String ATOM_REQUEST_RESPONSETYPE_JSON = "json";

  protected static String ATOM_REQUEST_CONTAINING_CLASS = "containingClass";

  /**
   * Atom rel values for the links that writeLinks adds to the feed.
   */
  protected static String ATOM_REQUEST_LINK_FIRST = "first";
  protected static String ATOM_REQUEST_LINK_LAST = "last";  
  protected static String ATOM_REQUEST_LINK_NEXT = "next";
  protected static String ATOM_REQUEST_LINK_PREVIOUS = "previous";
  protected static String ATOM_REQUEST_LINK_SELF = "self";
  protected static String ATOM_REQUEST_LINK_PARENT = "up";
  protected static String ATOM_REQUEST_LINK_GOTO = "goto";
  protected static String ATOM_REQUEST_LINK_LOCALESELECTION = "localeselection";
  protected static String ATOM_REQUEST_LINK_DATESELECTION = "dateselection";
  protected static String ATOM_REQUEST_LINK_SORT = "sort";

  protected static String ECM_REQUEST_COMMAND_GET_REPORT_VERSIONS_BETWEEN_TIME = "getReportVersionsBetweenTime";
  protected static String ECM_REQUEST_REPORT_ID = "reportStoreID";
  protected static String ECM_REQUEST_AFTERDATE = "afterCreationTime";
  protected static String ECM_REQUEST_BEFOREDATE = "beforeCreationTime";
  protected static String ECM_REQUEST_SORTINGORDER = "sortingOrder";
  protected static String ECM_REQUEST_SORTINGORDER_ASC = "ASC";
  protected static String ECM_REQUEST_SORTINGORDER_DESC = "DESC";
  protected static String ECM_REQUEST_COMMAND_GET_VERSION_OUTPUTS = "getVersionOutputs";
  protected static String ECM_REQUEST_REPORTVERSION_ID = "versionObjectID";
  protected static String ECM_REQUEST_LOCALEFILTER = "localeList";
  protected static String ECM_REQUEST_FORMATFILTER = "formatList";
  protected static String ECM_REQUEST_IDENTITY = "identity";

  protected static String ECM_PROP_REPOSITORY_OBJECT_ID = "repositoryObjectId"; 
  protected static String ECM_PROP_CREATIONTIME = "creationTime";
  protected static String ECM_PROP_MODIFICATIONTIME = "modificationTime";
  protected static String ECM_PROP_DESCRIPTION = "defaultDescription";
  protected static String ECM_PROP_FORMAT = "format";
  protected static String ECM_PROP_LOCALE = "locale";
  protected static String ECM_PROP_BURSTKEY = "burstKey";
  protected static String ECM_PROP_BURSTKEY_DISPLAY = "burstKeyDisplayString";
  protected static String ECM_PROP_OUTPUT_URL = "outputURL";
  
  /**
   * Resource requested in getTenantID; its response body is parsed as a JSON array whose first
   * element is taken as the tenant ID.
   */
  protected static final String TENANT_REQUEST = "/1.0/objects/~~/tenantID";

  ECMHandler ecmHandler = null;
  /**
   * Buffer that processResults writes the feed XML into; it is created once per instance in the
   * constructor and never cleared here.
   */
  StringWriter output = null;
  /**
   * Set by execute before the query is sent, and read back by processResults and writeLinks for
   * skipItems and maxCount.
   */
  protected QueryParameters queryParameters;
  /**
   * Names of result properties that are copied into each entry as cm: extension elements, in list
   * order.
   */
  protected ArrayList<String> queryProperties;
  protected String gateway;
  protected ServiceLogger logger;
  protected AtomEnvironment atomEnv;

  /**
   * gateway and atomEnv both come from the handler's Atom environment, so ecmHandler must be
   * non-null. logger may be null, because every timer and log call checks it first.
   */
  protected Operation(ECMHandler ecmHandler, ServiceLogger logger)
  {
    this.logger = logger;
    this.ecmHandler = ecmHandler;
    output = new StringWriter();
    gateway = ecmHandler.getAtomEnvironment().getGatewayURI();
    atomEnv = ecmHandler.getAtomEnvironment();
  }

  /**
   * Called first by execute; throwing here stops the request before the capability check and
   * before anything is sent.
   */
  protected abstract void verifyRequestParams() throws AtomException;
  protected abstract String getCommand();
  protected abstract QueryParameters buildRequestQueryParameters() throws AtomException;
  protected abstract ArrayList<String> buildRequestQueryProperties();
  
  /**
   * Repository path the connection is opened on; execute fetches it before the query parameters
   * are built.
   */
  abstract String getReportSearchPath();

  /**
   * Steps run in a fixed order: verify parameters, require the canViewContentInRepository
   * capability, gather path, parameters and properties, send, then render. processResults depends
   * on queryParameters and queryProperties being set by the earlier steps. Repository and
   * credential failures are rewrapped as AtomException.
   */
  public InputStream execute() throws AtomException 
  {
    InputStream is = null;
    
    try
    {
      Object overallTimer = null;
      if (logger != null && logger.isPerfLevelEnabled(0))
        overallTimer = logger.startTimer(0, "execute", "Request Time", null);

      verifyRequestParams();

      XTSEnvironment xtsEnv = ecmHandler.getXTSEnvironment();
      BIBusEnvelope busEnv = atomEnv.getEnvelope();
      
      // Runs after verifyRequestParams, so a malformed request is rejected before the capability
      // is checked.
      if(!atomEnv.hasCapabilities("canViewContentInRepository"))
      {
        throw new InsufficientPrivilegeFault(InsufficientPrivilegeFault.INSUFFICIENT_CAPABILITY, 
                                             "atomfeed.request.insufficient.capability");
      }

      String reportSearchPath = getReportSearchPath();
      queryParameters = buildRequestQueryParameters();
      queryProperties = buildRequestQueryProperties();

      // The query runs inside sendRequest, and its result set is then read from the same request
      // object.
      XTSRepositoryRequest rRequest = sendRequest(xtsEnv, busEnv, getCommand(), reportSearchPath, queryParameters);
      is = processResults(rRequest, rRequest.getResult());

      if (overallTimer != null)
        logger.stopTimer(overallTimer);
    }
    catch (RepositoryAPIException e) 
    {
      // Keeps the repository error's message key and arguments, so the reported message is
      // unchanged.
      throw new AtomException(e.getKey(), e.copyArgs(), e);
    }
    catch (InvalidCredentialsFault e) 
    {
      // getTenantID throws this on an HTTP 401 response; it is reported as a generic request
      // failure.
      throw new AtomException("atomfeed.request.failed", e);
    }
    return is;
  }

  /**
   * Opens a repository connection on the search path and looks up the caller's tenant ID over
   * HTTP, using the passport cookie and the cmRestURL property. It then executes the command with
   * that tenant ID. The tenant lookup happens on every request, and if it fails the query is never
   * sent.
   */
  private XTSRepositoryRequest sendRequest(XTSEnvironment xtsEnv, BIBusEnvelope busEnv, String command, String reportSearchPath,
                                        QueryParameters queryParameters) throws RepositoryAPIException, AtomException
  {
    Object overallTimer = null;
    if (logger != null && logger.isPerfLevelEnabled(0))
      overallTimer = logger.startTimer(0, "sendRequest", "Request Time", null);
    
    
    PluginResourceLoader aLoader = new PluginResourceLoader(atomEnv);
    XTSRepositoryConnection rConnection = new XTSRepositoryConnection(aLoader, xtsEnv, busEnv, reportSearchPath);
    
    String userTenantID = getTenantID(ecmHandler.getAtomEnvironment().getPassportCookie(), ecmHandler.getAtomEnvironment().getProperty("cmRestURL").toString());
    
    XTSRepositoryRequest rRequest = new XTSRepositoryRequest(rConnection, gateway);
    rRequest.executeRepositoryRequest(command, "dummyReturnType", 0, queryParameters, userTenantID);
    
    if (overallTimer != null)
      logger.stopTimer(overallTimer);
    
    return rRequest;
  }
  
  /**
   * Sets the content type and status 200, then writes the header, up to one page of entries and
   * the OpenSearch elements, and returns the buffered XML as UTF-8 bytes. Any failure, including
   * one from a subclass's header or entry writer, becomes AtomException
   * atomfeed.buildresponse.failed.
   */
  protected InputStream processResults(XTSRepositoryRequest rRequest, IQueryResultObjects rResults) throws AtomException
  {
    try
    {
      Object overallTimer = null;
      if (logger != null && logger.isPerfLevelEnabled(0))
        overallTimer = logger.startTimer(0, "writeAtomFeed", "Response Time", null);

      this.atomEnv.setResponseContentType("application/atom+xml");
      this.atomEnv.setResponseStatus(HttpServletResponse.SC_OK);

      XMLStreamWriter xwr = XMLStreamFactory.createXMLStreamWriter(output);
      Feed feed = new Feed();
      
      writeFeedHeader(feed, rRequest, rResults);
      
      int count = 0;
      // A null result set is treated as empty, and no entries are written.
      int nResultSize = rResults != null ? rResults.size() : 0;
      //subtract 1 from requested limit to determine if we return the link
      //on this page
      int nRequestedCount = ((Integer)queryParameters.getParameter("maxCount").getValue()).intValue();
      // maxCount is one more than the page size. When the service returns fewer rows than
      // maxCount, every row is shown; otherwise the extra row is dropped. Example: maxresults 15
      // gives maxCount 16; 16 rows yield 15 entries, and 9 rows yield 9.
      int nIteratorCount = nResultSize < nRequestedCount ?
                                   nResultSize : nRequestedCount - 1;
        
      if (rResults != null)
      while (rResults.next()) 
      {
        Entry entry = new Entry();
        
        writeEntryContent(entry, rRequest, rResults);
        
        // Every requested property is written even when its value is empty, so each entry has the
        // same cm: elements in queryProperties order.
        for(int index=0; index<queryProperties.size(); index++)
        {
          String propName = (queryProperties.get(index));
          String propValue = XTSRepositoryRequest.getQueryResultString(rResults.getPropertyValue(propName));
          writeCMExtension(entry, propName, propValue);
          // The burst key is written twice; the second copy goes under burstKeyDisplayString with
          // the same value.
          if(propName.equals(Operation.ECM_PROP_BURSTKEY))
          {
            writeCMExtension(entry, Operation.ECM_PROP_BURSTKEY_DISPLAY, propValue);
          }
        }

        // After each entry is added, the loop stops once count reaches nIteratorCount, so the
        // look-ahead row is never rendered.
        feed.addEntry(entry);

        //limit justifies having next link
        if (++count >= nIteratorCount)
          break;
      }
      
      // startIndex reports 0 unless the request named startindex explicitly; in that case it
      // echoes skipItems, so startindex=30 gives 30.
      int nStartIndex = 0;
      if ( ecmHandler.getRequestRestParameters().getValue(Operation.ATOM_REQUEST_STARTINDEX) != null )
        nStartIndex = ((Integer)queryParameters.getParameter("skipItems").getValue()).intValue();
    
      // totalResults receives nIteratorCount, the number of entries this page may hold, not a
      // count of all matching rows.
      writeOpenSearchInfo(feed, nIteratorCount, nStartIndex);

      // The writer is flushed and closed before output is read, so all buffered XML is in the
      // returned stream.
      feed.write(xwr);
      xwr.flush();
      xwr.close();
      
      if (overallTimer != null)
        logger.stopTimer(overallTimer);
      
      output.flush();
      return new ByteArrayInputStream(output.getBuffer().toString().getBytes("utf-8"));
    }
    catch (Exception e) 
    {
      throw new AtomException("atomfeed.buildresponse.failed", e);
    }
  }
  
  protected Link createLink(String rel, String type, String href)
  {
    Link link = new Link();
    link.setRel(rel);
    link.setType(type);
    link.setHref(href);

    return link;
  }

  /**
   * Null or empty strings are ignored. Otherwise the string is parsed with the repository query
   * date format and stored as a GMT calendar. Only the published and updated types set a field;
   * any other type is still parsed, and can still throw ParseException, but is then discarded.
   */
  protected void writeDate(Entry entry, String dateType, String dateTimeString) throws ParseException {
    if (dateTimeString == null || "".equals(dateTimeString)) {
      return;
    }
    Date atomDate = new Date();
    java.util.Date date = (QueryParameter.createDateFormatter()).parse(dateTimeString);
    Calendar parmDate = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
    parmDate.setTimeInMillis(date.getTime());
    atomDate.setValue(parmDate);
    if ("published".equals(dateType)) {
      entry.setPublished(atomDate);
    } else if ("updated".equals(dateType)) {
      entry.setUpdated(atomDate);
    }
  }
  
  protected void writeSummary(Entry entry, String description, String lang)
  {
    Text summary = new Text();
    summary.setValue(description);
    summary.setLang(lang);
    entry.setSummary(summary);
  }

  /**
   * Author and contributor are both fixed to the name None, and the feed id is ATOM_ID_PREFIX
   * followed by idString.
   */
  protected void writeFeedHeaderCommonInfo(Feed feed, String titleString, String titleLang, String idString)
  {
    Person author = new Person();
    author.setName("None");
    feed.addAuthor(author);
    
    Person contributor = new Person();
    contributor.setName("None");
    feed.addContributor(contributor);

    Text title = new Text();
    title.setValue(titleString);
    feed.setTitle(title);
    title.setLang(titleLang);
    
    Id id = new Id();
    id.setValue(ATOM_ID_PREFIX + idString);
    feed.setId(id);
  }
  
  protected void writeEntryId(Entry entry, String value)
  {
    Id id = new Id();
    id.setValue(ATOM_ID_PREFIX + value);
    entry.setId(id);
  }
  
  protected void writeEntryTitle(Entry entry, String value, String lang)
  {
    Text title = new Text();
    title.setLang(lang);
    title.setValue(value);
    entry.setTitle(title);
  }
  
  protected void writeEntryLink(Entry entry, String rel, String type, String href)
  {
    entry.addLink(createLink(rel, type, href));
  }
  
  protected void writeIcon(Entry entry, String rel, String type, String href)
  {
    Icon icon = new Icon();
    icon.setRel(rel);
    icon.setType(type);
    icon.setHref(href);
    entry.addIcon(icon);
  }

  
  /**
   * Builds the element as text, a cm: element named after the property that holds the encoded
   * value, then parses it into an AnyElement that can be attached to the entry. Only the value is
   * XML-encoded. The property name goes into the tag unescaped, so it must be a valid XML name or
   * the parse fails with XMLStreamException.
   */
  protected void writeCMExtension(Entry atomEntry, String cmPropertyName, String cmPropertyValue) throws XMLStreamException, UnsupportedEncodingException {

    StringBuilder extensions = new StringBuilder();
    extensions.append("<cm:");
    extensions.append(cmPropertyName);
    extensions.append(" " + NS_CM + ">");

    StringBuffer out = new StringBuffer();
    EncodingUtils.xmlEncode(cmPropertyValue, out);
    extensions.append(out.toString());
    extensions.append("</cm:" + cmPropertyName + ">");

    AnyElement anAny = new AnyElement();
    
    // Encoding to UTF-8 bytes and reading them back with the same charset keeps non-ASCII values
    // intact.
    ByteArrayInputStream in = new ByteArrayInputStream(extensions.toString().getBytes("UTF-8"));
    anAny.read(XMLStreamFactory.createXMLStreamReader(new InputStreamReader(in, "UTF-8")));
    atomEntry.addValue13(anAny);
  }

  /**
   * Parameter names dropped from otherParams when each kind of link is built, so the link can
   * append its own value. Date and locale selection also drop the paging parameters.
   */
  private static final String[] PAGINATION_PARAM_EXCLUDE = { 
    Operation.ATOM_REQUEST_STARTINDEX, Operation.ATOM_REQUEST_ENDINDEX};
  private static final String[] SORT_PARAM_EXCLUDE = {
    Operation.ATOM_REQUEST_SORT_SORTFIELDS,
    Operation.ATOM_REQUEST_SORT_SORTORDER };
  private static final String[] DATE_SELECTION_PARAM_EXCLUDE = {
    Operation.ATOM_REQUEST_DATE_BEFORE, 
    Operation.ATOM_REQUEST_DATE_AFTER,
    Operation.ATOM_REQUEST_STARTINDEX, 
    Operation.ATOM_REQUEST_ENDINDEX };
  private static final String[] LOCALE_SELECTION_PARAM_EXCLUDE = {
    Operation.ATOM_REQUEST_LOCALE,
    Operation.ATOM_REQUEST_STARTINDEX, 
    Operation.ATOM_REQUEST_ENDINDEX };

  /**
   * Copies the paging-related request parameters into otherParams, then derives links from
   * skipItems and maxCount. next appears when more rows came back than a page holds, previous and
   * first when the start is past 0, and self always. up appears when parentHref is given, and
   * template links for each kind that isSupportingLink accepts.
   */
  protected void writeLinks(Feed feed, IQueryResultObjects results, String parentHref, Parameters otherParams) throws XMLStreamException
  {
    boolean hasMoreData = false; 
    int nStart = 0, nMaxObjs = 0, maxResults=0;
    int nResultSize = results != null ? results.size() : 0;
    
    // json is carried as a flag with an empty value, so follow-up links keep the same response
    // type.
    if (ecmHandler.getRequestRestParameters().getValue(Operation.ATOM_REQUEST_RESPONSETYPE_JSON) != null)
      otherParams.add(Operation.ATOM_REQUEST_RESPONSETYPE_JSON, "");
    if ( ecmHandler.getRequestRestParameters().getValue(Operation.ATOM_REQUEST_STARTINDEX) != null )
      otherParams.add(Operation.ATOM_REQUEST_STARTINDEX, ecmHandler.getRequestRestParameters().getValue(Operation.ATOM_REQUEST_STARTINDEX));
    if ( ecmHandler.getRequestRestParameters().getValue(Operation.ATOM_REQUEST_ENDINDEX) != null )
      otherParams.add(Operation.ATOM_REQUEST_ENDINDEX, ecmHandler.getRequestRestParameters().getValue(Operation.ATOM_REQUEST_ENDINDEX));         
    String maxObjs = ecmHandler.getRequestRestParameters().getValue(Operation.ATOM_REQUEST_MAXOBJS);
    if ( maxObjs != null && !"".equals(maxObjs) )
      otherParams.add(Operation.ATOM_REQUEST_MAXOBJS, maxObjs);
    String connectionTenantID = ecmHandler.getRequestRestParameters().getValue(Operation.ATOM_REQUEST_CONNECTION_TENANTID);
    if( connectionTenantID != null )
      otherParams.add(Operation.ATOM_REQUEST_CONNECTION_TENANTID, connectionTenantID);        

    nStart = ( ( Integer ) queryParameters.getParameter( "skipItems" ).getValue() ).intValue();
    // maxCount minus one recovers the page size, or the goto range size when an endindex was
    // given.
    nMaxObjs = ( ( Integer ) queryParameters.getParameter( "maxCount" ).getValue() ).intValue() - 1;

    maxResults = getMaxResults();
    // True only when the look-ahead row arrived. Example: page 15, 16 rows back, start 30 gives
    // next startindex=45, previous 15 and first 0.
    hasMoreData = nMaxObjs < nResultSize;
    String escapedTargetPath = escapePath(getTarget());

    if ( hasMoreData )
    {
      String nextPageHref = escapedTargetPath + "?" + otherParams.toString( PAGINATION_PARAM_EXCLUDE );
      nextPageHref += "&startindex=" + ( nStart + nMaxObjs );
      feed.addLink(createLink(ATOM_REQUEST_LINK_NEXT, "application/atom+xml", nextPageHref));
    }

    if (nStart > 0)
    {
      // previous steps back by the maxresults or linesPerPage page size and is clamped at 0, so
      // start 10 with a page of 15 links to 0.
      int startIndex = nStart - maxResults;
      String fullHref = escapedTargetPath + "?" + otherParams.toString( PAGINATION_PARAM_EXCLUDE );
      fullHref += "&startindex=" + (startIndex > 0 ? startIndex : 0);
      feed.addLink(createLink(ATOM_REQUEST_LINK_PREVIOUS, "application/atom+xml", fullHref));
    }

    if (nStart > 0)
    {
      String firstPageHref = escapedTargetPath + "?" + otherParams.toString(PAGINATION_PARAM_EXCLUDE) + "&startindex=0";
      feed.addLink(createLink(ATOM_REQUEST_LINK_FIRST, "application/atom+xml", firstPageHref));
    }


    boolean lastPageSupported = false;

    if ( hasMoreData && lastPageSupported )
    {
      String lastPageHref = escapedTargetPath + "?" + otherParams.toString(PAGINATION_PARAM_EXCLUDE) + "&startindex=-" + String.valueOf(maxResults);
      feed.addLink(createLink(ATOM_REQUEST_LINK_LAST, "application/atom+xml", lastPageHref));
    }
    
    // self repeats the incoming request parameters unchanged, including any startindex and
    // endindex.
    String selfHref = escapedTargetPath;
    selfHref += "?" + ecmHandler.getRequestRestParameters().toString();
    feed.addLink(createLink(ATOM_REQUEST_LINK_SELF, "application/atom+xml", selfHref));
    
    if (parentHref != null)
      feed.addLink(createLink(ATOM_REQUEST_LINK_PARENT, "application/atom+xml", parentHref));

    // Template links leave $name placeholders for the client to fill. buildRequestPaginationParams
    // treats an unfilled $startindex as 0 and an unfilled $endindex as absent.
    if (isSupportingLink(ATOM_REQUEST_LINK_GOTO)) {
      String gotoHref = escapedTargetPath + "?" + otherParams.toString( PAGINATION_PARAM_EXCLUDE );
      gotoHref += "&" + ATOM_REQUEST_STARTINDEX  + "=$" + ATOM_REQUEST_STARTINDEX;
      gotoHref += "&" + ATOM_REQUEST_ENDINDEX + "=$" + ATOM_REQUEST_ENDINDEX;
      feed.addLink(createLink(ATOM_REQUEST_LINK_GOTO, "application/atom+xml", gotoHref));
    }

    if (isSupportingLink(ATOM_REQUEST_LINK_SORT)) {
      String sortHref = escapedTargetPath + "?" + otherParams.toString( SORT_PARAM_EXCLUDE );
      sortHref += "&" + ATOM_REQUEST_SORT_SORTFIELDS  + "=$" + ATOM_REQUEST_SORT_SORTFIELDS;
      sortHref += "&" + ATOM_REQUEST_SORT_SORTORDER + "=$" + ATOM_REQUEST_SORT_SORTORDER;
      feed.addLink(createLink(ATOM_REQUEST_LINK_SORT, "application/atom+xml", sortHref));
    }

    if (isSupportingLink(ATOM_REQUEST_LINK_DATESELECTION)) {
      String dateSelectionHref = escapedTargetPath + "?" + otherParams.toString( DATE_SELECTION_PARAM_EXCLUDE );
      dateSelectionHref += "&" + ATOM_REQUEST_DATE_BEFORE  + "=$" + ATOM_REQUEST_DATE_BEFORE;
      dateSelectionHref += "&" + ATOM_REQUEST_DATE_AFTER + "=$" + ATOM_REQUEST_DATE_AFTER;
      feed.addLink(createLink(ATOM_REQUEST_LINK_DATESELECTION, "application/atom+xml", dateSelectionHref));
    }
    
    if (isSupportingLink(ATOM_REQUEST_LINK_LOCALESELECTION)) {
      String localeSelectionHref = escapedTargetPath + "?" + otherParams.toString( LOCALE_SELECTION_PARAM_EXCLUDE );
      localeSelectionHref += "&" + ATOM_REQUEST_LOCALE + "=$" + ATOM_REQUEST_LOCALE;
      feed.addLink(createLink(ATOM_REQUEST_LINK_LOCALESELECTION, "application/atom+xml", localeSelectionHref));
    }
    
  }

  /**
   * Encodes a literal $ in the target so it is not read as a $name template placeholder in the
   * generated links.
   */
  private String escapePath(String path) {
    return path.replace("$", "%24"); //Encodes the $
  }

  /**
   * Returns false here, so no goto, sort, date or locale selection links are written unless a
   * subclass overrides it.
   */
  protected boolean isSupportingLink(String linkType) {
    return false;
  }

  protected abstract void writeFeedHeader(Feed feed, XTSRepositoryRequest rRequest, IQueryResultObjects rResults) throws XMLStreamException;
  
  protected abstract void writeEntryContent(Entry entry, XTSRepositoryRequest rRequest, IQueryResultObjects rResults) throws XMLStreamException, ParseException, Exception;

  /**
   * Builds each OpenSearch element as text and parses it into an AnyElement attached to the feed;
   * both values are plain ints, so they need no escaping.
   */
  private void writeOpenSearchInfo(Feed feed, int nIteratorCount, int nStartIndex) throws XMLStreamException
  {
    StringBuilder totalResults = new StringBuilder();

    totalResults.append("<opensearch:totalResults xmlns:opensearch=\"http://a9.com/-/spec/opensearch/1.1/\">");
    totalResults.append(nIteratorCount);
    totalResults.append("</opensearch:totalResults>");

    AnyElement totalResultsAE = new AnyElement();
    totalResultsAE.read(XMLStreamFactory.createXMLStreamReader(new StringReader(totalResults.toString())));
    feed.addValue14(totalResultsAE);
    
    StringBuilder startIndex = new StringBuilder();

    startIndex.append("<opensearch:startIndex xmlns:opensearch=\"http://a9.com/-/spec/opensearch/1.1/\">");
    startIndex.append(nStartIndex);
    startIndex.append("</opensearch:startIndex>");

    AnyElement startIndexAE = new AnyElement();
    startIndexAE.read(XMLStreamFactory.createXMLStreamReader(new StringReader(startIndex.toString())));
    feed.addValue14(startIndexAE);
    
  }

  /**
   * Puts skipItems, the start offset, and maxCount, which is one more than the page size so that a
   * following page can be detected. The page size comes from getMaxResults unless a usable
   * endindex is given; then it is end minus start plus one. Example: startindex 30 and endindex 44
   * give skipItems 30 and maxCount 16.
   */
  protected void buildRequestPaginationParams(QueryParameters queryParameters) throws AtomException, RepositoryAPIException
  {
    //request parameters can be $parm_name for template
    String start = ecmHandler.getRequestRestParameters().getValue( ATOM_REQUEST_STARTINDEX );
    // A missing start or an unfilled $startindex template becomes 0; when no end is given, any
    // other text is passed on without parsing.
    if (start == null || ("$" + ATOM_REQUEST_STARTINDEX).equals(start))
      start = "0";

    int maxResults = getMaxResults();
    String end = ecmHandler.getRequestRestParameters().getValue( ATOM_REQUEST_ENDINDEX );
    // An empty endindex is treated the same as a missing one.
    if ("".equals(end)) {
      end = null;
    }

    if ( end != null && !("$" + ATOM_REQUEST_ENDINDEX).equals(end))
    {
      int nStart;
      int nEnd;
      try {
        nStart = Integer.parseInt(start);
        nEnd = Integer.parseInt(end);
      } catch (NumberFormatException e) {
        throw new AtomParseException("atomfeed.request.parseerror.goto");
      }
      if (nStart > nEnd) {
        throw new AtomParseException("atomfeed.request.parseerror.goto");
      }
      // Both bounds are inclusive, so 0..14 yields 15 results. A non-numeric start or end is a
      // goto parse error too.
      maxResults = nEnd - nStart + 1;
    }

    queryParameters.put(new QueryParameter("skipItems", start, "INTEGER"));
    queryParameters.put(new QueryParameter("maxCount", String.valueOf(maxResults+1), "INTEGER"));
  }

  /**
   * Uses maxresults from the request, then the user's linesPerPage preference, then 15; a
   * non-numeric value throws NumberFormatException.
   */
  private int getMaxResults() {
    String maxObjs = ecmHandler.getRequestRestParameters().getValue(ATOM_REQUEST_MAXOBJS);
    if (maxObjs == null || "".equals(maxObjs)) {
      maxObjs = getDefaultLinesPerPage();
    }
    return Integer.parseInt(maxObjs);
  }
  
  /**
   * Absolute feed URL made of the gateway URI, then /atom, then the environment's target.
   */
  protected String getTarget()
  {
    return gateway + "/atom" + atomEnv.getTarget();
  }

  protected String getDefaultLinesPerPage() {
    String lpp = atomEnv.getEnvelope().getUserPreferenceValue("linesPerPage");
    if (lpp == null || "".equals(lpp)) {
      lpp = DEFAULT_LINES_PER_PAGE;
    }
    return lpp;
  }

  /**
   * Sends the passport value as a cam_passport cookie to the content manager REST URL for the
   * tenant resource. HTTP 401 is logged and thrown as InvalidCredentialsFault, and any other
   * non-200 code as AtomException. On 200 the first element of the JSON array body is returned as
   * text, and IO or crypto failures become AtomException atomfeed.request.failed.
   */
  private String getTenantID(String camPassportValue, String cmURL) throws AtomException
  {
    try
    {      
      HttpCommandFactory factory = getHttpCommandFactory(cmURL);
      Cookie camPassport = new Cookie("cam_passport", camPassportValue);
      HttpCommand command = factory.getCommand(camPassport, TENANT_REQUEST);
      int responseCode = command.execute();
      if (HttpServletResponse.SC_OK != responseCode)
      {
        if (HttpServletResponse.SC_UNAUTHORIZED == responseCode)
        {
          if(logger != null && logger.isErrorEnabled())
          logger.error("ECM  op: error retrieving tenant id, return code was=" + responseCode);
          throw new InvalidCredentialsFault("atomfeed.request.failed", null, null);
        }
        else
        {
          throw new AtomException("atomfeed.request.failed");
        }
      }
      JSONArray response = JSONArray.parse(command.getResponseBody());
      return response.get(0).toString();
    }
    catch (IOException e)
    {
      throw new AtomException("atomfeed.request.failed", e);
    }
    catch (CAMCryptoException e)
    {
      throw new AtomException("atomfeed.request.failed", e);      
    }
  }
  
  /**
   * Wraps the method factory that the provider's client factory returns for cmURL; getTenantID
   * builds its tenant request from the result.
   */
  protected HttpCommandFactory getHttpCommandFactory(String cmURL)
  {
    HttpClientFactory factory = HttpClientFactoryProvider.getInstance();
    HttpMethodFactory cmMethodFactory = factory.getHttpMethodFactory(cmURL);
    return new HttpCommandFactory(cmMethodFactory);
  }
}
