/*
 * Keeps a device-local SQLite copy of maintenance work orders in step with an Azure Mobile Apps
 * backend and answers every read from that local copy. The constructor loads the user's email and
 * assigned-vehicle list, then maintenanceList defines the local schema, initializes the sync
 * context with a conflict handler and binds maintenanceTable, which every other method uses. Reads
 * scope rows to the current user and, unless the first assigned entry is "1", to the assigned
 * vehicle serials. Writes hit the local table at once and schedule a push-then-pull five minutes
 * later.
 */
package com.sylanex.hanson.workorder;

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

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WorkOrderDB {
    private Context context;
    private MobileServiceClient mClient;
    /**
     * Bound only after sync context initialization succeeds; if setup throws, it stays null and
     * every later call fails inside its own try block, so reads return empty lists or 0.
     */
    private MobileServiceSyncTable<HVI_Maintenance> maintenanceTable;
    /**
     * userEmail is matched against user_name in the pull query and in each list or count query, so
     * only that user's rows are synced and shown.
     */
    private String userEmail, status;
    /**
     * Caret-separated vehicle serials from shared settings, e.g. "A12^B7" becomes ["A12","B7"];
     * the fallback "1" becomes ["1"], and a first element of "1" turns vehicle filtering off in
     * the read methods.
     */
    String[] assign_vehicle;

    public WorkOrderDB(Context context){
        this.context = context;
        SharedValue sharedValue = new SharedValue(context);
        userEmail = sharedValue.getValue("userEmail",null);
        status = sharedValue.getValue("status","New");
        assign_vehicle = sharedValue.getValue("assign_vehicle","1").split("\\^");
        // Runs synchronously in the constructor and blocks until the local store is ready, so the
        // object is usable as soon as construction returns.
        maintenanceList();
    }

    private void maintenanceList(){
        try {
            AzureClient azureClient = new AzureClient(context);
            mClient = azureClient.getAzureClient();

            // Opens the SQLite-backed store at schema version 1 under the given name; table
            // definitions below are registered on it before the sync context takes ownership.
            SQLiteLocalStore localStore = new SQLiteLocalStore(mClient.getContext(), " HVI_Maintenance", null, 1);
            MobileServiceSyncHandler handler = new ConflictResolvingSyncHandler();

            MobileServiceSyncContext syncContext = mClient.getSyncContext();

           // Every column is declared as String, so costs, quantities and dates are stored and
           // compared as text, e.g. orderBy on createdDate sorts lexically; a column not listed
           // here does not exist in the local table.
           Map<String, ColumnDataType> tableDefinition = new HashMap<String, ColumnDataType>();
            tableDefinition.put("id", ColumnDataType.String);
            tableDefinition.put("user_name", ColumnDataType.String);
            tableDefinition.put("order_no", ColumnDataType.String);
            tableDefinition.put("report_no", ColumnDataType.String);
            tableDefinition.put("order_status", ColumnDataType.String);
            tableDefinition.put("inspection_date", ColumnDataType.String);
            tableDefinition.put("laborCharge", ColumnDataType.String);
            tableDefinition.put("totalMaterialCost", ColumnDataType.String);
            tableDefinition.put("tax", ColumnDataType.String);
            tableDefinition.put("totalCost", ColumnDataType.String);
            tableDefinition.put("partsName", ColumnDataType.String);
            tableDefinition.put("partsQty", ColumnDataType.String);
            tableDefinition.put("partsCost", ColumnDataType.String);
            tableDefinition.put("partsUnit", ColumnDataType.String);
            tableDefinition.put("repair", ColumnDataType.String);
            tableDefinition.put("repairStatus", ColumnDataType.String);
            tableDefinition.put("repairNote", ColumnDataType.String);
            tableDefinition.put("repairMaterialCost", ColumnDataType.String);
            tableDefinition.put("repairDate", ColumnDataType.String);
            tableDefinition.put("repairBy", ColumnDataType.String);
            tableDefinition.put("replace", ColumnDataType.String);
            tableDefinition.put("replaceStatus", ColumnDataType.String);
            tableDefinition.put("replaceNote", ColumnDataType.String);
            tableDefinition.put("replaceMaterialCost", ColumnDataType.String);
            tableDefinition.put("replaceDate", ColumnDataType.String);
            tableDefinition.put("replaceBy", ColumnDataType.String);
            tableDefinition.put("remark", ColumnDataType.String);
            tableDefinition.put("remark_date", ColumnDataType.String);
            tableDefinition.put("assign", ColumnDataType.String);
            tableDefinition.put("vehicle_name", ColumnDataType.String);
            tableDefinition.put("vehicle_serial", ColumnDataType.String);
            tableDefinition.put("vehicle_vin", ColumnDataType.String);
            tableDefinition.put("vehicle_model", ColumnDataType.String);
            tableDefinition.put("vehicle_status", ColumnDataType.String);
            tableDefinition.put("meter_reading", ColumnDataType.String);
            tableDefinition.put("maintenance_required", ColumnDataType.String);
            tableDefinition.put("maintenance_priority", ColumnDataType.String);
            tableDefinition.put("createdDate", ColumnDataType.String);
            tableDefinition.put("modifiedDate", ColumnDataType.String);
            tableDefinition.put("createdBy", ColumnDataType.String);
            tableDefinition.put("modifiedBy", ColumnDataType.String);
            tableDefinition.put("pdf_path", ColumnDataType.String);
            tableDefinition.put("blob_name", ColumnDataType.String);
            tableDefinition.put("blob_path", ColumnDataType.String);
            tableDefinition.put("archive", ColumnDataType.String);
            tableDefinition.put("custom1", ColumnDataType.String);
            tableDefinition.put("custom2", ColumnDataType.String);
            tableDefinition.put("custom3", ColumnDataType.String);
            tableDefinition.put("custom4", ColumnDataType.String);
            tableDefinition.put("custom5", ColumnDataType.String);
            tableDefinition.put("attachment", ColumnDataType.String);
            tableDefinition.put("attachment_name", ColumnDataType.String);
            tableDefinition.put("status_history", ColumnDataType.String);
            tableDefinition.put("status_date", ColumnDataType.String);
            tableDefinition.put("completion_date", ColumnDataType.String);
            tableDefinition.put("planned_date", ColumnDataType.String);
            tableDefinition.put("changed_by", ColumnDataType.String);
            tableDefinition.put("external_type", ColumnDataType.String);
            tableDefinition.put("approval_required", ColumnDataType.String);
            tableDefinition.put("planned", ColumnDataType.String);

            // The sync table obtained below from the class is looked up by name in this store, so
            // this table name and the one resolved for HVI_Maintenance must agree.
            localStore.defineTable("HVI_Maintenance", tableDefinition);

            // initialize must complete before getSyncTable, push or pull are used; get() blocks
            // until it does and rethrows any failure into the catch below.
            syncContext.initialize(localStore, handler).get();

            maintenanceTable = mClient.getSyncTable(HVI_Maintenance.class);
        } catch (MalformedURLException e) {


        } catch (Exception e){
            Log.i("error_dashboard",""+e);
        }
    }

    /**
     * Runs a push then a pull on a new single-thread executor so the caller returns immediately;
     * shutdown lets the queued task finish and then ends the thread.
     */
    public void maintenanceSync(){
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Query query = QueryOperations.field("user_name").eq(userEmail);
                    // Pushing first sends queued local inserts, updates and deletes to the server,
                    // with conflicts settled by ConflictResolvingSyncHandler, before fresh server
                    // data is pulled in.
                    mClient.getSyncContext().push().get();
                    // Pulls only rows whose user_name equals userEmail, so other users' orders
                    // never reach the local store.
                    maintenanceTable.pull(query).get();
                } catch (Exception e){
                    Log.i("error4product",""+e);
                }
            }
        });
        executor.shutdown();
    }

    // On a push conflict, the server's version of the item is used.
    private class ConflictResolvingSyncHandler implements
            MobileServiceSyncHandler {

        /**
         * Sends one queued operation to the server. A precondition failure, meaning the server
         * copy changed, can arrive directly or wrapped as the cause of another throwable, e.g.
         * from a future; both yield the server's item as the result. Any other error is rethrown
         * as MobileServiceSyncHandlerException, which stops the push.
         */
        @Override
        public JsonObject executeTableOperation(
                RemoteTableOperationProcessor processor, TableOperation operation)
                throws MobileServiceSyncHandlerException {
            JsonObject result = null;
            MobileServicePreconditionFailedExceptionJson serverException = null;

            try {
                result = operation.accept(processor);
            } catch (MobileServicePreconditionFailedExceptionJson providedServerException) {
                serverException = providedServerException;

            } catch (Throwable ex) {
                if (ex.getCause() instanceof MobileServicePreconditionFailedExceptionJson) {
                    serverException = (MobileServicePreconditionFailedExceptionJson)ex.getCause();
                } else {
                    throw new MobileServiceSyncHandlerException(ex);
                }
            }

            if (serverException != null) {
                // The precondition exception usually carries the server's current item in its
                // body.
                result = serverException.getValue();

                // If the value is null, we have to look it up.
                if (result == null) {
                    try {
                        // Blocking fetch of the current server row by table name and item id, used
                        // when the exception body held no item.
                        result = (JsonObject) mClient.getTable(operation.getTableName()).lookUp(operation.getItemId()).get();
                    } catch (Exception lookupException) {
                        throw new MobileServiceSyncHandlerException(lookupException);
                    }
                }
            }

            return result;
        }

        @Override
        public void onPushComplete(MobileServicePushCompletionResult result) {
        }
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must be called on a thread that
     * has one, such as the main thread; otherwise it throws, and the write methods catch and log
     * that. Each call schedules its own sync, so three saves produce three push-and-pull runs
     * about five minutes later.
     */
    private void syncAfterDelay(){
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The delayed Runnable runs on the Looper thread, so the network work is handed to
                // a separate executor to keep that thread free.
                ExecutorService executor = Executors.newSingleThreadExecutor();
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Query query = QueryOperations.field("user_name").eq(userEmail);
                            mClient.getSyncContext().push().get();
                            maintenanceTable.pull(query).get();
                        } catch (Exception e){
                            Log.i("error4product",""+e);
                        }
                    }
                });
                executor.shutdown();
            }
        },300000);
    }

    public List<HVI_Maintenance> getMaintenanceList(){
        List<HVI_Maintenance> list = new ArrayList<>();

        try {
            // Active orders only: archive equal to "0", newest first by the text value of
            // createdDate.
            Query query = QueryOperations.field("user_name").eq(userEmail).and().field("archive").eq("0").orderBy("createdDate",QueryOrder.Descending);
            MobileServiceList<HVI_Maintenance> result = maintenanceTable.read(query).get();
            // With assign_vehicle ["1"] every row is kept; with ["A12","B7"] only rows whose
            // vehicle serial is A12 or B7 are kept, in the query's order.
            if (assign_vehicle[0].equals("1")) {
                list.addAll(result);
            } else {
                for (HVI_Maintenance maintenance : result) {
                    if (Arrays.asList(assign_vehicle).contains(maintenance.getVehicleSerial())) {
                        list.add(maintenance);
                    }
                }
            }
        } catch (Exception e){
            Log.i("ex",""+e);
        }

        return list;
    }

    public List<HVI_Maintenance> getArchiveWo(){
        List<HVI_Maintenance> list = new ArrayList<>();

        try {
            // Same scoping and vehicle filtering as getMaintenanceList, but returns the rows with
            // archive equal to "1".
            Query query = QueryOperations.field("user_name").eq(userEmail).and().field("archive").eq("1").orderBy("createdDate",QueryOrder.Descending);
            MobileServiceList<HVI_Maintenance> result = maintenanceTable.read(query).get();
            if (assign_vehicle[0].equals("1")) {
                list.addAll(result);
            } else {
                for (HVI_Maintenance maintenance : result) {
                    if (Arrays.asList(assign_vehicle).contains(maintenance.getVehicleSerial())) {
                        list.add(maintenance);
                    }
                }
            }
        } catch (Exception e){
            Log.i("ex",""+e);
        }
        return list;
    }

    /**
     * Matches orderNo against the id column with no user or vehicle filter; id is the sync key, so
     * the list holds at most the one row, and it is empty when there is no match or the read
     * fails.
     */
    public List<HVI_Maintenance> getMaintenanceData(String orderNo){
        List<HVI_Maintenance> list = new ArrayList<>();

        try {
            Query query = QueryOperations.field("id").eq(orderNo);
            MobileServiceList<HVI_Maintenance> result = maintenanceTable.read(query).get();
            list.addAll(result);
        } catch (Exception e){
            Log.i("name3",""+e);
        }

        return list;
    }

    /**
     * Returns the last row whose id matches, or a freshly constructed HVI_Maintenance when nothing
     * matches or the read fails, so callers never get null and must tell an empty object from a
     * real one themselves.
     */
    public HVI_Maintenance getWoData(String orderNo){
        HVI_Maintenance maintenance = new HVI_Maintenance();

        try {
            Query query = QueryOperations.field("id").eq(orderNo);
            MobileServiceList<HVI_Maintenance> result = maintenanceTable.read(query).get();
            for (HVI_Maintenance maintenance1 : result){
                maintenance = maintenance1;
            }
        } catch (Exception e){
            Log.i("name3",""+e);
        }

        return maintenance;
    }

    public List<HVI_Maintenance> getMaintenanceFilter(String filter){
        List<HVI_Maintenance> list = new ArrayList<>();

        try {
            // ne("1") admits every archive value other than "1", whereas getMaintenanceList uses
            // eq("0"); rows with any other value show up here but not in that list. The result has
            // no ordering.
            Query query = QueryOperations.field("order_status").eq(filter).and().field("archive").ne("1").and().field("user_name").eq(userEmail);
            MobileServiceList<HVI_Maintenance> result = maintenanceTable.read(query).get();

            if (assign_vehicle[0].equals("1")) {
                list.addAll(result);
            } else {
                for (HVI_Maintenance maintenance : result) {
                    if (Arrays.asList(assign_vehicle).contains(maintenance.getVehicleSerial())) {
                        list.add(maintenance);
                    }
                }
            }
        } catch (Exception e){
            Log.i("name3",""+e);
        }

        return list;
    }

    /**
     * Counts the same rows getMaintenanceFilter would return across all statuses, vehicle filter
     * included; the list exists only to apply that filter before taking its size, and 0 is
     * returned if the read fails.
     */
    public int getMaintenanceCount(){
        List<HVI_Maintenance> list = new ArrayList<>();
        int count = 0;
        try {
            Query query = QueryOperations.field("user_name").eq(userEmail).and().field("archive").ne("1");
            MobileServiceList<HVI_Maintenance> result = maintenanceTable.read(query).get();

            if (assign_vehicle[0].equals("1")) {
                list.addAll(result);
            } else {

                for (HVI_Maintenance maintenance : result) {
                    if (Arrays.asList(assign_vehicle).contains(maintenance.getVehicleSerial())) {
                        list.add(maintenance);
                    }
                }
            }

            count = list.size();
        } catch (Exception e){
            Log.i("ex",""+e);
        }

        return count;
    }

    /**
     * Inserts into the local table and blocks until done; the sync is scheduled only after a
     * successful insert, so a failed insert is logged and nothing is pushed.
     */
    public void save(HVI_Maintenance maintenance){
        try {
            maintenanceTable.insert(maintenance).get();
            syncAfterDelay();
        } catch (Exception e){
            Log.i("maintenence_error",""+e);
        }
    }

    /**
     * Same pattern as save: local update first, then the delayed sync, which carries the change to
     * the server on the next push.
     */
    public void update(HVI_Maintenance maintenance){
        try {
            maintenanceTable.update(maintenance).get();
            syncAfterDelay();
        } catch (Exception e){
            Log.i("ex",""+e);
        }
    }

    /**
     * Delete needs only the item id, so a blank HVI_Maintenance carrying just that id is enough to
     * queue the removal locally and for the next push.
     */
    public void delete(String id){
        HVI_Maintenance maintenance = new HVI_Maintenance();
        maintenance.setmId(id);
        try {
            maintenanceTable.delete(maintenance).get();
            syncAfterDelay();
        } catch (Exception e){
            Log.i("ex",""+e);
        }
    }
}
