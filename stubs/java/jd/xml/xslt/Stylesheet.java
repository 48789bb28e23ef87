// Stand-in for the XSLT processor's stylesheet: one javax.xml.transform transformer.
package jd.xml.xslt;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;

import jd.xml.util.XmlSource;

public class Stylesheet
{
    private final Transformer transformer;

    public Stylesheet(Transformer transformer)
    {
        this.transformer = transformer;
    }

    public void setParameter(String name, Object value)
    {
        transformer.setParameter(name, value);
    }

    public void transform(XmlSource source, XsltResult result) throws TransformerException
    {
        transformer.transform(source.getSource(), result.getResult());
    }
}
