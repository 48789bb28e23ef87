// Stand-in for the portal's Atom entry.
package com.norbevia.portal.schemas.atom;

import com.norbevia.portal.schemas.AnyElement;

import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public class Entry
{
    private Id id;
    private Text title;
    private Date published;
    private Date updated;
    private Text summary;
    private final List<Link> links = new ArrayList<Link>();
    private final List<Icon> icons = new ArrayList<Icon>();
    private final List<AnyElement> extensions = new ArrayList<AnyElement>();

    public void setId(Id id)
    {
        this.id = id;
    }

    public void setTitle(Text title)
    {
        this.title = title;
    }

    public void setPublished(Date published)
    {
        this.published = published;
    }

    public void setUpdated(Date updated)
    {
        this.updated = updated;
    }

    public void setSummary(Text summary)
    {
        this.summary = summary;
    }

    public void addLink(Link link)
    {
        links.add(link);
    }

    public void addIcon(Icon icon)
    {
        icons.add(icon);
    }

    /** Adds an extension element. */
    public void addValue13(AnyElement value)
    {
        extensions.add(value);
    }

    void write(XMLStreamWriter w) throws XMLStreamException
    {
        w.writeStartElement("entry");
        if (id != null)
            id.write(w, "id");
        if (title != null)
            title.write(w, "title");
        if (published != null)
            published.write(w, "published");
        if (updated != null)
            updated.write(w, "updated");
        if (summary != null)
            summary.write(w, "summary");
        for (Link link : links)
            link.write(w, "link");
        for (Icon icon : icons)
            icon.write(w, "icon");
        for (AnyElement extension : extensions)
            extension.write(w);
        w.writeEndElement();
    }
}
