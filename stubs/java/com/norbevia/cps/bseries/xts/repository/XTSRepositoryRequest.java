// Stand-in for a request to the external report repository: runs the repository commands on the
// connection's data. getReportVersionsBetweenTime gives a report's versions of one tenant created
// between afterCreationTime and beforeCreationTime, sorted by creation time (sortingOrder ASC or
// DESC); getVersionOutputs gives the outputs of one version of the tenant, filtered by localeList and
// formatList and sorted by the property sortResultsPageBy. Both then skip skipItems rows and give at
// most maxCount.
package com.norbevia.cps.bseries.xts.repository;

import com.norbevia.cm.repositoryPluginAPI.IQueryResultObjects;
import com.norbevia.cps.common.utils.EncodingUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class XTSRepositoryRequest
{
    private final XTSRepositoryConnection connection;
    private final String gateway;
    private IQueryResultObjects result;

    public XTSRepositoryRequest(XTSRepositoryConnection connection, String gateway)
    {
        this.connection = connection;
        this.gateway = gateway;
    }

    public void executeRepositoryRequest(String command, String returnType, int flags, QueryParameters parameters, String tenantID) throws RepositoryAPIException
    {
        JsonNode repository = connection.readRepository();
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        if ("getReportVersionsBetweenTime".equals(command))
        {
            Date after = (Date) parameters.getValue("afterCreationTime");
            Date before = (Date) parameters.getValue("beforeCreationTime");
            for (JsonNode version : repository.path("versions"))
            {
                Date created = time(version.path("creationTime").asText());
                if (version.path("report").asText().equals(parameters.getValue("reportStoreID"))
                    && version.path("tenant").asText().equals(tenantID)
                    && (after == null || created.after(after)) && (before == null || created.before(before)))
                    rows.add(row(version));
            }
            Comparator<Map<String, Object>> byTime = Comparator.comparing(r -> time((String) r.get("creationTime")));
            rows.sort("ASC".equals(parameters.getValue("sortingOrder")) ? byTime : byTime.reversed());
        }
        else if ("getVersionOutputs".equals(command))
        {
            Object versionID = parameters.getValue("versionObjectID");
            Collection<?> locales = (Collection<?>) parameters.getValue("localeList");
            Collection<?> formats = (Collection<?>) parameters.getValue("formatList");
            for (JsonNode version : repository.path("versions"))
            {
                if (!version.path("repositoryObjectId").asText().equals(versionID) || !version.path("tenant").asText().equals(tenantID))
                    continue;
                for (JsonNode output : repository.path("outputs"))
                {
                    if (output.path("version").asText().equals(versionID)
                        && (locales == null || locales.contains(output.path("locale").asText()))
                        && (formats == null || formats.contains(output.path("format").asText())))
                    {
                        Map<String, Object> row = row(output);
                        row.put("outputURL", buildOutputURL(gateway, (String) row.get("repositoryObjectId"), version.path("report").asText(), null, false));
                        rows.add(row);
                    }
                }
            }
            String sortBy = (String) parameters.getValue("sortResultsPageBy");
            if (sortBy != null)
                rows.sort(Comparator.comparing(r -> String.valueOf(r.get(sortBy))));
        }
        else
        {
            throw new RepositoryAPIException("rapi.command.unknown", new Object[] { command }, null);
        }
        Integer skip = (Integer) parameters.getValue("skipItems");
        Integer max = (Integer) parameters.getValue("maxCount");
        int from = Math.min(rows.size(), skip != null ? Math.max(0, skip) : 0);
        int to = max != null ? Math.min(rows.size(), from + Math.max(0, max)) : rows.size();
        result = new Results(rows.subList(from, to));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> row(JsonNode node)
    {
        return new ObjectMapper().convertValue(node, Map.class);
    }

    private static Date time(String value)
    {
        try
        {
            return QueryParameter.createDateFormatter().parse(value);
        }
        catch (ParseException e)
        {
            throw new IllegalStateException("Bad time in " + XTSRepositoryConnection.REPOSITORY_FILE + ": " + value, e);
        }
    }

    public IQueryResultObjects getResult()
    {
        return result;
    }

    public static String getQueryResultString(Object value)
    {
        if (value instanceof Date)
            return QueryParameter.createDateFormatter().format((Date) value);
        return value != null ? value.toString() : null;
    }

    /** The gateway address of an output; the results and the flag are not used by this stand-in. */
    public String buildOutputURL(String gateway, String objectId, String reportSearchPath, IQueryResultObjects results, boolean flag)
    {
        return gateway + "/repository/outputs/" + EncodingUtils.urlEncode(reportSearchPath, "UTF-8", false) + "/" + EncodingUtils.urlEncode(objectId, "UTF-8", false);
    }

    private static class Results implements IQueryResultObjects
    {
        private final List<Map<String, Object>> rows;
        private int current = -1;

        Results(List<Map<String, Object>> rows)
        {
            this.rows = rows;
        }

        public int size()
        {
            return rows.size();
        }

        public boolean next()
        {
            return ++current < rows.size();
        }

        public Object getPropertyValue(String name)
        {
            return rows.get(current).get(name);
        }
    }
}
