package com.norbevia.atom;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/** Runs a test class against one dispatcher stand-in on a free port. */
public abstract class DispatcherTest
{
    /**
     * Shared by every test of the class, so a test must not stop it.
     */
    protected static DispatcherClient client;

    @BeforeClass
    public static void start() throws Exception
    {
        client = new DispatcherClient();
    }

    @AfterClass
    public static void stop()
    {
        client.dispatcher.stop();
    }
}
