// Stand-in for the portal's SOAP fault: a fault code and a fault string.
package com.norbevia.portal.soap;

import javax.xml.namespace.QName;

public class SOAPFault extends Exception
{
    private static final long serialVersionUID = 1L;
    private final QName faultCode;

    public SOAPFault(QName faultCode, String faultString)
    {
        super(faultString);
        this.faultCode = faultCode;
    }

    public QName getFaultCode()
    {
        return faultCode;
    }

    public String getFaultString()
    {
        return getMessage();
    }
}
