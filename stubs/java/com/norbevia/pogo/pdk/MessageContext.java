// Stand-in for the host's message context: the request and response properties of one call.
package com.norbevia.pogo.pdk;

import java.util.HashMap;
import java.util.Map;

public class MessageContext
{
    private final Map<String, Object> properties = new HashMap<String, Object>();
    private String responseName;

    public Object getProperty(String name)
    {
        return properties.get(name);
    }

    public String getStrProperty(String name)
    {
        Object value = properties.get(name);
        return value != null ? value.toString() : null;
    }

    public void setProperty(String name, Object value)
    {
        properties.put(name, value);
    }

    public void setResponseName(String responseName)
    {
        this.responseName = responseName;
    }
}
