// Stand-in for the bus envelope helpers.
package com.norbevia.pogo.util;

import com.norbevia.pogo.pdk.BIBusEnvelope;

public class BIBusEnvelopeUtils
{
    public static void copyNamespacesTo(BIBusEnvelope from, BIBusEnvelope to)
    {
        to.getNamespaces().putAll(from.getNamespaces());
    }
}
