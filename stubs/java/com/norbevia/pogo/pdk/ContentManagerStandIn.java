// Stand-in for the Content Manager (CM) and the accounts it knows, from the data file cm/content.json:
// "accounts" (passport, tenant, capabilities, preferences), "guest" (the envelope of a request whose
// passport no account holds) and "objects" (a tree of storeID, name, class, modificationTime and
// children; objects of class "application" are the applications). It answers, for a known cam_passport
// cookie (else 401):
//   GET /p2pd/cm/1.0/objects/~~/tenantID   ["<tenant>"]
//   GET /p2pd/cm/1.0/applications          the applications
//   GET /p2pd/cm/1.0/items?id=<storeID>    the children of an object
//   GET /p2pd/cm/1.0/items?path=/a/b       the children of the object at a path of names ("/" is the top)
// Objects come back as <objects storeID=".." name=".."><object storeID name class modificationTime/>..
// and an unknown object as 404 with a text that starts "CM-".
package com.norbevia.pogo.pdk;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

class ContentManagerStandIn implements HttpHandler
{
    private final JsonNode data;

    ContentManagerStandIn(File file) throws IOException
    {
        data = new ObjectMapper().readTree(file);
    }

    private JsonNode account(String passport)
    {
        for (JsonNode account : data.path("accounts"))
            if (account.path("passport").asText().equals(passport))
                return account;
        return null;
    }

    /** The envelope of a request: the account's preferences and capabilities, or the guest's. */
    BIBusEnvelope envelope(String passport)
    {
        JsonNode account = account(passport);
        if (account == null)
            account = data.path("guest");
        Map<String, String> preferences = new HashMap<String, String>();
        account.path("preferences").fields().forEachRemaining(e -> preferences.put(e.getKey(), e.getValue().asText()));
        List<String> capabilities = new ArrayList<String>();
        account.path("capabilities").forEach(c -> capabilities.add(c.asText()));
        return new BIBusEnvelope(preferences, capabilities);
    }

    public void handle(HttpExchange exchange) throws IOException
    {
        String path = exchange.getRequestURI().getPath().substring("/p2pd/cm".length());
        Map<String, String> query = new HashMap<String, String>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery != null ? rawQuery.split("&") : new String[0])
        {
            String[] nv = pair.split("=", 2);
            query.put(nv[0], nv.length > 1 ? URLDecoder.decode(nv[1], StandardCharsets.UTF_8) : "");
        }
        JsonNode account = account(Dispatcher.cookie(exchange, "cam_passport"));
        if (account == null)
        {
            send(exchange, 401, "text/plain", "InvalidCredentials: the passport is not known");
            return;
        }
        if ("/1.0/objects/~~/tenantID".equals(path))
        {
            send(exchange, 200, "application/json", JsonNodeFactory.instance.arrayNode().add(account.path("tenant").asText()).toString());
            return;
        }
        JsonNode parent = null;
        ArrayNode found = JsonNodeFactory.instance.arrayNode();
        if ("/1.0/applications".equals(path))
        {
            ObjectNode applications = JsonNodeFactory.instance.objectNode().put("storeID", "applications").put("name", "applications");
            collectApplications(data.path("objects"), found);
            parent = applications.set("children", found);
        }
        else if ("/1.0/items".equals(path) && query.containsKey("id"))
        {
            parent = findById(data.path("objects"), query.get("id"));
        }
        else if ("/1.0/items".equals(path) && query.containsKey("path"))
        {
            parent = JsonNodeFactory.instance.objectNode().put("storeID", "").put("name", "").set("children", data.path("objects"));
            for (String name : query.get("path").split("/"))
                if (!name.isEmpty() && parent != null)
                    parent = findByName(parent.path("children"), name);
        }
        if (parent == null)
        {
            send(exchange, 404, "text/plain", "CM-REQ-4010 The object " + (query.isEmpty() ? path : query.values().iterator().next()) + " was not found.");
            return;
        }
        send(exchange, 200, "text/xml", objectsXML(parent));
    }

    private static void collectApplications(JsonNode objects, ArrayNode found)
    {
        for (JsonNode object : objects)
        {
            if ("application".equals(object.path("class").asText()))
                found.add(object);
            collectApplications(object.path("children"), found);
        }
    }

    private static JsonNode findById(JsonNode objects, String storeID)
    {
        for (JsonNode object : objects)
        {
            JsonNode found = storeID.equals(object.path("storeID").asText()) ? object : findById(object.path("children"), storeID);
            if (found != null)
                return found;
        }
        return null;
    }

    private static JsonNode findByName(JsonNode objects, String name)
    {
        for (JsonNode object : objects)
            if (name.equals(object.path("name").asText()))
                return object;
        return null;
    }

    private static String objectsXML(JsonNode parent) throws IOException
    {
        try
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            XMLStreamWriter w = XMLOutputFactory.newInstance().createXMLStreamWriter(out, "UTF-8");
            w.writeStartDocument("UTF-8", "1.0");
            w.writeStartElement("objects");
            w.writeAttribute("storeID", parent.path("storeID").asText());
            w.writeAttribute("name", parent.path("name").asText());
            for (JsonNode child : parent.path("children"))
            {
                w.writeEmptyElement("object");
                for (String attribute : new String[] { "storeID", "name", "class", "modificationTime" })
                    w.writeAttribute(attribute, child.path(attribute).asText());
            }
            w.writeEndElement();
            w.writeEndDocument();
            w.close();
            return out.toString(StandardCharsets.UTF_8);
        }
        catch (XMLStreamException e)
        {
            throw new IOException(e);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException
    {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(bytes);
        }
    }
}
