package com.sylanex.hanson.checklist_new;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** The backend stand-in's /tables protocol, for putting rows there and reading them back. */
final class Backend {

    private static final String TABLES = "http://backend.example/tables/";

    private Backend() {
    }

    /** Inserts a row and returns it as stored (with its id). */
    static JsonObject insert(String table, JsonObject row) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(TABLES + table).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        OutputStream out = c.getOutputStream();
        out.write(row.toString().getBytes("UTF-8"));
        out.close();
        if (c.getResponseCode() != 201) throw new AssertionError("insert answered " + c.getResponseCode());
        return new JsonParser().parse(read(c.getInputStream())).getAsJsonObject();
    }

    /** The rows of a table whose column equals the value. */
    static List<JsonObject> rows(String table, String column, String value) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(TABLES + table).openConnection();
        JsonArray all = new JsonParser().parse(read(c.getInputStream())).getAsJsonArray();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : all) {
            JsonObject row = e.getAsJsonObject();
            if (row.has(column) && !row.get(column).isJsonNull() && value.equals(row.get(column).getAsString())) {
                rows.add(row);
            }
        }
        return rows;
    }

    static JsonObject row(String... columnsAndValues) {
        JsonObject row = new JsonObject();
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            row.addProperty(columnsAndValues[i], columnsAndValues[i + 1]);
        }
        return row;
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        in.close();
        return bytes.toString("UTF-8");
    }
}
