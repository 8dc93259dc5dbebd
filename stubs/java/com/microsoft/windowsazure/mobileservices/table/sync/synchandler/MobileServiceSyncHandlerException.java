// Stand-in for the Azure Mobile Apps SDK, which is not served. Only the members the app calls.
package com.microsoft.windowsazure.mobileservices.table.sync.synchandler;

/** Thrown by a sync handler to stop a push. */
public class MobileServiceSyncHandlerException extends Exception {
    public MobileServiceSyncHandlerException(Throwable cause) {
        super(cause);
    }
}
