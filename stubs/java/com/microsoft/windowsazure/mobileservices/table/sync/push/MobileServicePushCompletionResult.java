// Stand-in for the Azure Mobile Apps SDK, which is not served. Only the members the app calls.
package com.microsoft.windowsazure.mobileservices.table.sync.push;

/** Handed to MobileServiceSyncHandler.onPushComplete at the end of every push. */
public class MobileServicePushCompletionResult {
    private final Throwable error;

    /** @param error what stopped the push, or null when every queued operation was sent */
    public MobileServicePushCompletionResult(Throwable error) {
        this.error = error;
    }
}
