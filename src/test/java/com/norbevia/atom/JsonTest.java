/*
 * Checks the ?json form of the feeds: the content type is application/javascript, and the body
 * parses as JSON whose root holds either a feed or an error.
 */
package com.norbevia.atom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;

public class JsonTest extends DispatcherTest
{
    private static JsonNode json(DispatcherClient.Response r) throws Exception
    {
        assertEquals("application/javascript", r.type);
        return new ObjectMapper().readTree(r.body);
    }

    @Test
    public void answersTheVersionsFeedAsJson() throws Exception
    {
        JsonNode feed = json(client.get("/ecm/versions/R1?json", "alice-passport")).get("feed");
        assertEquals("tag:ibm.com,R1", feed.get("id").asText());
        assertEquals(3, feed.get("entry").size());
        assertEquals("tag:ibm.com,V5", feed.get("entry").get(0).get("id").asText());
        // After parsing, the summary's text keeps its angle brackets as plain characters.
        assertEquals("May run <final>", feed.get("entry").get(0).get("summary").get("value").asText());
        assertEquals(3, feed.get("totalResults").asInt());
        // The next link carries the json flag on as json= with an empty value, ahead of
        // startindex=3.
        assertTrue(feed.get("link").get(0).get("href").asText().endsWith("?json=&startindex=3"));

        JsonNode error = json(client.get("/ecm/foo/R1?json", "alice-passport")).get("error");
        assertEquals("AtomParseException", error.get("code").asText());
    }

    @Test
    public void keepsTheTagsAsStringsAsStrings() throws Exception
    {
        JsonNode entry = json(client.get("/ecm/versionoutputs/R1/V5?json&locale=fr-fr", "alice-passport")).get("feed").get("entry");
        // burstKey comes out as a JSON number, while burstKeyDisplayString stays the string 0012.
        // As a number it would lose its leading zeros.
        assertTrue(entry.get("burstKey").isNumber());
        assertEquals(12, entry.get("burstKey").asInt());
        assertEquals("0012", entry.get("burstKeyDisplayString").textValue());
    }
}
