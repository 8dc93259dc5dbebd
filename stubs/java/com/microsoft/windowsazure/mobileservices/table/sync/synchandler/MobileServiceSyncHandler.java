// Stand-in for the Azure Mobile Apps SDK, which is not served. Only the members the app calls.
package com.microsoft.windowsazure.mobileservices.table.sync.synchandler;

import com.google.gson.JsonObject;
import com.microsoft.windowsazure.mobileservices.table.sync.operations.RemoteTableOperationProcessor;
import com.microsoft.windowsazure.mobileservices.table.sync.operations.TableOperation;
import com.microsoft.windowsazure.mobileservices.table.sync.push.MobileServicePushCompletionResult;

/**
 * Called by a push for each queued operation. The returned object is the server's copy of the
 * row and replaces the local row (null: nothing to store, e.g. after a delete).
 */
public interface MobileServiceSyncHandler {
    JsonObject executeTableOperation(RemoteTableOperationProcessor processor, TableOperation operation)
            throws MobileServiceSyncHandlerException;

    void onPushComplete(MobileServicePushCompletionResult result);
}
