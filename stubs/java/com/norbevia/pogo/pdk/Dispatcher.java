// Stand-in for the dispatcher that hosts the service: the start command of this project. It builds the
// engine and the configuration, composes, configures and initializes AtomService, serves
// <gateway>/atom/<target> (gateway = http://127.0.0.1:<port>/p2pd/servlet/dispatch) through invokeImpl,
// serves the CM stand-in under /p2pd/cm, and disposes the service when it stops.
// Settings: -Datom.port (default 9300, 0 picks a free port) and -Datom.data (default stubs/data).
package com.norbevia.pogo.pdk;

import com.norbevia.atom.service.AtomService;
import com.norbevia.cclcfgapi.ICCLConfiguration;
import com.norbevia.portal.utils.Parameters;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Dispatcher
{
    private static final String ATOM_PREFIX = "/p2pd/servlet/dispatch/atom";
    private final HttpServer server;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final ContentManagerStandIn contentManager;
    private final AtomService service = new AtomService();
    private final String base;

    public Dispatcher(int port, File dataFolder) throws IOException, PogoException
    {
        contentManager = new ContentManagerStandIn(new File(dataFolder, "cm/content.json"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + getPort() + "/p2pd";
        Map<String, String> values = new HashMap<String, String>();
        values.put("internalDispatcher", base + "/servlet/dispatch");
        values.put("contentManager", base + "/servlet");
        ICCLConfiguration cclConfiguration = new ICCLConfiguration()
        {
            public String getValue(String name, boolean required)
            {
                return values.get(name);
            }

            public String resolveEffectivePath(String path)
            {
                return new File(dataFolder, path).getPath();
            }
        };
        Map<String, String> attributes = new HashMap<String, String>();
        attributes.put("application", "atom");
        service.compose_impl(new PogoEngine(dataFolder, attributes));
        service.configure(new Configuration(cclConfiguration));
        service.initialize();
        server.createContext("/p2pd/cm/", contentManager);
        server.createContext(ATOM_PREFIX, this::dispatch);
        server.setExecutor(executor);
        server.start();
    }

    public int getPort()
    {
        return server.getAddress().getPort();
    }

    public String getGateway()
    {
        return base + "/servlet/dispatch";
    }

    public void stop()
    {
        server.stop(0);
        executor.shutdown();
        service.dispose();
    }

    private void dispatch(HttpExchange exchange) throws IOException
    {
        String passport = cookie(exchange, "cam_passport");
        MessageContext mc = new MessageContext();
        mc.setProperty("requestID", UUID.randomUUID().toString());
        mc.setProperty("auth.passportid", passport);
        mc.setProperty("target", exchange.getRequestURI().getPath().substring(ATOM_PREFIX.length()));
        mc.setProperty("parameters", parameters(exchange.getRequestURI().getRawQuery()));
        mc.setProperty("gateway", getGateway());
        mc.setProperty("webContent", base);
        mc.setProperty("request.envelope", contentManager.envelope(passport));
        int status;
        String contentType = "text/plain; charset=UTF-8";
        byte[] body;
        try
        {
            service.invokeImpl(mc);
            status = Integer.parseInt(mc.getStrProperty("response.status_code"));
            InputStream attachment = (InputStream) ((Iterator<?>) mc.getProperty("response.attachments")).next();
            String response = new String(attachment.readAllBytes(), StandardCharsets.UTF_8);
            int end = response.indexOf("\r\n\r\n");
            contentType = response.substring("Content-Type: ".length(), end);
            body = response.substring(end + 4).getBytes(StandardCharsets.UTF_8);
        }
        catch (PogoException e)
        {
            status = 500;
            body = e.getMessage().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(body);
        }
    }

    static String cookie(HttpExchange exchange, String name)
    {
        for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", List.of()))
            for (String pair : header.split(";"))
                if (pair.trim().startsWith(name + "="))
                    return pair.trim().substring(name.length() + 1);
        return null;
    }

    private static Parameters parameters(String rawQuery)
    {
        Parameters parameters = new Parameters();
        for (String pair : rawQuery != null ? rawQuery.split("&") : new String[0])
        {
            if (pair.isEmpty())
                continue;
            String[] nv = pair.split("=", 2);
            parameters.add(URLDecoder.decode(nv[0], StandardCharsets.UTF_8), nv.length > 1 ? URLDecoder.decode(nv[1], StandardCharsets.UTF_8) : "");
        }
        return parameters;
    }

    public static void main(String[] args) throws Exception
    {
        Dispatcher dispatcher = new Dispatcher(Integer.getInteger("atom.port", 9300), new File(System.getProperty("atom.data", "stubs/data")));
        Runtime.getRuntime().addShutdownHook(new Thread(dispatcher::stop));
        System.err.println("Atom service at " + dispatcher.getGateway() + "/atom/<target>");
    }
}
