// Stand-in for the portal's Atom feed: write gives the whole Atom document.
package com.norbevia.portal.schemas.atom;

import com.norbevia.portal.schemas.AnyElement;

import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public class Feed
{
    private final List<Person> authors = new ArrayList<Person>();
    private final List<Person> contributors = new ArrayList<Person>();
    private Text title;
    private Id id;
    private final List<Link> links = new ArrayList<Link>();
    private final List<AnyElement> extensions = new ArrayList<AnyElement>();
    private final List<Entry> entries = new ArrayList<Entry>();

    public void addAuthor(Person author)
    {
        authors.add(author);
    }

    public void addContributor(Person contributor)
    {
        contributors.add(contributor);
    }

    public void setTitle(Text title)
    {
        this.title = title;
    }

    public void setId(Id id)
    {
        this.id = id;
    }

    public void addLink(Link link)
    {
        links.add(link);
    }

    public void addEntry(Entry entry)
    {
        entries.add(entry);
    }

    /** Adds an extension element. */
    public void addValue14(AnyElement value)
    {
        extensions.add(value);
    }

    public void write(XMLStreamWriter w) throws XMLStreamException
    {
        w.writeStartDocument("UTF-8", "1.0");
        w.writeStartElement("feed");
        w.writeDefaultNamespace("http://www.w3.org/2005/Atom");
        for (Person author : authors)
            author.write(w, "author");
        for (Person contributor : contributors)
            contributor.write(w, "contributor");
        if (title != null)
            title.write(w, "title");
        if (id != null)
            id.write(w, "id");
        for (Link link : links)
            link.write(w, "link");
        for (AnyElement extension : extensions)
            extension.write(w);
        for (Entry entry : entries)
            entry.write(w);
        w.writeEndElement();
        w.writeEndDocument();
    }
}
