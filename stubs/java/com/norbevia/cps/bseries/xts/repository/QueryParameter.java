// Stand-in for the repository API's query parameter: the value is turned by its type, INTEGER to an
// Integer and DATETIME to a Date; a value that does not turn throws RepositoryAPIException.
package com.norbevia.cps.bseries.xts.repository;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class QueryParameter
{
    private final String name;
    private final Object value;

    public QueryParameter(String name, Object value, String type) throws RepositoryAPIException
    {
        this.name = name;
        try
        {
            if ("INTEGER".equals(type))
                value = Integer.valueOf(value.toString().trim());
            else if ("DATETIME".equals(type))
                value = createDateFormatter().parse(value.toString());
        }
        catch (NumberFormatException | ParseException e)
        {
            throw new RepositoryAPIException("rapi.parameter.invalid", new Object[] { name, value }, null);
        }
        this.value = value;
    }

    /** The repository's time format: UTC with milliseconds, e.g. 2026-01-05T10:00:00.000Z. */
    public static SimpleDateFormat createDateFormatter()
    {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        format.setLenient(false);
        return format;
    }

    public String getName()
    {
        return name;
    }

    public Object getValue()
    {
        return value;
    }
}
