/*
 * Stores the signed-in user's parts in an on-device SQLite table that syncs with a remote
 * mobile-services table. The constructor reads the user email from preferences and calls
 * partsList, which defines the local columns, initializes the client's sync context with a
 * conflict handler and obtains partsTable; every later method depends on that step. Reads,
 * inserts, updates and deletes work on the local table and block until done, while the writes also
 * schedule a push followed by a user-filtered pull five minutes later. partsSync runs that same
 * push and pull at once on a background thread.
 */
package com.sylanex.hanson.parts;

import android.content.Context;
import android.content.SharedPreferences;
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
import com.microsoft.windowsazure.mobileservices.table.query.QueryOrder;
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

public class PartsDB {

    private Context context;
    /**
     * partsEmail scopes every user query to this user's rows; it is first read through SharedValue
     * and then overwritten from the "HVI" preferences in partsList.
     */
    private String partsEmail,status;
    /**
     * Stays null if initialization in partsList fails; the methods below then fail inside their
     * try blocks and only log, so reads return an empty list or 0.
     */
    private MobileServiceSyncTable<HVI_Parts> partsTable;
    private MobileServiceClient mClient;


    /**
     * Construction waits on the sync context initialization, so the calling thread blocks until
     * the local store is ready.
     */
    public PartsDB(Context context) {
        this.context = context;
        SharedValue sharedValue = new SharedValue(this.context);
        partsEmail = sharedValue.getValue("userEmail", null);
        status = sharedValue.getValue("status", "New");
        partsList();
    }

    private void partsList(){

        SharedPreferences prfs = context.getSharedPreferences("HVI", Context.MODE_PRIVATE);
        partsEmail = prfs.getString("userEmail", null);

        try {
            AzureClient azureClient = new AzureClient(context);
            mClient = azureClient.getAzureClient();

            // Initialize local store
            SQLiteLocalStore localStore = new SQLiteLocalStore(mClient.getContext(), " HVI_Parts", null, 1);
            // During a push this handler turns a version conflict into the server's copy of the
            // row; see ConflictResolvingSyncHandler below.
            MobileServiceSyncHandler syncHandler = new PartsDB.ConflictResolvingSyncHandler();
            MobileServiceSyncContext syncContext = mClient.getSyncContext();

            // Column names and types for the local table; every column, quantity and amount
            // included, is stored as a string.
            Map<String, ColumnDataType> tableDefinition = new HashMap<String, ColumnDataType>();
            tableDefinition.put("id", ColumnDataType.String);
            tableDefinition.put("user_email", ColumnDataType.String);
            tableDefinition.put("item_number", ColumnDataType.String);
            tableDefinition.put("item_name", ColumnDataType.String);
            tableDefinition.put("item_desc", ColumnDataType.String);
            tableDefinition.put("quantity", ColumnDataType.String);
            tableDefinition.put("unit", ColumnDataType.String);
            tableDefinition.put("amount", ColumnDataType.String);
            tableDefinition.put("type", ColumnDataType.String);
            tableDefinition.put("supplier", ColumnDataType.String);
            tableDefinition.put("created_date", ColumnDataType.String);

            localStore.defineTable("HVI_Parts", tableDefinition);

            // get() waits for initialization, which has to finish before getSyncTable gives a
            // usable offline table.
            syncContext.initialize(localStore, syncHandler).get();
            partsTable = mClient.getSyncTable(HVI_Parts.class); //Offline Capabilities

        } catch (MalformedURLException e) {

        } catch (Exception e) {
            Log.i("error", e + "");
        }

    }

    public void partsSync() {
        // A fresh single-thread executor per call; shutdown right after execute lets the queued
        // task run to its end and then releases the thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Query query = QueryOperations.field("user_email").eq(partsEmail);

                    // Pushing first sends queued local inserts, updates and deletes to the server;
                    // the pull then fetches only rows whose user_email matches, so other users'
                    // rows never reach this store.
                    mClient.getSyncContext().push().get();
                    partsTable.pull(query).get();

                } catch (Exception exception) {
                    Log.i("errorSync", exception + "");
                }

            }
        });
        executor.shutdown();


    }

    private void syncAfterDelay() {

        // new Handler() binds to the calling thread's Looper, so insert, update and delete must be
        // called on a thread that has one, such as the main thread; 300000 ms is five minutes.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The network work runs off the Handler's thread on its own executor, the same way
                // partsSync does it.
                ExecutorService executor = Executors.newSingleThreadExecutor();
                executor.execute(new Runnable() {
                    @Override
                    public void run() {

                        try {

                            Query query = QueryOperations.field("user_email").eq(partsEmail);
                            mClient.getSyncContext().push().get();
                            partsTable.pull(query).get();
                        } catch (Exception exception) {
                            Log.i("error4product", exception + "");
                        }

                    }
                });
                executor.shutdown();

            }
        }, 300000);

    }

    //get Parts List
    public List<HVI_Parts> getPartsList(){
        List<HVI_Parts> result = new ArrayList<HVI_Parts>();
        try {
            // Newest first by created_date; on any failure the list comes back empty rather than
            // throwing.
            Query query = QueryOperations.field("user_email").eq(partsEmail).orderBy("created_date", QueryOrder.Descending);
            result.addAll(partsTable.read(query).get());

        } catch (Exception e) {
            Log.i("name3", "" + e);
        }
        return result;
    }

    //get Parts by id
    public List<HVI_Parts> getParts(String mId){
        List<HVI_Parts> result = new ArrayList<HVI_Parts>();
        try {
            // Reads the local table only, by id, so the list normally holds zero or one part.
            Query query = QueryOperations.field("id").eq(mId);
            result.addAll(partsTable.read(query).get());

        } catch (Exception e) {
            Log.i("name3", "" + e);
        }
        return result;
    }

    //get Parts count
    public int getPartsCount(){
        int res =0;
        try {
            Query query = QueryOperations.field("user_email").eq(partsEmail).orderBy("created_date", QueryOrder.Descending);
            MobileServiceList<HVI_Parts> result;
            result=partsTable.read(query).get();
            // Takes the total count reported by the query result; 0 if the read fails.
            res = result.getTotalCount();

        } catch (Exception e) {
            Log.i("name3", "" + e);
        }
        return res;
    }


    public void update(HVI_Parts parts){
        try {
            // The change is written locally first; the server sees it only after the delayed sync
            // or a call to partsSync.
            partsTable.update(parts).get();
            syncAfterDelay();
        }catch (Exception e){
            Log.i("partsupdate",""+e);
        }

    }

    public void insert(final HVI_Parts parts){
        try {
            partsTable.insert(parts).get();
            syncAfterDelay();
        } catch (Exception e) {
            Log.i("inser_error", e + "");
        }
    }

    public void delete(final String itemId) {
        // Delete needs only the id, so a blank part carrying just that id is enough.
        HVI_Parts mPN = new HVI_Parts();
        mPN.setmId(itemId);
        try {
            partsTable.delete(mPN).get();
            syncAfterDelay();
        } catch (Exception e) {
            Log.i("error", e + "");
        }
    }

    /**
     * Used during push: when the server rejects an operation with a precondition failure, the
     * server's version of the row is returned as the operation's result instead of failing the
     * push.
     */
    private class ConflictResolvingSyncHandler implements MobileServiceSyncHandler {

        public ConflictResolvingSyncHandler() {
        }

        @Override
        public JsonObject executeTableOperation(RemoteTableOperationProcessor processor, TableOperation operation) throws MobileServiceSyncHandlerException {
            JsonObject result = null;
            MobileServicePreconditionFailedExceptionJson cause = null;

            try {

                result = operation.accept(processor);
            } catch (MobileServicePreconditionFailedExceptionJson serviceEx) {
                cause = serviceEx;
            } catch (Throwable ex) {
                // The conflict can arrive wrapped, so the direct cause is checked; any other error
                // is rethrown as a sync handler exception and stops the push.
                Throwable inner = ex.getCause();

                //If ex somewhere has MobileServicePreconditionFailedExceptionJson, we can cast and get the server object
                if (!(inner instanceof MobileServicePreconditionFailedExceptionJson)) {
                    throw new MobileServiceSyncHandlerException(ex);
                }
                cause = (MobileServicePreconditionFailedExceptionJson) inner;
            }

            if (cause != null) {

                result = cause.getValue();
                // If the conflict carried no row, the current server row is fetched by table name
                // and item id; a failed lookup also aborts the push.
                if (result == null) {
                    try {
                        result = mClient.getTable(operation.getTableName()).lookUp(operation.getItemId()).get();
                    } catch (Exception exception) {
                        throw new MobileServiceSyncHandlerException(exception);
                    }
                }
            }

            return result;
        }

        @Override
        public void onPushComplete(MobileServicePushCompletionResult result) {

        }
    }
}
