package com.norbevia.atom;

import com.norbevia.pogo.pdk.Dispatcher;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Starts the dispatcher stand-in on a free port and sends it requests. */
class DispatcherClient
{
    final Dispatcher dispatcher;

    DispatcherClient() throws Exception
    {
        dispatcher = new Dispatcher(0, new File("stubs/data"));
    }

    Response get(String target, String passport) throws IOException
    {
        // get takes targets under the gateway's /atom path. fetch takes a whole URL, such as a
        // link followed from a feed.
        return fetch(dispatcher.getGateway() + "/atom" + target, passport);
    }

    static Response fetch(String url, String passport) throws IOException
    {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // A null passport sends no cookie at all.
        if (passport != null)
            c.setRequestProperty("Cookie", "cam_passport=" + passport);
        int status = c.getResponseCode();
        // HttpURLConnection throws from getInputStream on 4xx and 5xx statuses, so error bodies
        // are read from getErrorStream instead. That stream can be null, and the body is then
        // empty.
        InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
        return new Response(status, c.getContentType(), in != null ? new String(in.readAllBytes(), StandardCharsets.UTF_8) : "");
    }

    static class Response
    {
        final int status;
        final String type;
        final String body;

        Response(int status, String type, String body)
        {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        /** The text of every element with this name, in order. */
        List<String> all(String tag)
        {
            List<String> found = new ArrayList<String>();
            // The tag goes into the pattern as given, so a prefixed name such as cm:objectClass
            // matches literally. Elements whose text holds further markup are not matched, since
            // the captured text may contain no <.
            Matcher m = Pattern.compile("<" + tag + "(?: [^>]*)?>([^<]*)</" + tag + ">").matcher(body);
            while (m.find())
                found.add(m.group(1));
            return found;
        }

        /** The href of the feed's link with this rel, unescaped, or null. */
        String link(String rel)
        {
            Matcher m = Pattern.compile("<link rel=\"" + rel + "\"[^>]*href=\"([^\"]*)\"").matcher(body);
            // Only the first match counts, and rel must be the first attribute of the link. &amp;
            // is turned back into & so that the href can be fetched as a URL.
            return m.find() ? m.group(1).replace("&amp;", "&") : null;
        }
    }
}
