// Stand-in for the Azure Mobile Apps SDK, which is not served. Only the members the app calls.
package com.microsoft.windowsazure.mobileservices.table;

import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.MobileServiceException;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/** A backend table of typed items, without the local store: calls go straight to the backend. */
public class MobileServiceTable<E> {
    private final String name;
    private final MobileServiceClient client;
    private final Class<E> type;

    public MobileServiceTable(String name, MobileServiceClient client, Class<E> type) {
        this.name = name;
        this.client = client;
        this.type = type;
    }

    /** Inserts the item on the backend; get() gives the stored row as an item. */
    public Future<E> insert(final E item) {
        return MobileServiceClient.runNow(new Callable<E>() {
            @Override
            public E call() throws Exception {
                MobileServiceClient.Response response = client.request("POST", "/tables/" + name, null,
                        client.getGson().toJsonTree(item));
                if (response.status / 100 != 2 || !response.body.isJsonObject()) {
                    throw new MobileServiceException("insert into " + name + ": HTTP " + response.status);
                }
                return client.getGson().fromJson(response.body, type);
            }
        });
    }
}
