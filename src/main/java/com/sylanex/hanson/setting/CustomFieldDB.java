/*
 * Keeps one user's custom field settings in an on-device SQLite store and syncs that store with a
 * remote Azure Mobile Apps table. The constructor loads the user's email and then runs
 * customFieldInit, which declares the local columns, opens the sync context with
 * ConflictResolvingSyncHandler and gets the sync table; every later call depends on that setup
 * having succeeded. customFieldSync works on a background thread: it pushes pending local changes,
 * pulls the row whose id equals the email, then reads it again. getCustomField reads only the
 * local copy. During a push, the handler settles version conflicts by taking the server's copy of
 * the row.
 */
package com.sylanex.hanson.setting;

import android.content.Context;
import android.content.SharedPreferences;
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
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One instance serves one user: the email read at construction fixes which row both the sync and
 * the read calls target.
 */
public class CustomFieldDB {

    /**
     * Context kept so getcustomField can build another instance that reads the same preferences.
     */
    private Context context;
    /**
     * Client from AzureClient; the conflict handler also uses it to fetch the server copy of a
     * conflicting row.
     */
    private MobileServiceClient mClient;
    /**
     * Offline table bound to the local store; it stays null if customFieldInit fails, and a read
     * then falls into getCustomField's catch and returns an empty list.
     */
    private MobileServiceSyncTable<HVI_CustomField> customFieldTable;

    /**
     * Row key for this user: queries select the row whose id equals this value.
     */
    private String userEmail;
    private String status;


    public CustomFieldDB(Context context) {
        this.context=context;
        SharedValue sh = new SharedValue(context);
        userEmail= sh.getValue("userEmail", null);
        status= sh.getValue("status", "New");

        // Setup runs inside the constructor, so building an instance does blocking store
        // initialization on the calling thread.
        customFieldInit();

    }

    private void customFieldInit(){
        SharedPreferences sp = context.getSharedPreferences("HVI", Context.MODE_PRIVATE);
        // Replaces the value set in the constructor with the one stored under userEmail in the
        // private HVI preferences file; a missing key gives null.
        userEmail = sp.getString("userEmail",null);

        try
        {
            mClient = new AzureClient(context).getAzureClient();
            // Opens the SQLite database under this exact name string at version 1; the name
            // selects the database file, so changing it would leave rows stored under the old name
            // unread.
            SQLiteLocalStore localStore = new SQLiteLocalStore(mClient.getContext(), " HVI_CustomField", null, 1);
            MobileServiceSyncHandler handler = new ConflictResolvingSyncHandler();
            MobileServiceSyncContext syncContext = mClient.getSyncContext();

            // Local column layout: 40 string entries, one for each serialized field of
            // HVI_CustomField; keep this list and those SerializedName values in step when adding
            // a field.
            Map<String,ColumnDataType> tableDefinition = new HashMap();
            tableDefinition.put("id",ColumnDataType.String);
            tableDefinition.put("inspection_field1",ColumnDataType.String);
            tableDefinition.put("inspection_field2",ColumnDataType.String);
            tableDefinition.put("inspection_field3",ColumnDataType.String);
            tableDefinition.put("inspection_field4",ColumnDataType.String);
            tableDefinition.put("inspection_field5",ColumnDataType.String);
            tableDefinition.put("inspection_sign1",ColumnDataType.String);
            tableDefinition.put("inspection_sign2",ColumnDataType.String);
            tableDefinition.put("inspector_name",ColumnDataType.String);

            tableDefinition.put("inspection_flag1",ColumnDataType.String);
            tableDefinition.put("inspection_flag2",ColumnDataType.String);
            tableDefinition.put("inspection_flag3",ColumnDataType.String);
            tableDefinition.put("inspection_flag4",ColumnDataType.String);
            tableDefinition.put("inspection_flag5",ColumnDataType.String);

            tableDefinition.put("inspection_sign_flag1",ColumnDataType.String);
            tableDefinition.put("inspection_sign_flag2",ColumnDataType.String);

            tableDefinition.put("daily_field1",ColumnDataType.String);
            tableDefinition.put("daily_field2",ColumnDataType.String);
            tableDefinition.put("daily_field3",ColumnDataType.String);
            tableDefinition.put("daily_field4",ColumnDataType.String);
            tableDefinition.put("daily_field5",ColumnDataType.String);
            tableDefinition.put("daily_sign1",ColumnDataType.String);
            tableDefinition.put("daily_sign2",ColumnDataType.String);

            tableDefinition.put("daily_flag1",ColumnDataType.String);
            tableDefinition.put("daily_flag2",ColumnDataType.String);
            tableDefinition.put("daily_flag3",ColumnDataType.String);
            tableDefinition.put("daily_flag4",ColumnDataType.String);
            tableDefinition.put("daily_flag5",ColumnDataType.String);

            tableDefinition.put("daily_sign_flag1",ColumnDataType.String);
            tableDefinition.put("daily_sign_flag2",ColumnDataType.String);

            tableDefinition.put("wo_field1",ColumnDataType.String);
            tableDefinition.put("wo_field2",ColumnDataType.String);
            tableDefinition.put("wo_field3",ColumnDataType.String);
            tableDefinition.put("wo_field4",ColumnDataType.String);
            tableDefinition.put("wo_field5",ColumnDataType.String);

            tableDefinition.put("wo_flag1",ColumnDataType.String);
            tableDefinition.put("wo_flag2",ColumnDataType.String);
            tableDefinition.put("wo_flag3",ColumnDataType.String);
            tableDefinition.put("wo_flag4",ColumnDataType.String);
            tableDefinition.put("wo_flag5",ColumnDataType.String);

            // Defined before initialize below, which opens the store with these table definitions.
            localStore.defineTable("HVI_CustomField", tableDefinition);
            // get() blocks until the sync context is ready; a failure here is caught below and
            // leaves customFieldTable null.
            syncContext.initialize(localStore, handler).get();

            // getSyncTable takes the table name from the class's simple name, HVI_CustomField,
            // which matches the name given to defineTable.
            customFieldTable = mClient.getSyncTable(HVI_CustomField.class); //Offline Sync

        }
        catch(MalformedURLException e)
        {
        }catch(Exception e)
        {
            // Other failures are only logged under the tag error, so the constructor still
            // returns; a MalformedURLException is dropped without a log.
            Log.i("error",""+e);
        }

    }


    /**
     * Sync the current context table with the remote database
     */
    public void customFieldSync() {
        // Each call makes a new single-thread executor, so the network work runs off the caller's
        // thread; the caller returns at once and gets no signal of success or failure.
        final ExecutorService myExecutor = Executors.newSingleThreadExecutor();
        myExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try
                {
                    String queryID = userEmail;
                    Query pullQuery = QueryOperations.field("id").eq(queryID);
                    // The push runs first so pending local inserts, updates and deletes reach the
                    // server before the pull refreshes the local table; conflicts go through
                    // ConflictResolvingSyncHandler.
                    mClient.getSyncContext().push().get();
                    customFieldTable.pull(pullQuery).get();
                    // A failure in any step skips the steps after it and is only logged under
                    // errorSync.
                    getcustomField();
                }
                catch(Exception e)
                {
                    Log.i("errorSync",""+e);
                }
            }
        });
        // shutdown lets the one queued task finish and then ends the thread; it does not wait for
        // the task.
        myExecutor.shutdown();
    }

    /**
     * Builds a second instance, which repeats customFieldInit, and counts the rows it reads
     * locally; the count stays inside this method.
     */
    public void getcustomField(){
        CustomFieldDB onlineUser= new CustomFieldDB(context);
        List<HVI_CustomField> userdata= onlineUser.getCustomField();
        int counter = userdata.size();


    }
    /**
     * Reads only the local table, with no network call, for rows whose id equals userEmail. Any
     * failure, including a table left null by failed setup, is logged under name3 and gives an
     * empty list, so callers cannot tell a missing row from an error.
     */
    public List<HVI_CustomField> getCustomField() {

        List<HVI_CustomField> listAssetModel = new ArrayList()  ;
        try
        {
            String queryID = userEmail;
            Query pullQuery = QueryOperations.field("id").eq(queryID);
            // read yields a MobileServiceList; get() blocks the calling thread until the local
            // query completes.
            listAssetModel.addAll((MobileServiceList<HVI_CustomField>) customFieldTable.read(pullQuery).get());

        }catch(Exception e){
            Log.i("name3",""+e);
        }

        return listAssetModel;

    }

    /**
     * Push handler that returns each operation's result; on a version conflict it returns the
     * server's current row instead of raising an error.
     */
    private class ConflictResolvingSyncHandler implements MobileServiceSyncHandler {
        /**
         * Runs one queued operation against the server. A precondition failure, thrown directly or
         * as the cause of another throwable, becomes the result: the server value carried by the
         * exception if there is one, otherwise a fresh lookUp by table name and item id. Any other
         * failure, or a failing lookUp, is rethrown as MobileServiceSyncHandlerException.
         */
        @Override
        public JsonObject executeTableOperation(RemoteTableOperationProcessor processor, TableOperation operation) throws MobileServiceSyncHandlerException {
            JsonObject result = null;
            MobileServicePreconditionFailedExceptionJson preconditionFailedError = null;

            try {
                result = operation.accept(processor);
            } catch (MobileServicePreconditionFailedExceptionJson e) {
                preconditionFailedError = e;
            } catch (Throwable throwable) {
                // A failure caused by a precondition failure is handled as a conflict; any other aborts the push.
                if (throwable.getCause() instanceof MobileServicePreconditionFailedExceptionJson) {
                    preconditionFailedError = ((MobileServicePreconditionFailedExceptionJson) throwable.getCause());
                } else {
                    throw new MobileServiceSyncHandlerException(throwable);
                }
            }

            if (preconditionFailedError != null) {
                // The exception can carry the server's version of the row, which then becomes the
                // result.
                result = preconditionFailedError.getValue();
                if (result == null) {
                    try {
                        // Without that value, the handler fetches the current server row; get()
                        // blocks the push thread until it arrives.
                        result = mClient.getTable(operation.getTableName()).lookUp(operation.getItemId()).get();
                    } catch (Exception ex) {
                        throw new MobileServiceSyncHandlerException(ex);
                    }
                }
            }
            // Null only when the operation itself returned null.
            return result;
        }
        /**
         * Nothing to do once a push completes.
         */
        @Override
        public void onPushComplete(MobileServicePushCompletionResult result) { }
    }

}
