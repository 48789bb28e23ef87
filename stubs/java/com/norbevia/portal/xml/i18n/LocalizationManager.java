// Stand-in for the portal's localization manager: initialize drops the cached message bundles so
// they are read again.
package com.norbevia.portal.xml.i18n;

import java.util.ResourceBundle;

public class LocalizationManager
{
    private static final LocalizationManager instance = new LocalizationManager();

    public static LocalizationManager getInstance()
    {
        return instance;
    }

    public void initialize()
    {
        ResourceBundle.clearCache();
    }
}
