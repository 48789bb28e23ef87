// Stand-in for the XTS extension functions that turn dates between the user's time zone and UTC.
package com.norbevia.xts.ext;

import com.norbevia.cps.bseries.xts.repository.QueryParameter;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class XTSExt
{
    private static final String[] LOCAL_FORMATS = { "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd'T'HH:mm", "yyyy-MM-dd" };

    /**
     * A date or date and time in the given time zone ("2026-01-05", "2026-01-05T10:30" or
     * "2026-01-05T10:30:00") as a UTC time in the repository's format.
     */
    public static String formatDateToUTC(String localDate, String timeZoneID) throws ParseException
    {
        for (String pattern : LOCAL_FORMATS)
        {
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            format.setLenient(false);
            format.setTimeZone(timeZone(timeZoneID));
            ParsePosition pos = new ParsePosition(0);
            java.util.Date date = format.parse(localDate, pos);
            if (date != null && pos.getIndex() == localDate.length())
                return QueryParameter.createDateFormatter().format(date);
        }
        throw new ParseException("Not a date: " + localDate, 0);
    }

    /** A UTC time in the repository's format, shown in the given time zone and locale. */
    public static String formatDateFromUTC(String utcDate, int dateStyle, int timeStyle, String timeZoneID, String locale) throws ParseException
    {
        java.util.Date date = QueryParameter.createDateFormatter().parse(utcDate);
        DateFormat format = DateFormat.getDateTimeInstance(dateStyle, timeStyle, locale != null ? Locale.forLanguageTag(locale) : Locale.getDefault());
        format.setTimeZone(timeZone(timeZoneID));
        return format.format(date);
    }

    private static TimeZone timeZone(String timeZoneID)
    {
        return TimeZone.getTimeZone(timeZoneID != null ? timeZoneID : "UTC");
    }
}
