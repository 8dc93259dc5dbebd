// Stand-in for the Azure Mobile Apps SDK, which is not served. Only the members the app calls.
package com.microsoft.windowsazure.mobileservices.table;

import com.google.gson.JsonObject;
import com.microsoft.windowsazure.mobileservices.MobileServiceException;

/**
 * The backend refused a change because the row changed there (HTTP 412 on an update, 409 on an
 * insert of an id it already has). getValue() is the server's copy of the row, or null when the
 * reply did not carry it.
 */
public class MobileServicePreconditionFailedExceptionJson extends MobileServiceException {
    private final JsonObject value;

    public MobileServicePreconditionFailedExceptionJson(String message, JsonObject value) {
        super(message);
        this.value = value;
    }

    public JsonObject getValue() {
        return value;
    }
}
