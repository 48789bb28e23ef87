// Stand-in for the host engine: its context reads resources from files under a data folder, and it
// holds the handler's attributes.
package com.norbevia.pogo.pdk;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

public class PogoEngine
{
    private final Context context;
    private final Map<String, String> attributes;

    public PogoEngine(File dataFolder, Map<String, String> attributes)
    {
        this.context = new Context(dataFolder);
        this.attributes = attributes;
    }

    public Context getContext()
    {
        return context;
    }

    String getAttribute(String name)
    {
        return attributes.get(name);
    }

    public static class Context
    {
        private final File folder;

        Context(File folder)
        {
            this.folder = folder;
        }

        public InputStream getResourceAsStream(String path)
        {
            try
            {
                return new FileInputStream(new File(folder, path));
            }
            catch (FileNotFoundException e)
            {
                return null;
            }
        }

        public URL getResource(String path) throws MalformedURLException
        {
            File file = new File(folder, path);
            return file.exists() ? file.toURI().toURL() : null;
        }
    }
}
