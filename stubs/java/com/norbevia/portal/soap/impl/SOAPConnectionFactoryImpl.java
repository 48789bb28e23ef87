// Stand-in for the portal's SOAP connection factory; no job of this service opens a SOAP connection.
package com.norbevia.portal.soap.impl;

import com.norbevia.portal.utils.IContext;

public class SOAPConnectionFactoryImpl
{
    protected final IContext context;

    public SOAPConnectionFactoryImpl(IContext context)
    {
        this.context = context;
    }
}
