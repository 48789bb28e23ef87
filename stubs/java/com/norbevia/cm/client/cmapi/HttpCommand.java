// Stand-in for the CM client's command: one HTTP GET to the CM with the passport cookie.
package com.norbevia.cm.client.cmapi;

import com.norbevia.cmutils.http.HttpMethodFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.Cookie;

public class HttpCommand
{
    private final HttpMethodFactory methodFactory;
    private final Cookie passport;
    private final String path;
    private String responseBody;

    HttpCommand(HttpMethodFactory methodFactory, Cookie passport, String path)
    {
        this.methodFactory = methodFactory;
        this.passport = passport;
        this.path = path;
    }

    /** Sends the request and answers the HTTP status; the body is kept for getResponseBody. */
    public int execute() throws IOException
    {
        HttpURLConnection connection = methodFactory.createGet(path);
        connection.setRequestProperty("Cookie", passport.getName() + "=" + passport.getValue());
        int status = connection.getResponseCode();
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        responseBody = in != null ? new String(in.readAllBytes(), StandardCharsets.UTF_8) : "";
        if (in != null)
            in.close();
        return status;
    }

    public String getResponseBody()
    {
        return responseBody;
    }
}
