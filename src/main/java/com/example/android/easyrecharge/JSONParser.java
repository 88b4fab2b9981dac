/*
 * Downloads the body at a URL line by line into one string and parses it as a single JSON object.
 * Any I/O failure while connecting or reading is rethrown as a JSONException holding the
 * exception's text, and a body that is not one JSON object fails with a JSONException from the
 * parse.
 */
package com.example.android.easyrecharge;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches a URL with an HTTP GET and parses the answer as one JSON object. A failed connection
 * is reported as a JSONException carrying its reason, the only exception the callers catch.
 */
public class JSONParser {

    public JSONObject getJSONFromUrl(String url) throws JSONException {
        StringBuilder json = new StringBuilder();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops line ends, so a newline is added back after each line; JSON
                // treats it as whitespace, so it does not change the parsed object.
                json.append(line).append('\n');
            }
            reader.close();
            connection.disconnect();
        } catch (IOException e) {
            throw new JSONException(e.toString());
        }
        return new JSONObject(json.toString());
    }
}
