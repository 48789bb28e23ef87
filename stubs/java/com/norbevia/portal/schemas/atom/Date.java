// Stand-in for the portal's Atom date construct, written as an RFC 3339 time in UTC.
package com.norbevia.portal.schemas.atom;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public class Date
{
    private Calendar value;

    public void setValue(Calendar value)
    {
        this.value = value;
    }

    void write(XMLStreamWriter w, String tag) throws XMLStreamException
    {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        Text.writeElement(w, tag, format.format(value.getTime()), null);
    }
}
