// Stand-in for the XTS locale helpers.
package com.norbevia.xts.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocaleUtils
{
    /**
     * The locale names to try for a locale, most specific first ("en-us", then "en"), and the root
     * locale "" last when asked for.
     */
    public static List<String> createLookupList(Locale locale, boolean withRoot)
    {
        List<String> list = new ArrayList<String>();
        String tag = locale.toString().replace('_', '-').toLowerCase();
        while (!tag.isEmpty())
        {
            list.add(tag);
            tag = tag.lastIndexOf('-') > 0 ? tag.substring(0, tag.lastIndexOf('-')) : "";
        }
        if (withRoot)
            list.add("");
        return list;
    }
}
