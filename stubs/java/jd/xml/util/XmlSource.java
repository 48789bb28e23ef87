// Stand-in for the XSLT processor's input: a stream source; the flag is not used by this stand-in.
package jd.xml.util;

import java.io.InputStream;

import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;

public class XmlSource
{
    private final StreamSource source;

    public XmlSource(String systemId, InputStream in, boolean flag)
    {
        source = new StreamSource(in, systemId);
    }

    public Source getSource()
    {
        return source;
    }
}
