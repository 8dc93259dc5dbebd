/*
 * Keeps access-control records in a local SQLite store that syncs with an Azure Mobile Apps table.
 * Each record links a user email to a master account email. After accessControlInit defines the
 * table and starts the sync context, accessControlSync pushes local changes and pulls the rows
 * owned by the signed-in user. getaccessControl lists those owned rows behind a placeholder entry,
 * and getAssignUser finds rows by the user's own email. Pushed conflicts are settled by the
 * server-wins handler.
 */
package com.sylanex.hanson.setting;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sylanex.hanson.AzureClient;
import com.sylanex.hanson.R;
import com.sylanex.hanson.util.SharedValue;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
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

public class UserAccessDB {
    /**
     * Stays null if accessControlInit fails, since its exceptions are only logged; each later read
     * or sync then fails and is logged.
     */
    private MobileServiceSyncTable<HVI_AccessControl> accessControlTable;
    private MobileServiceClient mClient;
    private Context context;
    private String userEmail,status;

    public UserAccessDB(Context context){
        this.context=context;
        SharedValue shared=new SharedValue(context);
        userEmail=shared.getValue("userEmail",null);
        status=shared.getValue("status","New");
        accessControlInit();
    }

    private void accessControlInit(){

        // Replaces the email just read through SharedValue with the value stored under userEmail
        // in the HVI preferences, so that value is the one all queries use.
        userEmail=context.getSharedPreferences("HVI",Context.MODE_PRIVATE).getString("userEmail",null);
        try {
            mClient=new AzureClient(context).getAzureClient();
            // Every column defined below is stored as a string.
            SQLiteLocalStore localStore = new SQLiteLocalStore(mClient.getContext(), " HVI_AccessControl", null, 1);
            ConflictResolvingSyncHandler handler = new ConflictResolvingSyncHandler();
            MobileServiceSyncContext syncContext = mClient.getSyncContext();
            Map<String, ColumnDataType> tableDefinition = new HashMap<>();
            tableDefinition.put("id", ColumnDataType.String);
            tableDefinition.put("master_email", ColumnDataType.String);
            tableDefinition.put("name", ColumnDataType.String); tableDefinition.put("emailid", ColumnDataType.String); tableDefinition.put("password", ColumnDataType.String); tableDefinition.put("user_block", ColumnDataType.String);
            tableDefinition.put("user_access", ColumnDataType.String);

            localStore.defineTable("HVI_AccessControl", tableDefinition);
            // get() blocks until the sync context is ready, so accessControlTable is assigned only
            // after initialization succeeds.
            syncContext.initialize(localStore, handler).get();
            accessControlTable=mClient.getSyncTable(HVI_AccessControl.class);

        }
        catch (MalformedURLException e){}catch (Exception e){
            Log.i("error",""+e);
        }
    }


    /**
     * Works like the settings sync: push first, then pull, on a fresh single-thread executor, with
     * failures only logged.
     */
    public void accessControlSync(){
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Pulls every row whose master_email is the signed-in user, meaning the users
                    // under this account, not the user's own row.
                    Query pullQuery = QueryOperations.field("master_email").eq(userEmail);
                    mClient.getSyncContext().push().get();
                    accessControlTable.pull(pullQuery).get();
                    getaccessControl();
                }catch (Exception e){
                    Log.i("errorSync",""+e);
                }
            }
        };
        executor.execute(runnable);
        executor.shutdown();

    }
    /**
     * Reads the local store only. The list always starts with one placeholder entry, so even when
     * the read fails or finds nothing the caller gets a list of size one, not an empty list.
     */
    public List<HVI_AccessControl> getaccessControl() {
        List<HVI_AccessControl> hviGroupAccessControls = new ArrayList<HVI_AccessControl>();

        // Both constructor arguments are the not_assigned string, giving a selectable "not
        // assigned" choice ahead of the real rows.
        hviGroupAccessControls.add(new HVI_AccessControl(context.getString(R.string.not_assigned),context.getString(R.string.not_assigned)));
        try {
            Query query=QueryOperations.field("master_email").eq(userEmail);
            hviGroupAccessControls.addAll(accessControlTable.read(query).get());
        }catch (Exception e){
            Log.i("name3",""+e);
        }
        return hviGroupAccessControls;
    }



    /**
     * Matches on emailid, the row's own user, rather than master_email. No placeholder is added,
     * so an empty list means no match or a failed read.
     */
    public List<HVI_AccessControl> getAssignUser(String email) {
        List<HVI_AccessControl> hviGroupAccessControls = new ArrayList<HVI_AccessControl>();
        try {


            Query query=QueryOperations.field("emailid").eq(email);
            hviGroupAccessControls.addAll(accessControlTable.read(query).get());
        }catch (Exception e){
            Log.i("name3",""+e);
        }
        return hviGroupAccessControls;
    }

    /**
     * Same server-wins policy as in SettingDB, applied to access-control operations pushed from
     * this sync context.
     */
    private class ConflictResolvingSyncHandler implements MobileServiceSyncHandler {

        @Override
        public JsonObject executeTableOperation(RemoteTableOperationProcessor processor,
                                                TableOperation operation)
                throws MobileServiceSyncHandlerException{

            JsonObject result = null;
            MobileServicePreconditionFailedExceptionJson conflict = null;
            try {
                result = operation.accept(processor);
            } catch (MobileServicePreconditionFailedExceptionJson serviceException) {
                // A conflict was detected; the server's version wins: its value
                // is returned, or looked up on the server when the value is null.
                conflict = serviceException;
            } catch (Throwable exception) {
                // Conflicts that arrive wrapped in another exception are unwrapped and settled
                // like direct ones; any other failure ends the push with an error.
                if (exception.getCause() instanceof MobileServicePreconditionFailedExceptionJson) {
                    conflict = (MobileServicePreconditionFailedExceptionJson) exception.getCause();
                } else {
                    throw new MobileServiceSyncHandlerException(exception);
                }
            }
            if (conflict != null) {
                JsonElement value = conflict.getValue();
                // A conflict with no server copy attached is settled by fetching the item by its
                // id from the server table.
                if (value == null) {
                    try {
                        result = (JsonObject) mClient.getTable(operation.getTableName()).lookUp(operation.getItemId()).get();
                    } catch (Exception exception) {
                        throw new MobileServiceSyncHandlerException(exception);
                    }
                } else {
                    result = (JsonObject) value;
                }
            }
            return result;
        }

        /**
         * Left empty; no work follows a completed push.
         */
        @Override
        public void onPushComplete(MobileServicePushCompletionResult result) {

        }

    }
}
