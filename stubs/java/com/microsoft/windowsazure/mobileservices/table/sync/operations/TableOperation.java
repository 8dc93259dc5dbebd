// Stand-in for the Azure Mobile Apps SDK, which is not served. Only the members the app calls.
package com.microsoft.windowsazure.mobileservices.table.sync.operations;

import com.google.gson.JsonObject;

/** One queued insert, update or delete of an item, as a push hands it to the sync handler. */
public class TableOperation {
    public enum Kind {
        Insert, Update, Delete
    }

    private final long sequence;
    private final Kind kind;
    private final String tableName;
    private final String itemId;
    private final JsonObject item;

    /** item: the local row to send (null for a delete). */
    public TableOperation(long sequence, Kind kind, String tableName, String itemId, JsonObject item) {
        this.sequence = sequence;
        this.kind = kind;
        this.tableName = tableName;
        this.itemId = itemId;
        this.item = item;
    }

    /**
     * Sends the operation to the backend and returns the server's copy of the row (null after a
     * delete). Throws MobileServicePreconditionFailedExceptionJson when the backend refuses it
     * for a conflict, MobileServiceException (caused by the I/O or HTTP error) on other failures.
     */
    public JsonObject accept(RemoteTableOperationProcessor processor) throws Throwable {
        return processor.execute(this);
    }

    public long getSequence() {
        return sequence;
    }

    public Kind getKind() {
        return kind;
    }

    public String getTableName() {
        return tableName;
    }

    public String getItemId() {
        return itemId;
    }

    public JsonObject getItem() {
        return item;
    }
}
