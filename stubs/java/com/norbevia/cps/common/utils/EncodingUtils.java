// Stand-in for the common encoding helpers.
package com.norbevia.cps.common.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class EncodingUtils
{
    /** URL-encodes a value; the flag is not used by this stand-in. */
    public static String urlEncode(String value, String encoding, boolean flag)
    {
        try
        {
            return URLEncoder.encode(value, encoding);
        }
        catch (UnsupportedEncodingException e)
        {
            throw new IllegalArgumentException(e);
        }
    }

    /** Appends the value with the XML special characters escaped; null appends nothing. */
    public static void xmlEncode(String value, StringBuffer out)
    {
        if (value == null)
            return;
        for (char c : value.toCharArray())
        {
            switch (c)
            {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&apos;"); break;
                default: out.append(c);
            }
        }
    }
}
