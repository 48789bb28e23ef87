// Stand-in for the portal's service context: a thread-safe map of named values.
package com.norbevia.portal.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ContextImpl implements IContext
{
    private final Map<String, Object> properties = new ConcurrentHashMap<String, Object>();

    public Object getProperty(String name)
    {
        return properties.get(name);
    }

    public void setProperty(String name, Object value)
    {
        if (value == null)
            properties.remove(name);
        else
            properties.put(name, value);
    }
}
