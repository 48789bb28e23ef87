// Stand-in for the portal's request parameters: ordered name/value pairs that print as a query string.
package com.norbevia.portal.utils;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Parameters
{
    private final List<String[]> pairs = new ArrayList<String[]>();

    public Parameters()
    {
    }

    public Parameters(Parameters other)
    {
        pairs.addAll(other.pairs);
    }

    public String getValue(String name)
    {
        for (String[] pair : pairs)
            if (pair[0].equals(name))
                return pair[1];
        return null;
    }

    public void add(String name, String value)
    {
        pairs.add(new String[] { name, value });
    }

    public void remove(String name)
    {
        pairs.removeIf(pair -> pair[0].equals(name));
    }

    public String toString()
    {
        return toString(new String[0]);
    }

    /** The query string of all pairs but those whose names are left out. */
    public String toString(String[] leftOut)
    {
        StringBuilder query = new StringBuilder();
        for (String[] pair : pairs)
        {
            if (Arrays.asList(leftOut).contains(pair[0]))
                continue;
            if (query.length() > 0)
                query.append('&');
            query.append(URLEncoder.encode(pair[0], StandardCharsets.UTF_8)).append('=');
            query.append(URLEncoder.encode(pair[1] != null ? pair[1] : "", StandardCharsets.UTF_8));
        }
        return query.toString();
    }
}
