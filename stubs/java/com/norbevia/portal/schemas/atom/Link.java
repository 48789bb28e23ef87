// Stand-in for the portal's Atom link.
package com.norbevia.portal.schemas.atom;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public class Link
{
    private String rel;
    private String type;
    private String href;

    public void setRel(String rel)
    {
        this.rel = rel;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public void setHref(String href)
    {
        this.href = href;
    }

    void write(XMLStreamWriter w, String tag) throws XMLStreamException
    {
        w.writeEmptyElement(tag);
        if (rel != null)
            w.writeAttribute("rel", rel);
        if (type != null)
            w.writeAttribute("type", type);
        if (href != null)
            w.writeAttribute("href", href);
    }
}
