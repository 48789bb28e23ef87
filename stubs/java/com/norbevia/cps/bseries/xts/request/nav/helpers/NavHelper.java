// Stand-in for the navigation helpers, on the NavSystem's table of formats.
package com.norbevia.cps.bseries.xts.request.nav.helpers;

import com.norbevia.cps.bseries.xts.request.nav.NavSystem;

public class NavHelper
{
    /** The formats a viewer class shows; an unknown class gives none. */
    public static String[] getViewerOutputFormatsList(String viewerClass)
    {
        return NavSystem.getInstance().getViewerFormats(viewerClass).toArray(new String[0]);
    }

    /** The format's display name; the table has one name for every locale. */
    public static String getOutputFormatDisplayName(String format, String locale)
    {
        return NavSystem.getInstance().getFormat(format)[1];
    }
}
