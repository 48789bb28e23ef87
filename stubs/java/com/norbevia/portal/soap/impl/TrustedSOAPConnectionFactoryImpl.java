// Stand-in for the portal's trusted SOAP connection factory; no job of this service opens a SOAP
// connection.
package com.norbevia.portal.soap.impl;

import com.norbevia.portal.utils.IContext;

public class TrustedSOAPConnectionFactoryImpl extends SOAPConnectionFactoryImpl
{
    private final String trustName;

    public TrustedSOAPConnectionFactoryImpl(IContext context, String trustName)
    {
        super(context);
        this.trustName = trustName;
    }
}
