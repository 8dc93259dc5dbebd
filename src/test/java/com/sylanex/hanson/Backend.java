/*
 * Talks to the backend's REST table API over HttpURLConnection, so tests can read rows the app's
 * sync pushed and insert rows as if another device had. Every request is built from TABLES plus a
 * table name. Every response body goes through parse, which reads it whole as UTF-8 and hands it
 * to Gson. row builds the JSON body that insert sends.
 */
package com.sylanex.hanson;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The tests' own view of the Azure backend stand-in (https://backend.example/tables/...), to check
 * what the app's sync left there and to put rows there as another device would.
 */
public final class Backend {
    /**
     * Base of every request; each method appends a table name, then an id or a query.
     */
    private static final String TABLES = "https://backend.example/tables/";

    private Backend() {
    }

    /** The backend's row, or null when it has none. */
    public static JsonObject get(String table, String id) throws Exception {
        // No request method is set, so this is a GET.
        HttpURLConnection connection = (HttpURLConnection) new URL(TABLES + table + "/" + id).openConnection();
        int status = connection.getResponseCode();
        // Only 404 means the row is absent; any other error status makes getInputStream throw an
        // IOException.
        if (status == 404) {
            return null;
        }
        return parse(connection.getInputStream()).getAsJsonObject();
    }

    /** The rows for which field equals value. */
    public static JsonArray find(String table, String field, String value) throws Exception {
        JsonObject filter = new JsonObject();
        filter.addProperty("op", "eq");
        filter.addProperty("field", field);
        filter.addProperty("value", value);
        // The filter travels as one URL-encoded JSON query parameter; field "location" with value
        // "Depot" gives {"op":"eq","field":"location","value":"Depot"}.
        URL url = new URL(TABLES + table + "?filter=" + URLEncoder.encode(filter.toString(), "UTF-8"));
        // There is no status check, so an error status surfaces as an IOException, and a body that
        // is not a JSON array makes getAsJsonArray throw IllegalStateException.
        return parse(url.openConnection().getInputStream()).getAsJsonArray();
    }

    /** Inserts a row; gives the stored row. */
    public static JsonObject insert(String table, JsonObject row) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(TABLES + table).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        OutputStream out = connection.getOutputStream();
        out.write(row.toString().getBytes("UTF-8"));
        out.close();
        // Only 201 counts as success.
        if (connection.getResponseCode() != 201) {
            throw new AssertionError("insert into " + table + ": HTTP " + connection.getResponseCode());
        }
        return parse(connection.getInputStream()).getAsJsonObject();
    }

    /**
     * Builds a flat object from alternating keys and values, all stored as strings: row("id", "a",
     * "name", "b") gives {"id":"a","name":"b"}. An odd count throws ArrayIndexOutOfBoundsException
     * on the last key, and a repeated key keeps the later value.
     */
    public static JsonObject row(String... keysAndValues) {
        JsonObject row = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            row.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        }
        return row;
    }

    private static JsonElement parse(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // read returns -1 at the end of the stream, which ends the loop.
        for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        // The bytes are collected first and decoded once, so a multi-byte UTF-8 character split
        // across two reads stays intact.
        return new JsonParser().parse(bytes.toString("UTF-8"));
    }
}
