// Stand-in for the repository plug-in framework's resource loader.
package com.norbevia.cm.repositoryPluginFramework;

import java.io.InputStream;

public interface IPluginResourceLoader
{
    InputStream getResourceInputStream(String path);

    String[] listResourceNames(String path);
}
