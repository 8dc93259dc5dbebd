// Stand-in for the Azure Mobile Apps SDK, which is not served. Only the members the app calls.
package com.microsoft.windowsazure.mobileservices.table.query;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * A filter built as field(..).eq(..).and().field(..).ne(..).or()..., plus an ordering. and()
 * binds tighter than or(): a.eq(1).or().b.eq(2).and().c.eq(3) means a=1 OR (b=2 AND c=3). A
 * value of null compares as SQL/OData null: eq(null) matches missing values, ne("1") matches
 * null values too. The same query is run on the local store (as SQL) and sent to the backend
 * (as JSON: {"op":"eq"|"ne","field","value"} or {"op":"and"|"or","args":[...]}).
 */
public class Query {
    private static final class Condition {
        final String field;
        final boolean equal;
        final Object value;

        Condition(String field, boolean equal, Object value) {
            this.field = field;
            this.equal = equal;
            this.value = value;
        }
    }

    /** OR of AND-groups. */
    private final List<List<Condition>> groups = new ArrayList<List<Condition>>();
    private final List<String> orderFields = new ArrayList<String>();
    private final List<QueryOrder> orderDirections = new ArrayList<QueryOrder>();
    private String pendingField;
    private boolean pendingOr;

    public Query field(String name) {
        pendingField = name;
        return this;
    }

    public Query eq(Object value) {
        return add(true, value);
    }

    public Query ne(Object value) {
        return add(false, value);
    }

    public Query and() {
        return this;
    }

    public Query or() {
        pendingOr = true;
        return this;
    }

    public Query orderBy(String field, QueryOrder order) {
        orderFields.add(field);
        orderDirections.add(order);
        return this;
    }

    private Query add(boolean equal, Object value) {
        if (pendingField == null) {
            throw new IllegalStateException("eq/ne without a field");
        }
        if (groups.isEmpty() || pendingOr) {
            groups.add(new ArrayList<Condition>());
        }
        groups.get(groups.size() - 1).add(new Condition(pendingField, equal, value));
        pendingField = null;
        pendingOr = false;
        return this;
    }

    /**
     * The SQL WHERE text (null when there is no condition), adding its parameters to args. A
     * column the table lacks reads as NULL.
     */
    public String toSqlWhere(Set<String> columns, List<String> args) {
        StringBuilder sql = new StringBuilder();
        for (List<Condition> group : groups) {
            sql.append(sql.length() == 0 ? "(" : " OR (");
            for (int i = 0; i < group.size(); i++) {
                Condition c = group.get(i);
                String column = columns.contains(c.field) ? quote(c.field) : "NULL";
                if (i > 0) {
                    sql.append(" AND ");
                }
                if (c.value == null) {
                    sql.append(column).append(c.equal ? " IS NULL" : " IS NOT NULL");
                } else {
                    sql.append(c.equal ? column + " = ?" : "(" + column + " IS NULL OR " + column + " <> ?)");
                    args.add(String.valueOf(c.value));
                }
            }
            sql.append(")");
        }
        return sql.length() == 0 ? null : sql.toString();
    }

    /** The SQL ORDER BY text (null when there is none). Columns the table lacks are left out. */
    public String toSqlOrderBy(Set<String> columns) {
        StringBuilder sql = new StringBuilder();
        for (int i = 0; i < orderFields.size(); i++) {
            if (columns.contains(orderFields.get(i))) {
                sql.append(sql.length() == 0 ? "" : ", ").append(quote(orderFields.get(i)))
                        .append(orderDirections.get(i) == QueryOrder.Descending ? " DESC" : " ASC");
            }
        }
        return sql.length() == 0 ? null : sql.toString();
    }

    /** The backend's filter, or null when the query has no condition. */
    public JsonObject toFilterJson() {
        List<JsonObject> ors = new ArrayList<JsonObject>();
        for (List<Condition> group : groups) {
            List<JsonObject> ands = new ArrayList<JsonObject>();
            for (Condition c : group) {
                JsonObject term = new JsonObject();
                term.addProperty("op", c.equal ? "eq" : "ne");
                term.addProperty("field", c.field);
                term.add("value", toJson(c.value));
                ands.add(term);
            }
            ors.add(combine("and", ands));
        }
        return combine("or", ors);
    }

    private static JsonObject combine(String op, List<JsonObject> terms) {
        if (terms.size() <= 1) {
            return terms.isEmpty() ? null : terms.get(0);
        }
        JsonArray args = new JsonArray();
        for (JsonObject term : terms) {
            args.add(term);
        }
        JsonObject result = new JsonObject();
        result.addProperty("op", op);
        result.add("args", args);
        return result;
    }

    private static JsonElement toJson(Object value) {
        if (value == null) {
            return JsonNull.INSTANCE;
        } else if (value instanceof Number) {
            return new JsonPrimitive((Number) value);
        } else if (value instanceof Boolean) {
            return new JsonPrimitive((Boolean) value);
        }
        return new JsonPrimitive(String.valueOf(value));
    }

    static String quote(String identifier) {
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }
}
