/*
 * Stand-in for the Azure Mobile Apps backend's tables (which can't be had), kept in memory.
 *   GET    /tables/<name>[?filter=<JSON>]  rows matching the filter (all rows without one), as a JSON array.
 *          filter: {"op":"eq"|"ne","field":f,"value":v} or {"op":"and"|"or","args":[filter,...]};
 *          values compare as strings; a null value equals a missing or null column.
 *   GET    /tables/<name>/<id>             the row, or 404.
 *   POST   /tables/<name>                  insert (id made up when missing) -> 201 row; 409 + stored row if the id exists.
 *   PATCH  /tables/<name>/<id>             merge fields (insert if missing) -> 200 row; 412 + stored row when the
 *                                          body's "version" (or an If-Match header) differs from the stored one.
 *   DELETE /tables/<name>/<id>             remove -> 204.
 * The server owns id, version (changes on every write), createdAt and updatedAt (ISO-8601 UTC).
 * Rows whose "deleted" is true are treated as gone. Table names are case-insensitive.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

final class Tables {
    private static final Map<String, Map<String, JsonObject>> TABLES = new HashMap<>();
    private static final List<String> SYSTEM = Arrays.asList("id", "version", "createdAt", "updatedAt");
    private static final DateTimeFormatter ISO =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    private static long versions;

    static synchronized void handle(WebServices.Call c) throws IOException {
        String[] seg = c.path.substring("/tables/".length()).split("/", 2);
        if (seg[0].isEmpty()) throw new IllegalArgumentException("no table name");
        Map<String, JsonObject> table = table(seg[0]);
        String id = seg.length > 1 && !seg[1].isEmpty() ? seg[1] : null;
        if (id == null && !c.method.equals("GET") && !c.method.equals("POST")) throw new IllegalArgumentException("no id");
        switch (c.method) {
            case "GET":
                if (id != null) {
                    JsonObject row = live(table.get(id));
                    if (row == null) c.text(404, "not found");
                    else c.json(200, row);
                    return;
                }
                JsonObject filter = c.params.containsKey("filter")
                        ? new JsonParser().parse(c.p("filter")).getAsJsonObject() : null;
                JsonArray rows = new JsonArray();
                for (JsonObject row : table.values())
                    if (live(row) != null && (filter == null || matches(filter, row))) rows.add(row);
                c.json(200, rows);
                return;
            case "POST": {
                if (id != null) throw new IllegalArgumentException("POST takes no id");
                JsonObject body = c.jsonBody();
                String newId = text(body.get("id"));
                if (newId == null || newId.isEmpty()) newId = UUID.randomUUID().toString();
                if (table.containsKey(newId)) {
                    c.json(409, table.get(newId));
                    return;
                }
                JsonObject row = new JsonObject();
                row.addProperty("id", newId);
                row.addProperty("createdAt", ISO.format(Instant.now()));
                c.json(201, write(table, row, body));
                return;
            }
            case "PATCH": {
                JsonObject body = c.jsonBody(), row = table.get(id);
                String wanted = c.header("If-Match").isEmpty() ? text(body.get("version")) : c.header("If-Match").replace("\"", "");
                if (row != null && wanted != null && !wanted.equals(text(row.get("version")))) {
                    c.json(412, row);
                    return;
                }
                if (row == null) {
                    row = new JsonObject();
                    row.addProperty("id", id);
                    row.addProperty("createdAt", ISO.format(Instant.now()));
                }
                c.json(200, write(table, row, body));
                return;
            }
            case "DELETE":
                table.remove(id);
                c.send(204, null, new byte[0]);
                return;
            default:
                c.text(405, "method not allowed");
        }
    }

    /** The first live row of a table that the test accepts, or null. */
    static synchronized JsonObject find(String name, Predicate<JsonObject> test) {
        for (JsonObject row : table(name).values())
            if (live(row) != null && test.test(row)) return row.deepCopy();
        return null;
    }

    /** A column as a string, "" when missing or null. */
    static String str(JsonObject row, String column) {
        String s = text(row.get(column));
        return s == null ? "" : s;
    }

    private static Map<String, JsonObject> table(String name) {
        return TABLES.computeIfAbsent(name.toLowerCase(Locale.ROOT), k -> new LinkedHashMap<>());
    }

    private static JsonObject write(Map<String, JsonObject> table, JsonObject row, JsonObject body) {
        for (Map.Entry<String, JsonElement> e : body.entrySet())
            if (!SYSTEM.contains(e.getKey())) row.add(e.getKey(), e.getValue());
        row.addProperty("version", Long.toString(++versions));
        row.addProperty("updatedAt", ISO.format(Instant.now()));
        table.put(row.get("id").getAsString(), row);
        return row;
    }

    private static JsonObject live(JsonObject row) {
        return row == null || "true".equals(text(row.get("deleted"))) ? null : row;
    }

    private static boolean matches(JsonObject f, JsonObject row) {
        String op = str(f, "op");
        switch (op) {
            case "and":
            case "or":
                for (JsonElement arg : f.getAsJsonArray("args"))
                    if (matches(arg.getAsJsonObject(), row) == op.equals("or")) return op.equals("or");
                return op.equals("and");
            case "eq":
            case "ne":
                String want = text(f.get("value")), have = text(row.get(str(f, "field")));
                boolean equal = want == null ? have == null : want.equals(have);
                return equal == op.equals("eq");
            default:
                throw new IllegalArgumentException("unknown filter op '" + op + "'");
        }
    }

    /** A JSON value as a string (numbers without trailing zeros), null for missing or null. */
    private static String text(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        if (!e.isJsonPrimitive()) return e.toString();
        JsonPrimitive p = e.getAsJsonPrimitive();
        return p.isNumber() ? p.getAsBigDecimal().stripTrailingZeros().toPlainString() : p.getAsString();
    }
}
