// Stand-in for the host's configuration API: the values the dispatcher stand-in hands to the service.
package com.norbevia.cclcfgapi;

public interface ICCLConfiguration
{
    String getValue(String name, boolean required);

    String resolveEffectivePath(String path);
}
