package com.sylanex.hanson.checklist_new;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sylanex.hanson.TestSupport;

import java.util.ArrayList;
import java.util.List;

/** The backend stand-in's /tables protocol, for putting rows there and reading them back. */
final class Backend {

    private static final String TABLES = "http://backend.example/tables/";

    private Backend() {
    }

    /** Inserts a row and returns it as stored (with its id). */
    static JsonObject insert(String table, JsonObject row) throws Exception {
        return new JsonParser().parse(TestSupport.send("POST", TABLES + table, "application/json", row.toString()))
                .getAsJsonObject();
    }

    /** The rows of a table whose column equals the value. */
    static List<JsonObject> rows(String table, String column, String value) throws Exception {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : new JsonParser().parse(TestSupport.send("GET", TABLES + table, null, null)).getAsJsonArray()) {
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
}
