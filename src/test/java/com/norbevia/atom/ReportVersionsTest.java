package com.norbevia.atom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class ReportVersionsTest extends DispatcherTest
{
    @Test
    public void pagesThroughTheVersionsOfTheUsersTenant() throws Exception
    {
        DispatcherClient.Response first = client.get("/ecm/versions/R1", "alice-passport");
        assertEquals(200, first.status);
        assertEquals("application/atom+xml", first.type);
        // The feed's own id comes first, then the entries newest first; this first page holds
        // three of them.
        assertEquals(Arrays.asList("tag:ibm.com,R1", "tag:ibm.com,V5", "tag:ibm.com,V4", "tag:ibm.com,V3"), first.all("id"));
        // the title is the creation time in the user's time zone (New York) and content locale
        assertEquals("Apr 4, 2026, 11:30 PM", first.all("title").get(2));
        // The first page has no previous link.
        assertNull(first.link("previous"));
        // the unfilled goto placeholder is the first page
        assertEquals(first.all("id"), client.get("/ecm/versions/R1?startindex=$startindex", "alice-passport").all("id"));

        // The next link is a full URL taken from the feed, so it is fetched directly. The second
        // page holds the remaining two versions and has no next link.
        DispatcherClient.Response second = DispatcherClient.fetch(first.link("next"), "alice-passport");
        assertEquals(Arrays.asList("tag:ibm.com,R1", "tag:ibm.com,V2", "tag:ibm.com,V1"), second.all("id"));
        assertNull(second.link("next"));
        // Both previous and first lead back from the second page to the same first page.
        assertEquals(first.all("id"), DispatcherClient.fetch(second.link("previous"), "alice-passport").all("id"));
        assertEquals(first.all("id"), DispatcherClient.fetch(second.link("first"), "alice-passport").all("id"));

        DispatcherClient.Response other = client.get("/ecm/versions/R1", "carol-passport");
        // Another passport belongs to another tenant, which sees only V6.
        assertEquals(Arrays.asList("tag:ibm.com,R1", "tag:ibm.com,V6"), other.all("id"));
    }

    @Test
    public void selectsByDateInTheUsersTimeZoneAndSortsAscending() throws Exception
    {
        // V4 was created 2026-04-05 03:30 UTC, which is still April 4 in New York
        DispatcherClient.Response r = client.get("/ecm/versions/R1?sortorder=0&dateafter=2026-02-01&datebefore=2026-04-05", "alice-passport");
        // Only V2 to V4 fall inside the dates, listed oldest first because sortorder=0.
        assertEquals(Arrays.asList("tag:ibm.com,R1", "tag:ibm.com,V2", "tag:ibm.com,V3", "tag:ibm.com,V4"), r.all("id"));
        // The date selection link keeps the sort order and leaves $datebefore and $dateafter as
        // placeholders to be filled in.
        assertTrue(r.link("dateselection").endsWith("sortorder=0&datebefore=$datebefore&dateafter=$dateafter"));

        DispatcherClient.Response window = client.get("/ecm/versions/R1?startindex=1&endindex=2", "alice-passport");
        // The newest-first list is V5, V4, V3, V2, V1. startindex=1 and endindex=2 select V4 and
        // V3, so the window is zero-based and includes both ends.
        assertEquals(Arrays.asList("tag:ibm.com,R1", "tag:ibm.com,V4", "tag:ibm.com,V3"), window.all("id"));
    }

    @Test
    public void answersErrorDocuments() throws Exception
    {
        assertError(client.get("/ecm/versions/R1", "bob-passport"), 500, "InsufficientPrivilegeFault");
        assertError(client.get("/ecm/versions/R1", "stranger"), 401, "camAuthUserRecoverable");
        // A start index greater than the end index is rejected as a parse error with 400.
        assertError(client.get("/ecm/versions/R1?startindex=5&endindex=2", "alice-passport"), 400, "AtomParseException");
        assertError(client.get("/ecm/foo/R1", "alice-passport"), 400, "AtomParseException");
        // A date that does not parse gives ParseException. A startindex that is not a number gives
        // the repository parameter key rapi.parameter.invalid.
        assertError(client.get("/ecm/versions/R1?dateafter=May", "alice-passport"), 400, "ParseException");
        assertError(client.get("/ecm/versions/R1?startindex=x1", "alice-passport"), 400, "rapi.parameter.invalid");
    }

    static void assertError(DispatcherClient.Response r, int status, String code)
    {
        // The body serves as the assertion message, so a wrong status prints the whole error
        // document. Only the first code element is compared.
        assertEquals(r.body, status, r.status);
        assertEquals(code, r.all("code").get(0));
    }
}
