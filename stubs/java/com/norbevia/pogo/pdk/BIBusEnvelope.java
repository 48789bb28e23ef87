// Stand-in for the bus envelope: a header, namespaces, and the account's preferences and capabilities.
package com.norbevia.pogo.pdk;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class BIBusEnvelope
{
    private BIBusHeader header = new BIBusHeader(new HashMap<String, String>());
    private final Map<String, String> preferences;
    private final Set<String> capabilities;
    private final Map<String, String> namespaces = new HashMap<String, String>();

    public BIBusEnvelope()
    {
        this(new HashMap<String, String>(), new HashSet<String>());
    }

    public BIBusEnvelope(Map<String, String> preferences, Collection<String> capabilities)
    {
        this.preferences = preferences;
        this.capabilities = new HashSet<String>(capabilities);
    }

    public BIBusHeader getBIBusHeader()
    {
        return header;
    }

    public void setBIBusHeader(BIBusHeader header)
    {
        this.header = header;
    }

    public String getUserPreferenceValue(String name)
    {
        return preferences.get(name);
    }

    public Map<String, String> getNamespaces()
    {
        return namespaces;
    }

    public boolean hasCapability(String name)
    {
        return capabilities.contains(name);
    }

    public static class BIBusHeader
    {
        private final Map<String, String> values;

        BIBusHeader(Map<String, String> values)
        {
            this.values = values;
        }

        public BIBusHeader createCopy()
        {
            return new BIBusHeader(new HashMap<String, String>(values));
        }
    }
}
