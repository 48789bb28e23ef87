// Stand-in for the portal's Atom person construct.
package com.norbevia.portal.schemas.atom;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public class Person
{
    private String name;

    public void setName(String name)
    {
        this.name = name;
    }

    void write(XMLStreamWriter w, String tag) throws XMLStreamException
    {
        w.writeStartElement(tag);
        Text.writeElement(w, "name", name, null);
        w.writeEndElement();
    }
}
