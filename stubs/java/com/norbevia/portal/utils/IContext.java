// Stand-in for the portal's service context.
package com.norbevia.portal.utils;

public interface IContext
{
    Object getProperty(String name);

    void setProperty(String name, Object value);
}
