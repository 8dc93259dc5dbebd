package com.sylanex.hanson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.MobileServiceList;
import com.microsoft.windowsazure.mobileservices.table.MobileServicePreconditionFailedExceptionJson;
import com.microsoft.windowsazure.mobileservices.table.query.Query;
import com.microsoft.windowsazure.mobileservices.table.query.QueryOperations;
import com.microsoft.windowsazure.mobileservices.table.query.QueryOrder;
import com.microsoft.windowsazure.mobileservices.table.sync.MobileServiceSyncTable;
import com.microsoft.windowsazure.mobileservices.table.sync.localstore.ColumnDataType;
import com.microsoft.windowsazure.mobileservices.table.sync.localstore.SQLiteLocalStore;
import com.microsoft.windowsazure.mobileservices.table.sync.operations.RemoteTableOperationProcessor;
import com.microsoft.windowsazure.mobileservices.table.sync.operations.TableOperation;
import com.microsoft.windowsazure.mobileservices.table.sync.push.MobileServicePushCompletionResult;
import com.microsoft.windowsazure.mobileservices.table.sync.synchandler.MobileServiceSyncHandler;
import com.microsoft.windowsazure.mobileservices.table.sync.synchandler.MobileServiceSyncHandlerException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

/**
 * The Azure Mobile Apps stand-in the DB classes run on, used the way they use it (a store per
 * client, a server-wins conflict handler), against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AzureOfflineSyncTest {

    /** A synced item; its table is "SyncItem". */
    public static class SyncItem {
        @SerializedName("id")
        private String mId;
        @SerializedName("name")
        private String name;
        @SerializedName("owner")
        private String owner;
        @SerializedName("rank")
        private String rank;

        SyncItem(String id, String name, String owner, String rank) {
            this.mId = id;
            this.name = name;
            this.owner = owner;
            this.rank = rank;
        }
    }

    /** The DB classes' handler: the server's copy wins a conflict. Counts the conflicts. */
    private class ServerWins implements MobileServiceSyncHandler {
        int conflicts;
        int completed;

        @Override
        public JsonObject executeTableOperation(RemoteTableOperationProcessor processor, TableOperation operation)
                throws MobileServiceSyncHandlerException {
            try {
                return operation.accept(processor);
            } catch (MobileServicePreconditionFailedExceptionJson e) {
                conflicts++;
                if (e.getValue() != null) {
                    return e.getValue();
                }
                try {
                    return client.getTable(operation.getTableName()).lookUp(operation.getItemId()).get();
                } catch (Exception lookUpFailed) {
                    throw new MobileServiceSyncHandlerException(lookUpFailed);
                }
            } catch (Throwable t) {
                throw new MobileServiceSyncHandlerException(t);
            }
        }

        @Override
        public void onPushComplete(MobileServicePushCompletionResult result) {
            completed++;
        }
    }

    private Context context;
    private MobileServiceClient client;
    private SQLiteLocalStore store;
    private ServerWins handler;
    private MobileServiceSyncTable<SyncItem> table;
    private String owner;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        owner = UUID.randomUUID().toString();
        client = new AzureClient(context).getAzureClient();
        store = newStore(client);
        handler = new ServerWins();
        client.getSyncContext().initialize(store, handler).get();
        table = client.getSyncTable(SyncItem.class);
    }

    private SQLiteLocalStore newStore(MobileServiceClient client) {
        SQLiteLocalStore localStore = new SQLiteLocalStore(client.getContext(), " SyncItem", null, 1);
        Map<String, ColumnDataType> definition = new HashMap<String, ColumnDataType>();
        definition.put("id", ColumnDataType.String);
        definition.put("name", ColumnDataType.String);
        definition.put("owner", ColumnDataType.String);
        definition.put("rank", ColumnDataType.String);
        localStore.defineTable("SyncItem", definition);
        return localStore;
    }

    private static List<String> names(List<SyncItem> items) {
        List<String> names = new ArrayList<String>();
        for (SyncItem item : items) {
            names.add(item.name);
        }
        return names;
    }

    private List<String> read(Query query) throws Exception {
        return names(table.read(query).get());
    }

    private SyncItem local(String id) throws Exception {
        List<SyncItem> items = table.read(QueryOperations.field("id").eq(id)).get();
        return items.isEmpty() ? null : items.get(0);
    }

    @Test
    public void readFiltersOrdersAndCounts() throws Exception {
        String other = UUID.randomUUID().toString();
        table.insert(new SyncItem(null, "b", owner, "2")).get();
        table.insert(new SyncItem(null, "a", owner, "1")).get();
        table.insert(new SyncItem(null, "c", owner, "3")).get();
        table.insert(new SyncItem(null, "d", other, null)).get();

        MobileServiceList<SyncItem> mine = table.read(QueryOperations.field("owner").eq(owner)
                .orderBy("rank", QueryOrder.Descending)).get();
        assertEquals(3, mine.getTotalCount());
        assertEquals(java.util.Arrays.asList("c", "b", "a"), names(mine));
        assertEquals(java.util.Arrays.asList("a", "b", "c"), read(QueryOperations.field("owner").eq(owner)
                .orderBy("rank", QueryOrder.Ascending)));
        assertEquals(java.util.Arrays.asList("a", "c"), read(QueryOperations.field("owner").eq(owner)
                .and().field("rank").ne("2").orderBy("name", QueryOrder.Ascending)));
        // null: eq(null) finds a missing value, ne("1") counts it as different.
        assertEquals(java.util.Arrays.asList("d"), read(QueryOperations.field("owner").eq(other)
                .and().field("rank").eq(null)));
        assertEquals(java.util.Arrays.asList("d"), read(QueryOperations.field("rank").ne("1")
                .and().field("owner").eq(other)));
        // and() binds tighter than or(): a OR (b AND owner=other).
        assertEquals(java.util.Arrays.asList("a"), read(QueryOperations.field("name").eq("a")
                .or().field("name").eq("b").and().field("owner").eq(other)));
        assertEquals(java.util.Arrays.asList("a", "b"), read(QueryOperations.field("name").eq("a")
                .or().field("name").eq("b").orderBy("name", QueryOrder.Ascending)));
        // Ordering by a column the table lacks is ignored; filtering on one sees null.
        assertEquals(3, table.read(QueryOperations.field("owner").eq(owner)
                .orderBy("created_date", QueryOrder.Descending)).get().getTotalCount());
        assertEquals(0, table.read(QueryOperations.field("owner").eq(owner)
                .and().field("created_date").eq("2020")).get().getTotalCount());
        assertEquals(3, table.read(QueryOperations.field("owner").eq(owner)
                .and().field("created_date").ne("2020")).get().getTotalCount());
        assertEquals(0, table.read(QueryOperations.field("owner").eq("nobody")).get().getTotalCount());
    }

    @Test
    public void insertUpdateAndDeleteWorkLocally() throws Exception {
        SyncItem item = new SyncItem(null, "first", owner, "1");
        SyncItem inserted = table.insert(item).get();
        assertSame(item, inserted);
        assertNotNull(item.mId);
        assertFalse(item.mId.isEmpty());

        try {
            table.insert(new SyncItem(item.mId, "again", owner, "1")).get();
            fail("an existing id was inserted twice");
        } catch (ExecutionException expected) {
            assertEquals("first", local(item.mId).name);
        }

        table.update(new SyncItem(item.mId, "renamed", owner, null)).get();
        assertEquals("renamed", local(item.mId).name);
        assertNull(local(item.mId).rank);

        String newId = "made-" + owner;
        table.update(new SyncItem(newId, "upserted", owner, "5")).get();
        assertEquals("upserted", local(newId).name);

        table.delete(new SyncItem(newId, null, null, null)).get();
        assertNull(local(newId));
        assertEquals(1, table.read(QueryOperations.field("owner").eq(owner)).get().getTotalCount());
    }

    @Test
    public void pushSendsTheQueueAndTheServerCopyComesBack() throws Exception {
        SyncItem x = table.insert(new SyncItem(null, "x", owner, "1")).get();
        table.update(new SyncItem(x.mId, "x2", owner, "1")).get();
        SyncItem y = table.insert(new SyncItem(null, "y", owner, "1")).get();
        table.delete(y).get();
        SyncItem z = table.insert(new SyncItem(null, "z", owner, "1")).get();
        String w = "w-" + owner;
        table.update(new SyncItem(w, "w", owner, "1")).get();

        client.getSyncContext().push().get();
        assertEquals(1, handler.completed);

        assertEquals("x2", Backend.get("SyncItem", x.mId).get("name").getAsString());
        assertNull(Backend.get("SyncItem", y.mId));
        assertEquals("z", Backend.get("SyncItem", z.mId).get("name").getAsString());
        assertEquals("w", Backend.get("SyncItem", w).get("name").getAsString());
        // The server's copy (with its version) replaced the local row.
        JsonObject localRow = store.lookup("SyncItem", x.mId);
        assertEquals(Backend.get("SyncItem", x.mId).get("version").getAsString(), localRow.get("version").getAsString());
        assertFalse(store.hasOperations("SyncItem", null));

        table.delete(z).get();
        table.update(new SyncItem(w, "w2", owner, "1")).get();
        client.getSyncContext().push().get();
        assertNull(Backend.get("SyncItem", z.mId));
        assertEquals("w2", Backend.get("SyncItem", w).get("name").getAsString());
        assertEquals(0, handler.conflicts);
    }

    @Test
    public void aConflictKeepsTheServerCopy() throws Exception {
        SyncItem item = table.insert(new SyncItem(null, "mine", owner, "1")).get();
        client.getSyncContext().push().get();

        // Another device changes the row: the backend's version moves on.
        MobileServiceClient otherDevice = new AzureClient(context).getAzureClient();
        JsonObject change = Backend.row("name", "theirs");
        assertEquals(200, otherDevice.request("PATCH", "/tables/SyncItem/" + item.mId, null, change).status);

        table.update(new SyncItem(item.mId, "mine again", owner, "1")).get();
        client.getSyncContext().push().get();
        assertEquals(1, handler.conflicts);
        assertEquals("theirs", local(item.mId).name);
        assertEquals("theirs", Backend.get("SyncItem", item.mId).get("name").getAsString());
        assertFalse(store.hasOperations("SyncItem", null));
    }

    @Test
    public void pullPushesFirstThenBringsTheMatchingRows() throws Exception {
        String other = UUID.randomUUID().toString();
        Backend.insert("SyncItem", Backend.row("id", "p1-" + owner, "name", "p1", "owner", owner));
        Backend.insert("SyncItem", Backend.row("id", "p2-" + owner, "name", "p2", "owner", owner));
        Backend.insert("SyncItem", Backend.row("id", "q1-" + owner, "name", "q1", "owner", other));
        SyncItem queued = table.insert(new SyncItem(null, "queued", owner, "1")).get();

        table.pull(QueryOperations.field("owner").eq(owner)).get();

        assertNotNull(Backend.get("SyncItem", queued.mId));
        assertEquals(java.util.Arrays.asList("p1", "p2", "queued"), read(QueryOperations.field("owner").eq(owner)
                .orderBy("name", QueryOrder.Ascending)));
        assertEquals(0, table.read(QueryOperations.field("owner").eq(other)).get().getTotalCount());

        // A fresh install: an empty store pulls the rows back.
        context.deleteDatabase(" SyncItem");
        MobileServiceClient fresh = new AzureClient(context).getAzureClient();
        fresh.getSyncContext().initialize(newStore(fresh), new ServerWins()).get();
        MobileServiceSyncTable<SyncItem> freshTable = fresh.getSyncTable(SyncItem.class);
        assertEquals(0, freshTable.read(QueryOperations.field("owner").eq(owner)).get().getTotalCount());
        freshTable.pull(QueryOperations.field("owner").eq(owner).or().field("owner").eq(other)).get();
        assertEquals(3, freshTable.read(QueryOperations.field("owner").eq(owner)).get().getTotalCount());
        assertEquals(1, freshTable.read(QueryOperations.field("owner").eq(other)).get().getTotalCount());
    }

    @Test
    public void aFailedPushKeepsTheQueue() throws Exception {
        MobileServiceClient offline = new MobileServiceClient("https://127.0.0.1:1", context);
        SQLiteLocalStore offlineStore = newStore(offline);
        ServerWins offlineHandler = new ServerWins();
        offline.getSyncContext().initialize(offlineStore, offlineHandler).get();
        MobileServiceSyncTable<SyncItem> offlineTable = offline.getSyncTable(SyncItem.class);
        SyncItem item = offlineTable.insert(new SyncItem(null, "later", owner, "1")).get();
        try {
            offline.getSyncContext().push().get();
            fail("a push without a backend succeeded");
        } catch (ExecutionException expected) {
            assertEquals(1, offlineHandler.completed);
        }
        assertTrue(offlineStore.hasOperations("SyncItem", item.mId));

        // Back online, the same store's queue goes out.
        client.getSyncContext().push().get();
        assertEquals("later", Backend.get("SyncItem", item.mId).get("name").getAsString());
    }

    @Test
    public void remoteTablesGoStraightToTheBackend() throws Exception {
        SyncItem stored = client.getTable(SyncItem.class).insert(new SyncItem(null, "remote", owner, "1")).get();
        assertNotNull(stored.mId);
        JsonObject row = client.getTable("SyncItem").lookUp(stored.mId).get();
        assertEquals("remote", row.get("name").getAsString());
        assertNull(local(stored.mId));
        try {
            client.getTable("SyncItem").lookUp("no-such-" + owner).get();
            fail("a missing row was found");
        } catch (ExecutionException expected) {
            // 404
        }
    }
}
