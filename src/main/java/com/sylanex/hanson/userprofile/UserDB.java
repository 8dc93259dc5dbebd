/*
 * Keeps the signed-in user's profile in an offline sync table backed by SQLite and exchanges it
 * with the mobile backend. The constructor reads the user's email from preferences, builds the
 * local store and initializes the client's sync context with a handler that resolves version
 * conflicts. Reads go only to the local table. Inserts and updates write locally, then start a
 * background push followed by a pull. Each query matches records whose "id" equals the stored
 * email. Callers build a new instance for each use, so setup runs every time.
 */
package com.sylanex.hanson.userprofile;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.JsonObject;
import com.sylanex.hanson.AzureClient;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.MobileServiceList;
import com.microsoft.windowsazure.mobileservices.table.MobileServicePreconditionFailedExceptionJson;
import com.microsoft.windowsazure.mobileservices.table.query.Query;
import com.microsoft.windowsazure.mobileservices.table.query.QueryOperations;
import com.microsoft.windowsazure.mobileservices.table.sync.MobileServiceSyncContext;
import com.microsoft.windowsazure.mobileservices.table.sync.MobileServiceSyncTable;
import com.microsoft.windowsazure.mobileservices.table.sync.localstore.ColumnDataType;
import com.microsoft.windowsazure.mobileservices.table.sync.localstore.SQLiteLocalStore;
import com.microsoft.windowsazure.mobileservices.table.sync.operations.RemoteTableOperationProcessor;
import com.microsoft.windowsazure.mobileservices.table.sync.operations.TableOperation;
import com.microsoft.windowsazure.mobileservices.table.sync.push.MobileServicePushCompletionResult;
import com.microsoft.windowsazure.mobileservices.table.sync.synchandler.MobileServiceSyncHandler;
import com.microsoft.windowsazure.mobileservices.table.sync.synchandler.MobileServiceSyncHandlerException;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UserDB {
    private MobileServiceClient mClient;
    private MobileServiceSyncTable<HVI_UserProfile> userProfileTable ;
    /**
     * This value is read once in the constructor. If the stored email changes later, only a new
     * UserDB sees it; a null value makes the queries match records whose id is null.
     */
    private String userEmail;
    private Context context;

    public UserDB(Context Context_) {
        context = Context_;
        userProfileList();
    }

    /**
     * If setup throws, it is logged and userProfileTable stays null. The public methods then catch
     * the resulting NullPointerException, so reads return an empty list or zero and writes only
     * log the error.
     */
    private void userProfileList() {

        SharedPreferences retrieveUserInfo = context.getSharedPreferences("HVI", Context.MODE_PRIVATE);
        userEmail = retrieveUserInfo.getString("userEmail", null);

        try {
            mClient = new AzureClient(context).getAzureClient();
            SQLiteLocalStore localStore = new SQLiteLocalStore(mClient.getContext(), " HVI_UserProfile", null, 1);
            ConflictResolvingSyncHandler handler = new ConflictResolvingSyncHandler();
            MobileServiceSyncContext syncContext = mClient.getSyncContext();

            // These column names must match the @SerializedName keys in HVI_UserProfile; a field
            // without a declared column has no place in the local store.
            Map<String, ColumnDataType> tableDefinition = new HashMap<String, ColumnDataType>();

            tableDefinition.put("id", ColumnDataType.String);
            tableDefinition.put("user_email", ColumnDataType.String);
            tableDefinition.put("prefix", ColumnDataType.String);
            tableDefinition.put("location", ColumnDataType.String);
            tableDefinition.put("inspector_name", ColumnDataType.String);
            tableDefinition.put("company_name", ColumnDataType.String);
            tableDefinition.put("company_address", ColumnDataType.String);
            tableDefinition.put("contact", ColumnDataType.String);
            tableDefinition.put("country", ColumnDataType.String);
            tableDefinition.put("default_type", ColumnDataType.String);
            tableDefinition.put("custom1", ColumnDataType.String);
            tableDefinition.put("custom2", ColumnDataType.String);
            tableDefinition.put("vehicle_count", ColumnDataType.String);
            tableDefinition.put("business_type", ColumnDataType.String);

            localStore.defineTable("HVI_UserProfile", tableDefinition);
            // Blocks until the sync context is ready; getSyncTable on the next line depends on
            // this having finished.
            syncContext.initialize(localStore, handler).get();

            userProfileTable = mClient.getSyncTable(HVI_UserProfile.class);

        } catch (MalformedURLException e) {

        } catch (Exception e) {
            Log.i("error", "" + e);

        }
    }

    /**
     * Runs on its own thread so the caller is not blocked. Pushing first sends pending local
     * changes to the server before the pull fetches the server's copy of this user's record. Any
     * failure is only logged.
     */
    public void userProfileSync() {
        ExecutorService syncExecutor = Executors.newSingleThreadExecutor();
        syncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {

                    Query query = QueryOperations.field("id").eq(userEmail);
                    mClient.getSyncContext().push().get();
                    userProfileTable.pull(query).get();
                } catch (Exception e) {
                    Log.i("errorSync", "" + e);
                }
            }
        });
        // shutdown does not cancel the queued task; it lets that task finish and then lets the
        // thread end.
        syncExecutor.shutdown();

    }

    /**
     * Reads only the local store, so it shows the latest local writes even before a sync finishes.
     * It returns an empty list when nothing matches or when the read fails.
     */
    public List<HVI_UserProfile> getUserProfileList() {

        List<HVI_UserProfile> items = new ArrayList<HVI_UserProfile>();

        try {
            Query query = QueryOperations.field("id").eq(userEmail);
            items.addAll(userProfileTable.read(query).get());
        } catch (Exception e) {
            Log.i("name3", "" + e);
        }
        return items;
    }

    public int getUserProfileCount() {
        int userProfileCount = 0;
        try {
            Query query = QueryOperations.field("id").eq(userEmail);
            MobileServiceList<HVI_UserProfile> mlist = userProfileTable.read(query).get();
            userProfileCount = mlist.size();
        } catch (Exception e) {
            Log.i("name3", "" + e);
        }

        return userProfileCount;
    }

    public void update(HVI_UserProfile profile) {
        try {
            userProfileTable.update(profile).get();
            userProfileSync();
        } catch (Exception e) {
            Log.i("userProfileupdate", "" + e);
        }
    }

    /**
     * If the local insert fails, for example because a record with the same id already exists, the
     * same profile is written with update instead.
     */
    public void insert(HVI_UserProfile profile) {

        try {
            userProfileTable.insert(profile).get();
            userProfileSync();
        } catch (Exception e) {
            update(profile);
            Log.i("avdex", "" + e);
        }


    }
    /**
     * When the server rejects a push with a precondition failure, the handler returns the server's
     * current item in place of the local one. It uses the item carried in the exception and
     * otherwise looks the item up by id. Other failures are rethrown as sync-handler exceptions,
     * which stops the push.
     */
    private class ConflictResolvingSyncHandler implements MobileServiceSyncHandler {
        @Override
        public JsonObject executeTableOperation(
                RemoteTableOperationProcessor processor,
                TableOperation operation)
                throws MobileServiceSyncHandlerException {
            JsonObject result = null;
            MobileServicePreconditionFailedExceptionJson preConditionException = null;
            try {
                result = operation.accept(processor);
            } catch (MobileServicePreconditionFailedExceptionJson e) {
                preConditionException = e;
            } catch (Throwable t) {
                // Failures that come through futures arrive wrapped, so the cause is checked for
                // the precondition failure as well.
                if (t.getCause() instanceof MobileServicePreconditionFailedExceptionJson) {
                    preConditionException = (MobileServicePreconditionFailedExceptionJson)t.getCause();
                } else {
                    throw new MobileServiceSyncHandlerException(t);
                }
            }

            if (preConditionException != null) {
                result = preConditionException.getValue();
                if (result == null) {
                    try {
                        result = mClient.getTable(operation.getTableName()).lookUp(operation.getItemId()).get();
                    } catch (Exception e) {
                        throw new MobileServiceSyncHandlerException(e);
                    }
                }
            }
            return result;

        }

        @Override
        public void onPushComplete(MobileServicePushCompletionResult mobileServicePushCompletionResult) {

        }
    }
}
