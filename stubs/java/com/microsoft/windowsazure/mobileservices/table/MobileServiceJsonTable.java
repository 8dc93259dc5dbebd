// Stand-in for the Azure Mobile Apps SDK, which is not served. Only the members the app calls.
package com.microsoft.windowsazure.mobileservices.table;

import com.google.gson.JsonObject;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.MobileServiceException;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/** A backend table seen as JSON rows, without the local store. */
public class MobileServiceJsonTable {
    private final String name;
    private final MobileServiceClient client;

    public MobileServiceJsonTable(String name, MobileServiceClient client) {
        this.name = name;
        this.client = client;
    }

    /** The backend's row with this id; get() fails when there is none. */
    public Future<JsonObject> lookUp(final Object id) {
        return MobileServiceClient.runNow(new Callable<JsonObject>() {
            @Override
            public JsonObject call() throws Exception {
                MobileServiceClient.Response response =
                        client.request("GET", "/tables/" + name + "/" + id, null, null);
                if (response.status != 200 || !response.body.isJsonObject()) {
                    throw new MobileServiceException("lookUp " + name + "/" + id + ": HTTP " + response.status);
                }
                return response.body.getAsJsonObject();
            }
        });
    }
}
