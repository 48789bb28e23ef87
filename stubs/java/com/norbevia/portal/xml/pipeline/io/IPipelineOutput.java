// Stand-in for the portal's pipeline output.
package com.norbevia.portal.xml.pipeline.io;

import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.stream.XMLStreamWriter;

public interface IPipelineOutput
{
    XMLStreamWriter getXMLStreamWriter();

    OutputStream getOutputStream();

    InputStream toInputStream();
}
