package com.norbevia.atom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.IOException;

import org.junit.Test;

public class AtomServiceTest
{
    @Test
    public void lifecycleFailsAnUnknownTargetAndDisposes() throws Exception
    {
        DispatcherClient client = new DispatcherClient();
        DispatcherClient.Response r = client.get("/nothing", "alice-passport");
        assertEquals(500, r.status);
        assertEquals("Failed to handle atom request", r.body);
        assertEquals(200, client.get("/cm/applications", "alice-passport").status);
        client.dispatcher.stop();
        try
        {
            client.get("/cm/applications", "alice-passport");
            fail("the dispatcher still answers after stop");
        }
        catch (IOException expected)
        {
        }
    }
}
