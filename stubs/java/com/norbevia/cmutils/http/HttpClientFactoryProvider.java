// Stand-in for the CM HTTP utilities' factory provider.
package com.norbevia.cmutils.http;

public class HttpClientFactoryProvider
{
    private static final HttpClientFactory instance = new HttpClientFactory();

    public static HttpClientFactory getInstance()
    {
        return instance;
    }
}
