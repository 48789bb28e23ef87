/*
 * Checks the version outputs feed. It covers filtering by locale and by the formats the containing
 * viewer shows, sorting by burst key, the output and icon links, and the locale selection link. It
 * also checks the link from the versions feed, the cases that filter nothing, and the requests
 * that fail.
 */
package com.norbevia.atom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class VersionOutputsTest extends DispatcherTest
{
    @Test
    public void listsTheOutputsOfALocaleThatTheViewerShows() throws Exception
    {
        DispatcherClient.Response r = client.get("/ecm/versionoutputs/R1/V5?locale=en-us&containingClass=query", "alice-passport");
        assertEquals(200, r.status);
        assertEquals("application/atom+xml", r.type);
        // the query viewer shows HTML and CSV; sorted by burst key
        assertEquals(Arrays.asList("V5", "Delimited text (CSV)", "HTML"), r.all("title"));
        // The burst keys keep their leading zeros as display strings.
        assertEquals(Arrays.asList("0001", "0003"), r.all("cm:burstKeyDisplayString"));
        assertTrue(r.body.contains("href=\"" + client.dispatcher.getGateway() + "/repository/outputs/R1/O5\""));
        // Icons are served from the dispatcher's own port under /p2pd rather than through the
        // gateway.
        assertTrue(r.body.contains("<icon rel=\"icon\" type=\"image/gif\" href=\"http://127.0.0.1:" + client.dispatcher.getPort() + "/p2pd/ps/portal/images/icon_document_csv.gif\"/>"));
        // The locale selection link leaves $locale as a placeholder. containingClass is not
        // carried over, which leaves a bare ? ahead of &locale.
        assertTrue(r.link("localeselection").endsWith("/atom/ecm/versionoutputs/R1/V5?&locale=$locale"));
    }

    @Test
    public void theVersionsFeedLinksToEachVersionsOutputs() throws Exception
    {
        DispatcherClient.Response versions = client.get("/ecm/versions/R1?maxresults=1", "alice-passport");
        // With maxresults=1 the versions feed lists only the newest version, and its alternate
        // link leads to that version's outputs.
        DispatcherClient.Response outputs = DispatcherClient.fetch(versions.link("alternate"), "alice-passport");
        assertEquals(Arrays.asList("O5", "O2", "O1"), outputs.all("cm:repositoryObjectId"));
    }

    @Test
    public void anEmptyOrPlaceholderLocaleAndAnUnknownViewerFilterNothing() throws Exception
    {
        // An empty locale and an unknown viewer both keep all six outputs of V5. maxresults=10
        // raises the page size above six.
        assertEquals(6, client.get("/ecm/versionoutputs/R1/V5?locale=&containingClass=unknown&maxresults=10", "alice-passport").all("cm:repositoryObjectId").size());
        assertEquals(6, client.get("/ecm/versionoutputs/R1/V5?locale=$locale&maxresults=10", "alice-passport").all("cm:repositoryObjectId").size());
        // A real locale keeps only the outputs in that locale.
        assertEquals(Arrays.asList("O3"), client.get("/ecm/versionoutputs/R1/V5?locale=fr-fr", "alice-passport").all("cm:repositoryObjectId"));
        // A passport of another tenant gets an empty feed rather than an error.
        assertEquals(0, client.get("/ecm/versionoutputs/R1/V5", "carol-passport").all("cm:repositoryObjectId").size());
        // The outputs path needs a version id after the report id.
        ReportVersionsTest.assertError(client.get("/ecm/versionoutputs/R1", "alice-passport"), 400, "AtomParseException");
        // Unlike the versions feed, a non-numeric startindex here fails as AtomParseException.
        ReportVersionsTest.assertError(client.get("/ecm/versionoutputs/R1/V5?startindex=a&endindex=3", "alice-passport"), 400, "AtomParseException");
    }
}
