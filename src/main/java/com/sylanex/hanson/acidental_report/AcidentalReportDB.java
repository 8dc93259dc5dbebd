/*
 * Keeps incident reports in a table held in a local SQLite store and synced with a remote mobile
 * backend. The constructor reads the signed-in user's email, status and assigned vehicles from the
 * session, then defines the local table and initializes the sync context. That setup must succeed
 * before any read or write can use incidentalTable. Reads query the local store only, scoped to
 * the user's email and, when enabled, to the assigned vehicles. Writes go to the local store first
 * and schedule a push-then-pull five minutes later, and push conflicts are settled by the inner
 * handler, which takes the server's copy of the row.
 */
package com.sylanex.hanson.acidental_report;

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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AcidentalReportDB {

    private Context context;
    /**
     * Vehicle numbers this user may see, split from a caret-separated session value; for example
     * "V1^V2" becomes ["V1", "V2"]. A first entry of "1", which is the default, turns the vehicle
     * filter off.
     */
    String[] assign_vehicle;
    private String incidentalEmail;
    private String status;
    private MobileServiceClient mClient;
    private MobileServiceSyncTable<HVI_Acidental> incidentalTable;

    public AcidentalReportDB(Context context) {
        this.context = context;
        // load current session
        SharedValue session = new SharedValue(context);
        incidentalEmail = session.getValue("userEmail", null);
        status = session.getValue("status", "New");
        String mstring = session.getValue("assign_vehicle", "1");
        // The caret is escaped because split takes a regular expression, where a bare ^ is an
        // anchor rather than a literal character.
        assign_vehicle = mstring.split("\\^");
        incidentalList();
    }

    /**
     * Define Table Structure
     */
    private void incidentalList() {

        // Every column of the local store is declared here as a string and must match the
        // serialized names in HVI_Acidental. Any failure in this setup is only logged.
        try {
            mClient = new AzureClient(context).getAzureClient();
            SQLiteLocalStore localStore = new SQLiteLocalStore(
                    mClient.getContext(), "HVI_Acidental", null, 1);
            // Handler that resolves push conflicts
            ConflictResolvingSyncHandler handler = new ConflictResolvingSyncHandler();
            MobileServiceSyncContext syncContext = mClient.getSyncContext();
            Map<String, ColumnDataType> tableDef = new HashMap<String, ColumnDataType>();
            tableDef.put("id", ColumnDataType.String);
            tableDef.put("user_email", ColumnDataType.String);
            tableDef.put("incident_number", ColumnDataType.String);
            tableDef.put("incident_date", ColumnDataType.String);
            tableDef.put("incident_time", ColumnDataType.String);
            tableDef.put("vehicle_name", ColumnDataType.String);
            tableDef.put("vehicle_number", ColumnDataType.String);
            tableDef.put("location", ColumnDataType.String);
            tableDef.put("reportedby", ColumnDataType.String);
            tableDef.put("blob_path", ColumnDataType.String);
            tableDef.put("file_path", ColumnDataType.String);
            tableDef.put("archive", ColumnDataType.String);
            tableDef.put("custom1", ColumnDataType.String);
            tableDef.put("custom2", ColumnDataType.String);
            // The table is defined before initialize so the local store can create it with these
            // columns. initialize then blocks until the store and the conflict handler are in
            // place.
            localStore.defineTable("HVI_Acidental", tableDef);
            // Initialize a local store and sync context to sync
            syncContext.initialize(localStore, handler).get();
            // Get the Mobile Service Table instance to use
            incidentalTable = mClient.getSyncTable(HVI_Acidental.class);
        } catch (Exception e){
            Log.i("error",""+e);
        }

    }

    /**
     * Push pending changes, then pull the incidental table
     */
    public void incidentalSync(){

        // A fresh single-thread executor keeps the blocking get calls off the caller's thread;
        // shutdown lets the queued task finish and then releases the thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {

                    Query pullQuery = QueryOperations.field("user_email").eq(incidentalEmail);
                    // Pushing first sends pending local changes to the server before the pull
                    // writes server rows into the local store. The pull fetches only rows whose
                    // user_email matches the session email.
                    mClient.getSyncContext().push().get();
                    incidentalTable.pull(pullQuery).get();

                }catch (Exception e){
                    Log.i("errorSync",""+e);
                }
            }
        });
        executor.shutdown();
    }

    /**
     * Waits 300000 ms, which is five minutes, then runs the same push-then-pull as incidentalSync
     * on a background thread. The Handler binds to the calling thread's Looper, so the caller's
     * thread must have one, such as the main thread. Each call posts its own delayed sync, and
     * calls are not merged.
     */
    private void syncAfterDelay() {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ExecutorService executor = Executors.newSingleThreadExecutor();
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            Query pullQuery = QueryOperations.field("user_email").eq(incidentalEmail);
                            mClient.getSyncContext().push().get();
                            incidentalTable.pull(pullQuery).get();

                        } catch (final Exception e) {
                            Log.i("error4product",""+e);
                        }
                    }
                });
                executor.shutdown();
            }
        }, 300000);
    }

    /**
     * Get List
     */
    public List<HVI_Acidental> getIncidentalList(){

        // Reads from the local store, newest created_date first. When vehicle filtering is on,
        // only rows whose vehicle number appears in assign_vehicle are kept: with ["V1", "V2"] and
        // rows for V1, V3 and V2, the result holds V1 and V2. On an error the exception is logged
        // and the list collected so far is returned.
        List<HVI_Acidental> list_data = new ArrayList<HVI_Acidental>();
        try {

            Query query = QueryOperations.field("user_email").eq(incidentalEmail).orderBy("created_date", QueryOrder.Descending);
            MobileServiceList<HVI_Acidental> result = incidentalTable.read(query).get();

            if(!assign_vehicle[0].equals("1")) {
                for (HVI_Acidental hviAcital : result) {
                    if (Arrays.asList(assign_vehicle).contains(hviAcital.getVehicle_number()))
                        list_data.add(hviAcital);
                }
            }else {list_data.addAll(result);}
        } catch (Exception e) {
            Log.i("name3",""+e);
        }
        return list_data;
    }

    /**
     * Get by id
     */
    public List<HVI_Acidental> getIncidental(String id){

        List<HVI_Acidental> list_data = new ArrayList<HVI_Acidental>();
        try {

            // Looks up the row by its key in the local store. The list is empty when no row has
            // that id or the read fails.
            Query query = QueryOperations.field("id").eq(id);
            MobileServiceList<HVI_Acidental> result = incidentalTable.read(query).get();
            list_data.addAll(result);
        } catch (Exception e) {
            Log.i("name3",""+e);
        }
        return list_data;
    }

    /**
     * Get total count
     */
    public int getIncidentalCount(){

        // Applies the same email query and vehicle rule as getIncidentalList, so both must change
        // together for the count to match the list. Returns 0 on an error.
        int count = 0;
        try {

            Query query = QueryOperations.field("user_email").eq(incidentalEmail).orderBy("created_date", QueryOrder.Descending);
            MobileServiceList<HVI_Acidental> result = incidentalTable.read(query).get();

            if(!assign_vehicle[0].equals("1")) {
                for (HVI_Acidental hviAcital : result) {
                    if (Arrays.asList(assign_vehicle).contains(hviAcital.getVehicle_number()))
                        count++;
                }
            }else {count = result.size();}

        } catch (Exception e) {
            Log.i("name3",""+e);
        }
        return count;
    }

    /**
     * Writes to the local store and blocks until that is done, then schedules a delayed sync. A
     * failure is only logged.
     */
    public void update(HVI_Acidental item){
        try {

            incidentalTable.update(item).get();
            syncAfterDelay();
        } catch (Exception e) {
            Log.i("incidentalupdate",""+e);
        }
    }

    /**
     * Unlike update and delete, a failed local insert is rethrown as IllegalStateException, so the
     * caller learns that the incident was not saved, and no sync is scheduled.
     */
    public void insert(HVI_Acidental item){
        try {

            incidentalTable.insert(item).get();
            syncAfterDelay();
        } catch (Exception e) {
            Log.i("inser_error",""+e);
            throw new IllegalStateException("The incident could not be saved", e);
        }
    }
    /**
     * Delete record
     */
    public void delete(String s){

        // Only the id is set, because the table finds the row to delete by its key.
        HVI_Acidental hviAcital = new HVI_Acidental();
        hviAcital.setmId(s);
        try {
            incidentalTable.delete(hviAcital).get();
            syncAfterDelay();
        } catch (Exception e) {
            Log.i("error",""+e);
        }
    }

    /**
     * Decides the outcome of each pushed operation. A precondition failure, thrown directly or as
     * the cause of another throwable, is treated as a version conflict. In that case the server's
     * copy carried by the exception is returned, or, when the exception carries none, it is
     * fetched from the remote table by item id. Any other failure is wrapped in
     * MobileServiceSyncHandlerException and rethrown.
     */
    private class ConflictResolvingSyncHandler implements MobileServiceSyncHandler {

        @Override
        public JsonObject executeTableOperation(RemoteTableOperationProcessor
                                                        processor, TableOperation operation) throws MobileServiceSyncHandlerException {
            JsonObject result = null;
            MobileServicePreconditionFailedExceptionJson preconditionFailedException = null;
            try {
                result = operation.accept(processor);
            } catch (MobileServicePreconditionFailedExceptionJson ex) {
                preconditionFailedException = ex;
            } catch (Throwable cause) {
                if (cause.getCause() instanceof MobileServicePreconditionFailedExceptionJson) {
                    preconditionFailedException =
                            (MobileServicePreconditionFailedExceptionJson) cause.getCause();
                } else {
                    throw new MobileServiceSyncHandlerException(cause);
                }
            }

            if (preconditionFailedException != null) {
                result = preconditionFailedException.getValue();
                if (result == null) {
                    try {
                        result = (JsonObject) mClient.getTable(operation.getTableName())
                                .lookUp(operation.getItemId()).get();
                    } catch (Exception e) {
                        throw new MobileServiceSyncHandlerException(e);
                    }
                }
            }
            return result;
        }

        /**
         * Nothing is done once a push finishes.
         */
        @Override
        public void onPushComplete(MobileServicePushCompletionResult result) {

        }
    }

}
