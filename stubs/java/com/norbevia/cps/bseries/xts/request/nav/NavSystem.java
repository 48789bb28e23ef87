// Stand-in for the navigation system: a small table of output formats, with their display names,
// icons, which are documents, and which formats each viewer class shows.
package com.norbevia.cps.bseries.xts.request.nav;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NavSystem
{
    private static final NavSystem instance = new NavSystem();
    // format, display name, icon, document or not
    private static final String[][] FORMATS = {
        { "PDF", "PDF", "pdf", "true" },
        { "HTML", "HTML", "html", "false" },
        { "spreadsheetML", "Excel", "excel", "true" },
        { "CSV", "Delimited text (CSV)", "csv", "true" },
        { "XML", "XML", "xml", "false" } };
    private static final String[][] VIEWERS = {
        { "report", "PDF", "HTML", "spreadsheetML", "CSV", "XML" },
        { "interactiveReport", "HTML" },
        { "query", "HTML", "CSV" } };
    private final Map<String, String[]> formats = new HashMap<String, String[]>();
    private final Map<String, List<String>> viewers = new HashMap<String, List<String>>();
    private volatile boolean initialized;

    public static NavSystem getInstance()
    {
        return instance;
    }

    public boolean isInitialized()
    {
        return initialized;
    }

    public synchronized void initialize()
    {
        for (String[] format : FORMATS)
            formats.put(format[0], format);
        for (String[] viewer : VIEWERS)
            viewers.put(viewer[0], Arrays.asList(viewer).subList(1, viewer.length));
        initialized = true;
    }

    /** The format's row, or one that shows the format's own name, a generic icon and no document. */
    public String[] getFormat(String format)
    {
        String[] row = formats.get(format);
        return row != null ? row : new String[] { format, format, "output", "false" };
    }

    public List<String> getViewerFormats(String viewerClass)
    {
        return viewers.getOrDefault(viewerClass, Arrays.asList());
    }

    public String getUiFormatGraphics(String format)
    {
        return getFormat(format)[2];
    }

    public boolean isUiFormatGraphicsDocument(String format)
    {
        return Boolean.parseBoolean(getFormat(format)[3]);
    }

    public String getPSObjectIcon(String objectClass)
    {
        return objectClass + "_";
    }
}
