// Stand-in for the portal's bus connection: the names of the bus endpoints.
package com.norbevia.portal.soap.impl;

public class BusConnectionImpl
{
    public static final String BUS_DISPATCHER = "dispatcher";
    public static final String BUS_CM = "contentManager";
}
