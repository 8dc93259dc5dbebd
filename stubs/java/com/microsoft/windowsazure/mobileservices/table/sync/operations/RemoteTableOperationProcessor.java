// Stand-in for the Azure Mobile Apps SDK, which is not served. Only the members the app calls.
package com.microsoft.windowsazure.mobileservices.table.sync.operations;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.MobileServiceException;
import com.microsoft.windowsazure.mobileservices.table.MobileServicePreconditionFailedExceptionJson;

import java.io.IOException;

/**
 * Sends queued operations to the backend: insert = POST /tables/t, update = PATCH /tables/t/id
 * (with the local version, so the backend can refuse a stale copy), delete = DELETE /tables/t/id.
 */
public class RemoteTableOperationProcessor {
    private final MobileServiceClient client;

    public RemoteTableOperationProcessor(MobileServiceClient client) {
        this.client = client;
    }

    public JsonObject execute(TableOperation operation) throws MobileServiceException {
        String path = "/tables/" + operation.getTableName();
        String itemPath = path + "/" + operation.getItemId();
        MobileServiceClient.Response response;
        if (operation.getKind() == TableOperation.Kind.Delete) {
            response = client.request("DELETE", itemPath, null, null);
            if (response.status / 100 == 2 || response.status == 404) {
                return null;
            }
        } else {
            if (operation.getItem() == null) {
                return null; // the local row is gone: nothing to send
            }
            JsonObject body = operation.getItem().deepCopy();
            body.remove("createdAt");
            body.remove("updatedAt");
            JsonElement version = body.remove("version");
            if (operation.getKind() == TableOperation.Kind.Insert) {
                response = client.request("POST", path, null, body);
            } else {
                if (version != null && !version.isJsonNull()) {
                    body.add("version", version);
                }
                response = client.request("PATCH", itemPath, null, body);
            }
            if (response.status / 100 == 2 && response.body.isJsonObject()) {
                return response.body.getAsJsonObject();
            }
            if (response.status == 412 || response.status == 409) {
                JsonObject serverRow = response.body.isJsonObject() && response.body.getAsJsonObject().has("id")
                        ? response.body.getAsJsonObject() : null;
                throw new MobileServicePreconditionFailedExceptionJson(operation.getKind() + " of "
                        + itemPath + " refused: HTTP " + response.status, serverRow);
            }
        }
        throw new MobileServiceException(operation.getKind() + " of " + itemPath + " failed",
                new IOException("HTTP " + response.status + " " + response.body));
    }
}
