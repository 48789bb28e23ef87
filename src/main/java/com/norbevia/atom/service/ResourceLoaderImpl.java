/*
 * Resolves resource paths for the atom service, relative to a base path given at construction;
 * configure registers it as "resourceLoader" with base "com/norbevia/atom/request". Load method 2
 * goes through this class's class loader with the base prefixed, and any other method goes to the
 * engine context with the path as given. getResource ignores the load method and always prefixes
 * the base. A null path returns null.
 */
package com.norbevia.atom.service;

import com.norbevia.pogo.pdk.PogoEngine;
import com.norbevia.portal.fragment.ResourceLoader;
import com.norbevia.portal.fragment.server.DashboardException;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class ResourceLoaderImpl implements ResourceLoader
{

    private PogoEngine engine;
    private String base;

    public ResourceLoaderImpl(PogoEngine engine, String base)
    {
        this.engine = engine;
        this.base = base;
    }

    public InputStream getResourceAsStream(int loadMethod, String path)
    {
        if (path != null)
        {
            InputStream is = null;
            switch (loadMethod)
            {
                // load method 2: class loader, relative to the base path
                case 2:
                    // Inserts exactly one slash: with base "com/norbevia/atom/request", both
                    // "feed.xsl" and "/feed.xsl" become "com/norbevia/atom/request/feed.xsl".
                    path = base + (path.startsWith("/") ? "" : "/") + path;
                    is = getClass().getClassLoader().getResourceAsStream(path);
                    break;
                default:
                    is = engine.getContext().getResourceAsStream(path);
                    break;
            }
            return is;
        }
        return null;
    }

    public URL getResource(int loadMethod, String path) throws DashboardException
    {
        if (path != null)
        {
            try
            {
                // The base is prefixed here even though the default case of getResourceAsStream
                // does not prefix it.
                path = base + (path.startsWith("/") ? "" : "/") + path;
                return engine.getContext().getResource(path);
            }
            catch (MalformedURLException e)
            {
                // The message shows the already prefixed path.
                throw new DashboardException("Failed to get resource, path=" + path, e);
            }
        }
        return null;
    }
}
