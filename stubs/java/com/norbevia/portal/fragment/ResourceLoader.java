// Stand-in for the portal's resource loader.
package com.norbevia.portal.fragment;

import com.norbevia.portal.fragment.server.DashboardException;

import java.io.InputStream;
import java.net.URL;

public interface ResourceLoader
{
    InputStream getResourceAsStream(int loadMethod, String path);

    URL getResource(int loadMethod, String path) throws DashboardException;
}
