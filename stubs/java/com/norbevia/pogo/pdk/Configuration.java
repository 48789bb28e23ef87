// Stand-in for the host's handler configuration.
package com.norbevia.pogo.pdk;

import com.norbevia.cclcfgapi.ICCLConfiguration;

public class Configuration
{
    private final ICCLConfiguration cclConfiguration;

    public Configuration(ICCLConfiguration cclConfiguration)
    {
        this.cclConfiguration = cclConfiguration;
    }

    public ICCLConfiguration getICCLConfiguration()
    {
        return cclConfiguration;
    }
}
