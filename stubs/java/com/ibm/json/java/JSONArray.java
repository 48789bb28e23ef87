// Stand-in for the JSON library's array, parsed with Jackson.
package com.ibm.json.java;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class JSONArray extends ArrayList<Object>
{
    private static final long serialVersionUID = 1L;

    public static JSONArray parse(String json) throws IOException
    {
        JSONArray array = new JSONArray();
        // Nested objects and arrays come back as plain Jackson maps and lists, whereas the JSON
        // library gives JSONObject and JSONArray values.
        array.addAll(new ObjectMapper().readValue(json, List.class));
        return array;
    }
}
