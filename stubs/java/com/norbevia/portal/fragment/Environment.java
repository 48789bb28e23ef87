// Stand-in for the portal's request environment.
package com.norbevia.portal.fragment;

public interface Environment
{
    void setResponseStatus(int status);

    void setResponseContentType(String contentType);
}
