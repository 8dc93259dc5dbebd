// Stand-in for the Azure Mobile Apps SDK, which is not served. Only the members the app calls.
package com.microsoft.windowsazure.mobileservices.table.sync;

import com.google.gson.JsonObject;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.MobileServiceException;
import com.microsoft.windowsazure.mobileservices.table.sync.localstore.SQLiteLocalStore;
import com.microsoft.windowsazure.mobileservices.table.sync.operations.RemoteTableOperationProcessor;
import com.microsoft.windowsazure.mobileservices.table.sync.operations.TableOperation;
import com.microsoft.windowsazure.mobileservices.table.sync.push.MobileServicePushCompletionResult;
import com.microsoft.windowsazure.mobileservices.table.sync.synchandler.MobileServiceSyncHandler;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/** Joins a client to its local store and the handler that pushes its queued operations. */
public class MobileServiceSyncContext {
    private final MobileServiceClient client;
    private SQLiteLocalStore store;
    private MobileServiceSyncHandler handler;

    public MobileServiceSyncContext(MobileServiceClient client) {
        this.client = client;
    }

    public Future<Void> initialize(final SQLiteLocalStore store, final MobileServiceSyncHandler handler) {
        return MobileServiceClient.runNow(new Callable<Void>() {
            @Override
            public Void call() {
                store.getWritableDatabase(); // opens it, creating the operations queue
                synchronized (MobileServiceSyncContext.this) {
                    MobileServiceSyncContext.this.store = store;
                    MobileServiceSyncContext.this.handler = handler;
                }
                return null;
            }
        });
    }

    public synchronized SQLiteLocalStore getStore() {
        if (store == null) {
            throw new IllegalStateException("the sync context is not initialized");
        }
        return store;
    }

    /**
     * Sends the queued operations in order through the handler. The row the handler returns
     * (the server's copy) replaces the local one; the operation then leaves the queue. The first
     * failure stops the push and keeps it and the later operations queued; get() then throws.
     */
    public Future<Void> push() {
        return MobileServiceClient.runNow(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                SQLiteLocalStore localStore = getStore();
                Throwable error = null;
                synchronized (localStore.lock()) {
                    RemoteTableOperationProcessor processor = new RemoteTableOperationProcessor(client);
                    for (TableOperation operation : localStore.getOperations()) {
                        try {
                            JsonObject serverRow = handler.executeTableOperation(processor, operation);
                            if (serverRow != null && operation.getKind() != TableOperation.Kind.Delete
                                    && serverRow.has("id")) {
                                localStore.upsert(operation.getTableName(), serverRow);
                            }
                            localStore.removeOperation(operation);
                        } catch (Throwable t) {
                            error = t;
                            break;
                        }
                    }
                }
                handler.onPushComplete(new MobileServicePushCompletionResult(error));
                if (error != null) {
                    throw new MobileServiceException("push failed: " + error, error);
                }
                return null;
            }
        });
    }
}
