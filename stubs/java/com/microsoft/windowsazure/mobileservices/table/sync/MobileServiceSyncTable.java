// Stand-in for the Azure Mobile Apps SDK, which is not served. Only the members the app calls.
package com.microsoft.windowsazure.mobileservices.table.sync;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.MobileServiceException;
import com.microsoft.windowsazure.mobileservices.MobileServiceList;
import com.microsoft.windowsazure.mobileservices.table.query.Query;
import com.microsoft.windowsazure.mobileservices.table.sync.localstore.SQLiteLocalStore;
import com.microsoft.windowsazure.mobileservices.table.sync.operations.TableOperation;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/**
 * A table of typed items in the local store. Reads are local; insert, update and delete change
 * the local row and queue the change for the next push; pull brings the backend's rows in.
 * Items map to rows through Gson (@SerializedName); the id is the property "id".
 */
public class MobileServiceSyncTable<E> {
    private final String name;
    private final MobileServiceClient client;
    private final Class<E> type;

    public MobileServiceSyncTable(String name, MobileServiceClient client, Class<E> type) {
        this.name = name;
        this.client = client;
        this.type = type;
    }

    private SQLiteLocalStore store() {
        return client.getSyncContext().getStore();
    }

    /** The local rows matching the query, in its order; getTotalCount() is their number. */
    public Future<MobileServiceList<E>> read(final Query query) {
        return MobileServiceClient.runNow(new Callable<MobileServiceList<E>>() {
            @Override
            public MobileServiceList<E> call() {
                List<E> items = new ArrayList<E>();
                for (JsonObject row : store().read(name, query)) {
                    items.add(client.getGson().fromJson(row, type));
                }
                return new MobileServiceList<E>(items, items.size());
            }
        });
    }

    /**
     * Pushes first when anything of this table is queued, then fetches the backend's rows
     * matching the query and stores them locally (rows with a change still queued are kept).
     */
    public Future<Void> pull(final Query query) {
        return MobileServiceClient.runNow(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                SQLiteLocalStore store = store();
                synchronized (store.lock()) { // no other push lands between the read and the writes
                    if (store.hasOperations(name, null)) {
                        client.getSyncContext().push().get();
                    }
                    MobileServiceClient.Response response = client.request("GET", "/tables/" + name,
                            query == null ? null : query.toFilterJson(), null);
                    if (response.status != 200 || !response.body.isJsonArray()) {
                        throw new MobileServiceException("pull of " + name + ": HTTP " + response.status);
                    }
                    for (JsonElement element : response.body.getAsJsonArray()) {
                        JsonObject row = element.getAsJsonObject();
                        String id = idOf(row);
                        if (id != null && !store.hasOperations(name, id)) {
                            store.upsert(name, row);
                        }
                    }
                }
                return null;
            }
        });
    }

    /**
     * Adds the item locally. An item without an id gets a new UUID, written back into the item;
     * an id the table already holds makes get() throw. get() gives the item.
     */
    public Future<E> insert(final E item) {
        return MobileServiceClient.runNow(new Callable<E>() {
            @Override
            public E call() throws Exception {
                SQLiteLocalStore store = store();
                JsonObject row = client.getGson().toJsonTree(item).getAsJsonObject();
                String id = idOf(row);
                if (id == null) {
                    id = UUID.randomUUID().toString();
                    setId(item, id);
                    row.addProperty("id", id);
                }
                synchronized (store.lock()) {
                    if (store.lookup(name, id) != null) {
                        throw new MobileServiceException("insert into " + name + ": id " + id + " already exists");
                    }
                    store.upsert(name, row);
                    store.enqueue(name, id, TableOperation.Kind.Insert);
                }
                return item;
            }
        });
    }

    /** Writes the item locally (adding the row when it is not there) and queues an update. */
    public Future<Void> update(final E item) {
        return MobileServiceClient.runNow(new Callable<Void>() {
            @Override
            public Void call() {
                SQLiteLocalStore store = store();
                JsonObject row = client.getGson().toJsonTree(item).getAsJsonObject();
                String id = requireId(row);
                synchronized (store.lock()) {
                    store.upsert(name, row);
                    store.enqueue(name, id, TableOperation.Kind.Update);
                }
                return null;
            }
        });
    }

    /** Removes the item's row locally and queues a delete; only the item's id is used. */
    public Future<Void> delete(final E item) {
        return MobileServiceClient.runNow(new Callable<Void>() {
            @Override
            public Void call() {
                SQLiteLocalStore store = store();
                String id = requireId(client.getGson().toJsonTree(item).getAsJsonObject());
                synchronized (store.lock()) {
                    store.delete(name, id);
                    store.enqueue(name, id, TableOperation.Kind.Delete);
                }
                return null;
            }
        });
    }

    private static String idOf(JsonObject row) {
        JsonElement id = row.get("id");
        return id == null || id.isJsonNull() || id.getAsString().isEmpty() ? null : id.getAsString();
    }

    private String requireId(JsonObject row) {
        String id = idOf(row);
        if (id == null) {
            throw new IllegalArgumentException("an item of " + name + " without an id");
        }
        return id;
    }

    private void setId(E item, String id) throws IllegalAccessException {
        for (Class<?> c = item.getClass(); c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                SerializedName serializedName = field.getAnnotation(SerializedName.class);
                String property = serializedName != null ? serializedName.value() : field.getName();
                if (property.equals("id") && field.getType() == String.class) {
                    field.setAccessible(true);
                    field.set(item, id);
                    return;
                }
            }
        }
    }
}
