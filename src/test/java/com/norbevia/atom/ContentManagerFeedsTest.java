package com.norbevia.atom;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class ContentManagerFeedsTest extends DispatcherTest
{
    @Test
    public void listsTheChildrenOfAPathOrAnId() throws Exception
    {
        DispatcherClient.Response r = client.get("/cm/path/Team%20Content/Finance", "alice-passport");
        assertEquals(200, r.status);
        assertEquals("application/atom+xml", r.type);
        // The titles stay escaped because Response.all returns raw element text. The folder's own
        // title comes first.
        assertEquals(Arrays.asList("Finance", "Budget &amp; Forecast"), r.all("title"));
        assertEquals(client.dispatcher.getGateway() + "/atom/cm/id/R3", r.link("alternate"));
        // Fetched by the id iFinance, the same folder lists the same titles as it does by path.
        assertEquals(r.all("title"), client.get("/id/iFinance", "alice-passport").all("title"));
    }

    @Test
    public void listsTheApplications() throws Exception
    {
        DispatcherClient.Response r = client.get("/cm/applications", "alice-passport");
        assertEquals(Arrays.asList("applications", "Planning", "Board Pack"), r.all("title"));
        assertEquals(Arrays.asList("application", "application"), r.all("cm:objectClass"));
    }

    @Test
    public void answersPipelineFailuresWithTheErrorDocument() throws Exception
    {
        // Adding the debug parameter still gives a 404 for an unknown id.
        ReportVersionsTest.assertError(client.get("/cm/id/nope?atom-debug=trace,restart", "alice-passport"), 404, "Client");
        ReportVersionsTest.assertError(client.get("/path/Team%20Content/Nowhere", "alice-passport"), 404, "Client");
        ReportVersionsTest.assertError(client.get("/cm/applications", "stranger"), 401, "camAuthUserRecoverable");
        ReportVersionsTest.assertError(client.get("/cm/other", "alice-passport"), 500, "PipelineException");
    }
}
