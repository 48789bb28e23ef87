// Stand-in for the portal's StAX factory, on the JDK's javax.xml.stream.
package com.norbevia.portal.xml.stream;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

public class XMLStreamFactory
{
    private static final XMLInputFactory inputFactory = XMLInputFactory.newInstance();
    private static final XMLOutputFactory outputFactory = XMLOutputFactory.newInstance();

    public static XMLStreamWriter createXMLStreamWriter(OutputStream out) throws XMLStreamException
    {
        return outputFactory.createXMLStreamWriter(out, "UTF-8");
    }

    public static XMLStreamWriter createXMLStreamWriter(Writer out) throws XMLStreamException
    {
        return outputFactory.createXMLStreamWriter(out);
    }

    public static XMLStreamReader createXMLStreamReader(InputStream in) throws XMLStreamException
    {
        return inputFactory.createXMLStreamReader(in);
    }

    public static XMLStreamReader createXMLStreamReader(Reader in) throws XMLStreamException
    {
        return inputFactory.createXMLStreamReader(in);
    }
}
