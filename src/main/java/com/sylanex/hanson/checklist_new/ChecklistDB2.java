/*
 * Keeps a device-side SQLite copy of checklist sub-group rows (id, user_email, group_id,
 * sub_group, language) in step with an Azure Mobile Apps table. The constructor reads the user
 * email and language preference and normalizes the language to one of eight codes, or EN. It then
 * blocks while it opens the local store and initializes the sync context with a handler that keeps
 * the server's row on conflicts. Reads and writes block on the local sync table. checklistDBsync2,
 * and a sync scheduled five minutes after each write, push pending local operations and then pull
 * rows for the user or user_email 2341990 in the current language.
 */
package com.sylanex.hanson.checklist_new;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.gson.JsonObject;
import com.sylanex.hanson.AzureClient;
import com.sylanex.hanson.util.SharedValue;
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

public class ChecklistDB2 {
    private Context context;
    String langCode="EN";
    private MobileServiceClient mClient;
    /**
     * Local sync table. It stays null if VehicleGroupLocalStore fails, after which every read,
     * write and sync throws inside its own try and is only logged.
     */
    private MobileServiceSyncTable<HVI_Checklist2> VehicleGroupTable;
    private String userEmail;
    private String status;
    public ChecklistDB2(Context context) {
        this.context = context;
        SharedValue share = new SharedValue(context);
        userEmail = share.getValue("userEmail", null);
        status=share.getValue("status","New");
        String lang =share.getValue("language", "en");
        // Upper-casing makes the check case-insensitive: "de" gives DE, while an empty or unknown
        // value gives EN.
        lang=lang.toUpperCase();
        if(lang.equalsIgnoreCase("EN")){
            langCode="EN";
        }else if(lang.equalsIgnoreCase("NL")){
            langCode="NL";
        }else if(lang.equalsIgnoreCase("FR")){
            langCode="FR";
        }else if(lang.equalsIgnoreCase("DE")){
            langCode="DE";
        }else if(lang.equalsIgnoreCase("IT")){
            langCode="IT";
        }else if(lang.equalsIgnoreCase("PL")){
            langCode="PL";
        }else if(lang.equalsIgnoreCase("PT")){
            langCode="PT";
        }else if(lang.equalsIgnoreCase("ES")){
            langCode="ES";
        }else {
            langCode="EN";
        }
        VehicleGroupLocalStore();
    }
    private void VehicleGroupLocalStore() {
        try {
            AzureClient azureClient=new AzureClient(context);
            mClient = azureClient.getAzureClient();
            SQLiteLocalStore localStore = new SQLiteLocalStore(mClient.getContext(), " HVI_Checklist2", null, 1);
            ConflictResolvingSyncHandler handler = new ConflictResolvingSyncHandler();
            MobileServiceSyncContext syncContext = mClient.getSyncContext();
            Map<String, ColumnDataType> tableDefinition = new HashMap<String, ColumnDataType>();
            tableDefinition.put("id", ColumnDataType.String);
            tableDefinition.put("user_email", ColumnDataType.String);
            tableDefinition.put("group_id", ColumnDataType.String);
            tableDefinition.put("sub_group", ColumnDataType.String);
            tableDefinition.put("language", ColumnDataType.String);
            localStore.defineTable("HVI_Checklist2", tableDefinition);
            // Blocks until the store and conflict handler are registered; the sync table must be
            // fetched only after this.
            syncContext.initialize(localStore, handler).get();
            VehicleGroupTable = mClient.getSyncTable(HVI_Checklist2.class);
        } catch (MalformedURLException e) {
        } catch (Exception e){
            Log.i("error",""+e);
        }
    }
    /**
     * Fire-and-forget: the push and pull run on a new single-thread executor, and errors are only
     * logged.
     */
    public void checklistDBsync2(){
        ExecutorService syncExecutor = Executors.newSingleThreadExecutor();
        syncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Query pullQuery;
                    pullQuery = QueryOperations.field("user_email").eq(userEmail).or().field("user_email").eq("2341990").and()
                            .field("language").eq(langCode);
                    // Pushing before the pull makes sure local inserts, updates and deletes reach
                    // the server before rows are refreshed.
                    mClient.getSyncContext().push().get();
                    VehicleGroupTable.pull(pullQuery).get();
                }catch (Exception e){
                    Log.i("errorSync",""+e);
                }
            }
        });
        // shutdown lets the already queued sync finish and then releases the thread.
        syncExecutor.shutdown();
    }
    /**
     * The delay is 5 * 1000 * 60 = 300000 ms. new Handler() needs a Looper on the calling thread;
     * without one, the exception is caught and logged after the local write has already succeeded.
     */
    private void syncAfterDelay(){
        android.os.Handler handler5 = new Handler();
        handler5.postDelayed(new Runnable() {
            public void run() {
                ExecutorService delayedExecutor = Executors.newSingleThreadExecutor();
                delayedExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Query pullQuery;
                            pullQuery = QueryOperations.field("user_email").eq(userEmail).or().field("user_email").eq("2341990").and()
                            .field("language").eq(langCode);
                            mClient.getSyncContext().push().get();
                            VehicleGroupTable.pull(pullQuery).get();
                        }catch (Exception e){
                            Log.i("error4product",""+e);
                        }
                    }
                });
                delayedExecutor.shutdown();
            }
        }, ((5 * 1000) * 60));
    }

    /**
     * Counts local rows for userEmail only; returns 0 when the read fails.
     */
    public int getVehicleGroupCount(){
        int count=0;
        try {
            Query query = QueryOperations.field("user_email").eq(userEmail);
            MobileServiceList<HVI_Checklist2> allRecords = VehicleGroupTable.read(query).get();
            count=allRecords.size();
        }catch(Exception e){
            Log.i("name3",""+e);
        }
        return count;
    }

    /**
     * Returns every local row whose group_id equals Id, with no user, language or hide filter;
     * returns an empty list when nothing matches or the read fails.
     */
    public List<HVI_Checklist2> getSubGroup(String Id){
        List<HVI_Checklist2> data=new ArrayList<>();
        try {
            Query query = QueryOperations.field("group_id").eq(Id);
            MobileServiceList<HVI_Checklist2> allRecords = VehicleGroupTable.read(query).get();
            data.addAll(allRecords);
        }catch(Exception e){
            Log.i("erroravd",""+e);
        }
        return data;
    }
    /**
     * Only the id is set on the object handed to the sync table, which queues the delete for the
     * next push and then schedules the delayed sync.
     */
    public void delete(String id){
        HVI_Checklist2 obj=new HVI_Checklist2();
        obj.setmId(id);
        try {
            VehicleGroupTable.delete(obj).get();
            syncAfterDelay();
        }catch (Exception e){
            Log.i("ex",""+e);
        }
    }

    /**
     * The local write blocks until done, but the server gets it only on a later push.
     */
    public void update(final HVI_Checklist2 item){
            try {
                VehicleGroupTable.update(item).get();
                syncAfterDelay();
            } catch (Exception exception) {
                Log.i("ex",""+exception);
            }
    }

    public void insert(final HVI_Checklist2 item){
            try {
                HVI_Checklist2 inserted = VehicleGroupTable.insert(item).get();
                syncAfterDelay();
            } catch (Exception exception) {
                Log.i("ex",""+exception);
            }
    }

    /**
     * Resolves push conflicts by keeping the server's copy of the item.
     */
    private class ConflictResolvingSyncHandler implements MobileServiceSyncHandler {

        @Override
        public JsonObject executeTableOperation(RemoteTableOperationProcessor processor, TableOperation operation) throws MobileServiceSyncHandlerException {
            JsonObject result = null;
            MobileServicePreconditionFailedExceptionJson serverException = null;
            try {
                // Sends the queued operation to the server; on success its JSON is returned
                // unchanged.
                result = operation.accept(processor);
            } catch (MobileServicePreconditionFailedExceptionJson invalidUpdateEx) {
                serverException = invalidUpdateEx;
            } catch (Throwable ex) {
                // Other failures count as a conflict only through their cause. Any other failure
                // is rethrown.
                if (ex.getCause() instanceof MobileServicePreconditionFailedExceptionJson) {
                    serverException = (MobileServicePreconditionFailedExceptionJson) ex.getCause();
                } else {
                    throw new MobileServiceSyncHandlerException(ex);
                }
            }

            if (serverException != null) {
                // We have just encountered a conflict; take the value from the server
                JsonObject serverItemData = serverException.getValue();
                // If it is null, the server table does not support versioning so we need to read the item explicitely from the server
                if (serverItemData == null) {
                    try {
                        // Reads the item straight from the remote table by id; a failure here
                        // fails the whole operation.
                        serverItemData = mClient.getTable(operation.getTableName()).lookUp(operation.getItemId()).get();
                    } catch (Exception e) {
                        throw new MobileServiceSyncHandlerException(e);
                    }
                }
                result = serverItemData;
            }

            return result;
        }

        /**
         * No action after a push; outcomes show up only through the push future.
         */
        @Override
        public void onPushComplete(MobileServicePushCompletionResult result) {
        }



    }
}
