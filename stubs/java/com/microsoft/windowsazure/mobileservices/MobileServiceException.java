// Stand-in for the Azure Mobile Apps SDK, which is not served. Only the members the app calls.
package com.microsoft.windowsazure.mobileservices;

/** A failed backend call or local-store operation. */
public class MobileServiceException extends Exception {
    public MobileServiceException(String message) {
        super(message);
    }

    public MobileServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
