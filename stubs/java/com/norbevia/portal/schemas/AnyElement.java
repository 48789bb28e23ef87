// Stand-in for the portal's schema holder of any XML element: read takes one element from a StAX
// reader, write gives it back with its namespaces.
package com.norbevia.portal.schemas;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.stax.StAXSource;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class AnyElement
{
    private Element element;

    public void read(XMLStreamReader reader) throws XMLStreamException
    {
        try
        {
            DOMResult result = new DOMResult();
            TransformerFactory.newInstance().newTransformer().transform(new StAXSource(reader), result);
            element = ((Document) result.getNode()).getDocumentElement();
        }
        catch (TransformerException e)
        {
            throw new XMLStreamException(e);
        }
    }

    public void write(XMLStreamWriter writer) throws XMLStreamException
    {
        write(writer, element);
    }

    private static void write(XMLStreamWriter writer, Element e) throws XMLStreamException
    {
        String prefix = e.getPrefix() != null ? e.getPrefix() : "";
        String ns = e.getNamespaceURI() != null ? e.getNamespaceURI() : "";
        writer.writeStartElement(prefix, e.getLocalName(), ns);
        if (!ns.isEmpty())
            writer.writeNamespace(prefix, ns);
        NamedNodeMap attributes = e.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++)
        {
            Attr a = (Attr) attributes.item(i);
            if (!"xmlns".equals(a.getPrefix()) && !"xmlns".equals(a.getName()))
                writer.writeAttribute(a.getName(), a.getValue());
        }
        for (Node child = e.getFirstChild(); child != null; child = child.getNextSibling())
        {
            if (child instanceof Element)
                write(writer, (Element) child);
            else if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE)
                writer.writeCharacters(child.getNodeValue());
        }
        writer.writeEndElement();
    }
}
