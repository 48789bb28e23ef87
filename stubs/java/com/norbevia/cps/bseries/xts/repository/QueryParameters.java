// Stand-in for the repository API's query parameters, by name.
package com.norbevia.cps.bseries.xts.repository;

import java.util.LinkedHashMap;
import java.util.Map;

public class QueryParameters
{
    private final Map<String, QueryParameter> parameters = new LinkedHashMap<String, QueryParameter>();

    public void put(QueryParameter parameter)
    {
        parameters.put(parameter.getName(), parameter);
    }

    public QueryParameter getParameter(String name)
    {
        return parameters.get(name);
    }

    Object getValue(String name)
    {
        QueryParameter parameter = parameters.get(name);
        return parameter != null ? parameter.getValue() : null;
    }
}
