// Stand-in for the Azure Mobile Apps SDK, which is not served. Only the members the app calls,
// plus what the sync context and sync tables need from the store.
package com.microsoft.windowsazure.mobileservices.table.sync.localstore;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.microsoft.windowsazure.mobileservices.table.query.Query;
import com.microsoft.windowsazure.mobileservices.table.sync.operations.TableOperation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The local store: one SQLite database holding the defined tables (all columns TEXT, "id" the
 * primary key, plus the system columns) and the queue of operations waiting for a push.
 */
public class SQLiteLocalStore extends SQLiteOpenHelper {
    /** Kept in every table besides the defined columns; filled from the backend's replies. */
    public static final String[] SYSTEM_COLUMNS = {"version", "createdAt", "updatedAt"};
    private static final String QUEUE = "__operations";
    private static final Map<String, Object> LOCKS = new HashMap<String, Object>();

    private final Map<String, Set<String>> columns = new HashMap<String, Set<String>>();

    public SQLiteLocalStore(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + QUEUE + " (seq INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " tableName TEXT NOT NULL, itemId TEXT NOT NULL, kind TEXT NOT NULL)");
    }

    /** Creates the table, or adds the columns an existing table lacks. */
    public void defineTable(String table, Map<String, ColumnDataType> definition) {
        synchronized (lock()) {
            SQLiteDatabase db = getWritableDatabase();
            db.execSQL("CREATE TABLE IF NOT EXISTS " + quote(table) + " (\"id\" TEXT PRIMARY KEY)");
            Set<String> wanted = new LinkedHashSet<String>(definition.keySet());
            Collections.addAll(wanted, SYSTEM_COLUMNS);
            Set<String> existing = readColumns(db, table);
            for (String column : wanted) {
                if (!existing.contains(column)) {
                    db.execSQL("ALTER TABLE " + quote(table) + " ADD COLUMN " + quote(column) + " TEXT");
                }
            }
            columns.put(table, readColumns(db, table));
        }
    }

    /**
     * One lock per database file: local writes, pushes and pulls on the same store take it, so a push
     * never sends a half-collapsed queue.
     */
    public Object lock() {
        synchronized (LOCKS) {
            Object lock = LOCKS.get(getDatabaseName());
            if (lock == null) {
                lock = new Object();
                LOCKS.put(getDatabaseName(), lock);
            }
            return lock;
        }
    }

    public Set<String> getColumns(String table) {
        synchronized (lock()) {
            Set<String> known = columns.get(table);
            if (known == null) {
                known = readColumns(getReadableDatabase(), table);
                if (known.isEmpty()) {
                    throw new IllegalStateException("table " + table + " is not defined");
                }
                columns.put(table, known);
            }
            return known;
        }
    }

    private static Set<String> readColumns(SQLiteDatabase db, String table) {
        Set<String> names = new LinkedHashSet<String>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + quote(table) + ")", null);
        try {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(cursor.getColumnIndex("name")));
            }
        } finally {
            cursor.close();
        }
        return names;
    }

    /** The rows matching the query (all rows when it is null), in its order. */
    public List<JsonObject> read(String table, Query query) {
        Set<String> known = getColumns(table);
        List<String> args = new ArrayList<String>();
        String where = query == null ? null : query.toSqlWhere(known, args);
        String orderBy = query == null ? null : query.toSqlOrderBy(known);
        Cursor cursor = getReadableDatabase().query(quote(table), null, where,
                args.toArray(new String[0]), null, null, orderBy);
        try {
            List<JsonObject> rows = new ArrayList<JsonObject>();
            while (cursor.moveToNext()) {
                JsonObject row = new JsonObject();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    String value = cursor.getString(i);
                    row.add(cursor.getColumnName(i), value == null ? JsonNull.INSTANCE : new JsonPrimitive(value));
                }
                rows.add(row);
            }
            return rows;
        } finally {
            cursor.close();
        }
    }

    /** The row with this id, or null. */
    public JsonObject lookup(String table, String id) {
        List<JsonObject> rows = read(table, new Query().field("id").eq(id));
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * Writes the row's properties that are columns of the table: updates the row with the same
     * id, or inserts it. Columns the row does not mention keep their value.
     */
    public void upsert(String table, JsonObject row) {
        Set<String> known = getColumns(table);
        ContentValues values = new ContentValues();
        for (Map.Entry<String, JsonElement> property : row.entrySet()) {
            if (!known.contains(property.getKey())) {
                continue;
            }
            JsonElement value = property.getValue();
            if (value == null || value.isJsonNull()) {
                values.putNull(property.getKey());
            } else {
                values.put(property.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
        }
        String id = values.getAsString("id");
        if (id == null) {
            throw new IllegalArgumentException("a row of " + table + " without an id");
        }
        synchronized (lock()) {
            SQLiteDatabase db = getWritableDatabase();
            if (db.update(quote(table), values, "\"id\" = ?", new String[]{id}) == 0) {
                db.insertOrThrow(quote(table), null, values);
            }
        }
    }

    public void delete(String table, String id) {
        getWritableDatabase().delete(quote(table), "\"id\" = ?", new String[]{id});
    }

    /**
     * Queues an operation for the next push, folded into the item's queued one: insert then
     * update stays an insert, insert then delete leaves nothing, update then delete is a delete,
     * delete then insert or update is an update (the backend may still hold the row).
     */
    public void enqueue(String table, String id, TableOperation.Kind kind) {
        synchronized (lock()) {
            SQLiteDatabase db = getWritableDatabase();
            String[] key = {table, id};
            Cursor cursor = db.query(QUEUE, new String[]{"seq", "kind"}, "tableName = ? AND itemId = ?",
                    key, null, null, null);
            TableOperation.Kind queued = null;
            long seq = 0;
            try {
                if (cursor.moveToFirst()) {
                    seq = cursor.getLong(0);
                    queued = TableOperation.Kind.valueOf(cursor.getString(1));
                }
            } finally {
                cursor.close();
            }
            TableOperation.Kind result = kind;
            if (queued == TableOperation.Kind.Insert) {
                result = kind == TableOperation.Kind.Delete ? null : TableOperation.Kind.Insert;
            } else if (queued == TableOperation.Kind.Update) {
                result = kind == TableOperation.Kind.Delete ? kind : TableOperation.Kind.Update;
            } else if (queued == TableOperation.Kind.Delete) {
                result = kind == TableOperation.Kind.Delete ? kind : TableOperation.Kind.Update;
            }
            if (queued == null) {
                ContentValues values = new ContentValues();
                values.put("tableName", table);
                values.put("itemId", id);
                values.put("kind", result.name());
                db.insertOrThrow(QUEUE, null, values);
            } else if (result == null) {
                db.delete(QUEUE, "seq = ?", new String[]{String.valueOf(seq)});
            } else if (result != queued) {
                ContentValues values = new ContentValues();
                values.put("kind", result.name());
                db.update(QUEUE, values, "seq = ?", new String[]{String.valueOf(seq)});
            }
        }
    }

    /** The queued operations, oldest first, each with the item's current local row. */
    public List<TableOperation> getOperations() {
        List<TableOperation> operations = new ArrayList<TableOperation>();
        Cursor cursor = getReadableDatabase().query(QUEUE, new String[]{"seq", "tableName", "itemId", "kind"},
                null, null, null, null, "seq");
        try {
            while (cursor.moveToNext()) {
                TableOperation.Kind kind = TableOperation.Kind.valueOf(cursor.getString(3));
                JsonObject item = kind == TableOperation.Kind.Delete ? null
                        : lookup(cursor.getString(1), cursor.getString(2));
                operations.add(new TableOperation(cursor.getLong(0), kind, cursor.getString(1),
                        cursor.getString(2), item));
            }
        } finally {
            cursor.close();
        }
        return operations;
    }

    public void removeOperation(TableOperation operation) {
        getWritableDatabase().delete(QUEUE, "seq = ?", new String[]{String.valueOf(operation.getSequence())});
    }

    /** Whether anything is queued for the table (id null) or for one of its items. */
    public boolean hasOperations(String table, String id) {
        String where = id == null ? "tableName = ?" : "tableName = ? AND itemId = ?";
        String[] args = id == null ? new String[]{table} : new String[]{table, id};
        Cursor cursor = getReadableDatabase().query(QUEUE, new String[]{"seq"}, where, args, null, null, null);
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    private static String quote(String identifier) {
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }
}
