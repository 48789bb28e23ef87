// Stand-in for the CM HTTP utilities' client factory.
package com.norbevia.cmutils.http;

public class HttpClientFactory
{
    public HttpMethodFactory getHttpMethodFactory(String baseURL)
    {
        return new HttpMethodFactory(baseURL);
    }
}
