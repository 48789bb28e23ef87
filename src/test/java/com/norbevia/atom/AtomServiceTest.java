package com.norbevia.atom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norbevia.atom.service.AtomService;
import com.norbevia.cclcfgapi.ICCLConfiguration;
import com.norbevia.pogo.pdk.Configuration;
import com.norbevia.pogo.pdk.MessageContext;
import com.norbevia.pogo.pdk.PogoEngine;
import com.norbevia.pogo.pdk.PogoException;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class AtomServiceTest
{
    @Test
    public void lifecycleFailsAnUnknownTargetAndDisposes() throws Exception
    {
        DispatcherClient client = new DispatcherClient();
        // /nothing matches no handler, so the answer is the generic 500 text rather than an error
        // document.
        DispatcherClient.Response r = client.get("/nothing", "alice-passport");
        assertEquals(500, r.status);
        assertEquals("Failed to handle atom request", r.body);
        // A known target right after the failure shows that the service still answers.
        assertEquals(200, client.get("/cm/applications", "alice-passport").status);
        client.dispatcher.stop();
        // After stop the connection is refused and get throws IOException; reaching fail means the
        // dispatcher still answered.
        try
        {
            client.get("/cm/applications", "alice-passport");
            fail("the dispatcher still answers after stop");
        }
        catch (IOException expected)
        {
        }
    }

    @Test
    public void aFailedConfigureFailsEachRequestUntilAConfigureSucceeds() throws Exception
    {
        Map<String, String> values = new HashMap<String, String>();
        values.put("internalDispatcher", "no url");
        values.put("contentManager", "http://127.0.0.1:9/p2pd/servlet");
        // The anonymous configuration reads the map on each getValue call, so a value changed
        // later reaches the service on reconfigure.
        Configuration config = new Configuration(new ICCLConfiguration()
        {
            public String getValue(String name, boolean required)
            {
                return values.get(name);
            }

            public String resolveEffectivePath(String path)
            {
                return path;
            }
        });
        Map<String, String> attributes = new HashMap<String, String>();
        attributes.put("application", "atom");
        AtomService service = new AtomService();
        service.compose_impl(new PogoEngine(new File("stubs/data"), attributes));
        service.configure(config);
        service.initialize();
        // While the dispatcher URL cannot be parsed, the request fails with the
        // MalformedURLException itself as the deepest cause.
        assertTrue(failure(service) instanceof MalformedURLException);
        values.put("internalDispatcher", "http://127.0.0.1:9/p2pd/servlet/dispatch");
        service.reconfigure(config);
        // Once reconfigured with a well-formed URL, the cause becomes the service's own failure,
        // with the message id atomfeed.request.failed.
        assertEquals("atomfeed.request.failed", failure(service).getMessage());
        service.dispose();
    }

    /** The cause of the failure of a request that no handler takes. */
    private static Throwable failure(AtomService service)
    {
        MessageContext mc = new MessageContext();
        mc.setProperty("target", "/nothing");
        try
        {
            service.invokeImpl(mc);
        }
        catch (PogoException e)
        {
            // The helper returns the second-level cause where one exists and the first-level cause
            // otherwise, so both wrappings above can be checked.
            return e.getCause().getCause() != null ? e.getCause().getCause() : e.getCause();
        }
        // This is reached only when invokeImpl returns normally.
        throw new AssertionError("the request did not fail");
    }
}
