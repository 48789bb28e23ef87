// Stand-in for the portal's stylesheet factory: compiles class path stylesheets with the JDK's
// javax.xml.transform and caches them until reinitialize.
package com.norbevia.portal.fragment;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.transform.Templates;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamSource;

import jd.xml.xslt.Stylesheet;

public class XSLTFactory
{
    private static final XSLTFactory instance = new XSLTFactory();
    private final Map<String, Templates> cache = new ConcurrentHashMap<String, Templates>();

    public static XSLTFactory getInstance()
    {
        return instance;
    }

    public static void reinitialize()
    {
        instance.cache.clear();
    }

    /** The stylesheet at a class path resource; the second argument is not used by this stand-in. */
    public Stylesheet getStylesheet(String path, Object options) throws Exception
    {
        Templates templates = cache.get(path);
        if (templates == null)
        {
            URL url = XSLTFactory.class.getClassLoader().getResource(path);
            if (url == null)
                throw new IllegalArgumentException("No stylesheet at " + path);
            try (InputStream in = url.openStream())
            {
                templates = TransformerFactory.newInstance().newTemplates(new StreamSource(in, url.toString()));
            }
            cache.put(path, templates);
        }
        return new Stylesheet(templates.newTransformer());
    }
}
