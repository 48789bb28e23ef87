// Stand-in for the XSLT processor's result: a stream result; the system id and the flag are not used by this stand-in.
package jd.xml.xslt;

import java.io.OutputStream;

import javax.xml.transform.Result;
import javax.xml.transform.stream.StreamResult;

public class XsltResult
{
    private final StreamResult result;

    public XsltResult(String systemId, OutputStream out, boolean flag)
    {
        result = new StreamResult(out);
    }

    Result getResult()
    {
        return result;
    }
}
