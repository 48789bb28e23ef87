// Stand-in for the CM HTTP utilities' method factory: opens GET connections under a base URL, with
// the JDK's HttpURLConnection.
package com.norbevia.cmutils.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpMethodFactory
{
    private final String baseURL;

    public HttpMethodFactory(String baseURL)
    {
        this.baseURL = baseURL;
    }

    public HttpURLConnection createGet(String path) throws IOException
    {
        HttpURLConnection connection = (HttpURLConnection) new URL(baseURL + path).openConnection();
        connection.setRequestMethod("GET");
        return connection;
    }
}
