// Stand-in for the portal's Atom text construct: a value and its language.
package com.norbevia.portal.schemas.atom;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public class Text
{
    private String value;
    private String lang;

    public void setValue(String value)
    {
        this.value = value;
    }

    public void setLang(String lang)
    {
        this.lang = lang;
    }

    void write(XMLStreamWriter w, String tag) throws XMLStreamException
    {
        writeElement(w, tag, value, lang);
    }

    static void writeElement(XMLStreamWriter w, String tag, String value, String lang) throws XMLStreamException
    {
        w.writeStartElement(tag);
        if (lang != null)
            w.writeAttribute("xml", "http://www.w3.org/XML/1998/namespace", "lang", lang);
        if (value != null)
            w.writeCharacters(value);
        w.writeEndElement();
    }
}
