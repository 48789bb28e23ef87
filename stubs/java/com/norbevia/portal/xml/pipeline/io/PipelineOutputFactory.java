// Stand-in for the portal's pipeline output factory: outputs are in-memory buffers.
package com.norbevia.portal.xml.pipeline.io;

import com.norbevia.portal.utils.io.SharedByteArrayOutputStream;
import com.norbevia.portal.xml.stream.XMLStreamFactory;

import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public class PipelineOutputFactory
{
    private static final PipelineOutputFactory instance = new PipelineOutputFactory();

    public static PipelineOutputFactory getInstance()
    {
        return instance;
    }

    public IPipelineOutput createOutput()
    {
        return new BufferOutput();
    }

    private static class BufferOutput implements IPipelineOutput
    {
        private final SharedByteArrayOutputStream buffer = new SharedByteArrayOutputStream(4096);

        public XMLStreamWriter getXMLStreamWriter()
        {
            try
            {
                return XMLStreamFactory.createXMLStreamWriter(buffer);
            }
            catch (XMLStreamException e)
            {
                throw new IllegalStateException(e);
            }
        }

        public OutputStream getOutputStream()
        {
            return buffer;
        }

        public InputStream toInputStream()
        {
            return buffer.toStream();
        }
    }
}
