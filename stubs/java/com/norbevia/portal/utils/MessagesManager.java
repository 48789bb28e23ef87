// Stand-in for the portal's message catalogue: looks message ids up in the named resource bundles,
// and falls back to the id itself.
package com.norbevia.portal.utils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class MessagesManager
{
    private static final MessagesManager instance = new MessagesManager();
    private final List<String> bundles = new ArrayList<String>();

    public static MessagesManager getInstance()
    {
        return instance;
    }

    public synchronized void initialize(List<?> bundleNames)
    {
        for (Object name : bundleNames)
            if (!bundles.contains(name))
                bundles.add(name.toString());
    }

    public synchronized String getMessage(String id, Object[] args)
    {
        for (String bundle : bundles)
        {
            try
            {
                return MessageFormat.format(ResourceBundle.getBundle(bundle).getString(id), args);
            }
            catch (MissingResourceException e)
            {
                // not in this bundle
            }
        }
        return id;
    }
}
