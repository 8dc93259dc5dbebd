/*
 * Keeps a local SQLite copy of the signed-in user's vehicle inventory and syncs it with an Azure
 * Mobile Apps table. The constructor reads the user's email and assignment list from shared
 * preferences, then sets up the local store and sync table, which every later call needs. Reads
 * query only the local table, filtered by user email and, unless unrestricted, by the assigned
 * serials. Writes go to the local table first and are pushed and pulled in the background five
 * minutes later; conflicts on push are settled by a nested handler that returns the server's copy
 * of the row.
 */
package com.sylanex.hanson.vehicle;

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

public class VehicleDB {
    private MobileServiceClient mClient;
    /**
     * Assigned only by vehicleList(); if setup fails it stays null, and every read then throws
     * inside its own try and returns an empty result or zero.
     */
    private MobileServiceSyncTable<HVI_VehiclesInv> vehicleTable;
    private Context context;
    private String userEmail,status;
    /**
     * Serial numbers this user may see, from a caret-separated preference, e.g. "A12^B7" becomes
     * {"A12", "B7"}; the default "1" gives {"1"}, which the filters treat as no restriction.
     */
    String[] assign_vehicle;
    SharedValue shared;
    public VehicleDB(Context context) {
        this.context = context;
        this.shared = new SharedValue(context);
        this.userEmail = shared.getValue("userEmail", null);
        this.status = shared.getValue("status", "New");
        // The regex escape is needed because a bare ^ would be read as the start-of-input anchor
        // rather than the separator.
        this.assign_vehicle = shared.getValue("assign_vehicle","1").split("\\^");
        // Runs synchronously, so constructing this object blocks the caller until the local store
        // is initialised.
        this.vehicleList();
    }
    public void vehicleList() {
        try {
            AzureClient azureClient=new AzureClient(context);
            mClient = azureClient.getAzureClient();
            // The database file name differs from the table name defined below; only the defined
            // table name is used for queries.
            SQLiteLocalStore localStore = new SQLiteLocalStore(mClient.getContext(), " HVI_VehiclesInv", null, 1);
            ConflictResolvingSyncHandler handler = new ConflictResolvingSyncHandler();
            MobileServiceSyncContext syncContext = mClient.getSyncContext();
            // Every column is stored as text, so dates and asset values come back as strings and
            // any ordering on them is lexical.
            Map<String, ColumnDataType> tableDefinition = new HashMap<String, ColumnDataType>();
            tableDefinition.put("id", ColumnDataType.String);
            tableDefinition.put("user_email", ColumnDataType.String);
            tableDefinition.put("vehicle_categoty", ColumnDataType.String);
            tableDefinition.put("vehicle_name", ColumnDataType.String);
            tableDefinition.put("vehicle_meter", ColumnDataType.String);
            tableDefinition.put("vehicle_serial", ColumnDataType.String);
            tableDefinition.put("vehicle_model", ColumnDataType.String);
            tableDefinition.put("vehicle_operator", ColumnDataType.String);
            tableDefinition.put("vehicle_vin", ColumnDataType.String);
            tableDefinition.put("status", ColumnDataType.String);
            tableDefinition.put("mode", ColumnDataType.String);
            tableDefinition.put("imgurl", ColumnDataType.String);
            tableDefinition.put("purchase_date", ColumnDataType.String);
            tableDefinition.put("asset_value", ColumnDataType.String);
            tableDefinition.put("warrantyExpDate", ColumnDataType.String);
            tableDefinition.put("maintenancePriority", ColumnDataType.String);
            tableDefinition.put("createdDate", ColumnDataType.String);
            tableDefinition.put("modifiedDate", ColumnDataType.String);
            tableDefinition.put("createdBy", ColumnDataType.String);
            tableDefinition.put("modifiedBy", ColumnDataType.String);
            tableDefinition.put("custom1", ColumnDataType.String);
            tableDefinition.put("custom2", ColumnDataType.String);
            tableDefinition.put("custom3", ColumnDataType.String);
            tableDefinition.put("custom4", ColumnDataType.String);
            localStore.defineTable("HVI_VehiclesInv", tableDefinition);
            // get() waits for initialisation to finish, so the sync table below is only requested
            // from a ready sync context.
            syncContext.initialize(localStore, handler).get();
            vehicleTable = mClient.getSyncTable(HVI_VehiclesInv.class);
        } catch (MalformedURLException e) {
        } catch (Exception e) {
            Log.i("error", e + "");
        }
    }
    /**
     * Sends all pending local operations to the server, then pulls this user's rows, on a one-off
     * background thread; shutdown() lets that queued task finish and only stops the executor
     * taking new ones.
     */
    public void vehicleSync() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Query query = QueryOperations.field("user_email").eq(userEmail);
                    mClient.getSyncContext().push().get();
                    vehicleTable.pull(query).get();
                } catch (Exception exception) {
                    Log.i("errorSyncavd", exception + "");
                }
            }
        });
        executor.shutdown();
    }

    /**
     * Schedules the same push-then-pull as vehicleSync after 300000 ms, which is five minutes; new
     * Handler() binds to the calling thread's Looper, so this must be called from a thread that
     * has one, such as the main thread.
     */
    private void syncAfterDelay() {
        new android.os.Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        ExecutorService executor = Executors.newSingleThreadExecutor();
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Query query = QueryOperations.field("user_email").eq(userEmail);
                                    mClient.getSyncContext().push().get();
                                    vehicleTable.pull(query).get();
                                } catch (Exception exception) {
                                    Log.i("error4product", exception + "");
                                }
                            }
                        });
                        executor.shutdown();
                    }
                },
                300000);
    }


    public List<HVI_VehiclesInv> getVehicleList() {
        List<HVI_VehiclesInv> vehicleList = new ArrayList<>();
        try {
            // Rows come back sorted by serial ascending; the assignment filter below keeps that
            // order because it walks the result in sequence.
            Query query = QueryOperations.field("user_email").eq(userEmail).orderBy("vehicle_serial", QueryOrder.Ascending);
            MobileServiceList<HVI_VehiclesInv> temArray = vehicleTable.read(query).get();
            // "1" means no assignment restriction; otherwise keep only the assigned serials
            if(!assign_vehicle[0].equals("1")){
                for (HVI_VehiclesInv vh:temArray){
                    if (Arrays.asList(assign_vehicle).contains(vh.getVehicleSerial())) {
                        vehicleList.add(vh);
                    }
                }
            }else{
                vehicleList.addAll(temArray);
            }

        } catch (Exception exception) {
            Log.i("name3", exception + "");
        }

        return vehicleList;
    }

    /**
     * Matches the argument against the id column, not the serial, and applies neither the user nor
     * the assignment filter, so it can return any locally stored row with that id.
     */
    public List<HVI_VehiclesInv> getVehicle(String serial) {
        List<HVI_VehiclesInv> vehicleList = new ArrayList<>();
        try {
            Query query;
            query=QueryOperations.field("id").eq(serial);
            MobileServiceList<HVI_VehiclesInv> temArray = vehicleTable.read(query).get();
            vehicleList.addAll(temArray);
        } catch (Exception exception) {
            Log.i("name3", exception + "");
        }
        return vehicleList;
    }
    /**
     * Returns the first row whose id matches; when none matches, get(0) throws, the exception is
     * logged, and the caller receives the blank instance created on the next line instead of null.
     */
    public HVI_VehiclesInv getVehicleData(String serial) {
        HVI_VehiclesInv vehicleList=new HVI_VehiclesInv();
        try {
            Query query;
            query=QueryOperations.field("id").eq(serial);
            MobileServiceList<HVI_VehiclesInv> temArray =vehicleTable.read(query).get();
            vehicleList = temArray.get(0);
        } catch (Exception exception) {
            Log.i("name3", exception + "");
        }
        return vehicleList;
    }
    /**
     * Looks up by serial within this user's rows only; the assignment list is not applied, so a
     * serial outside it is still returned.
     */
    public List<HVI_VehiclesInv> getVehicleFromSerial(String serial) {
        List<HVI_VehiclesInv> vehicleList = new ArrayList<>();
        try {
            Query query = QueryOperations.field("user_email").eq(userEmail).and().field("vehicle_serial").eq(serial);
            MobileServiceList<HVI_VehiclesInv> temArray = vehicleTable.read(query).get();
            vehicleList.addAll(temArray);
        } catch (Exception exception) {
            Log.i("name3", exception + "");
        }
        return vehicleList;
    }

    /**
     * A field of exactly "Status" filters the status column; any other value, e.g. "Priority",
     * filters maintenancePriority. A null field throws inside the try and yields an empty list.
     */
    public List<HVI_VehiclesInv> getVehicleFilter(String value,String field) {
        List<HVI_VehiclesInv> vehicleFilter = new ArrayList<>();
        Query query;
        try {
           if(field.equals("Status")){
               query=QueryOperations.field("status").eq(value).and().field("user_email").eq(userEmail);
           }else{
               query=QueryOperations.field("maintenancePriority").eq(value).and().field("user_email").eq(userEmail);
           }
            MobileServiceList<HVI_VehiclesInv> temp = vehicleTable.read(query).get();
            // Only the first element is checked, so a list such as "1^A12" still counts as
            // unrestricted.
            if(!assign_vehicle[0].equals("1")){
                for(HVI_VehiclesInv vh:temp){
                    if (Arrays.asList(assign_vehicle).contains(vh.getVehicleSerial())) {
                        vehicleFilter.add(vh);
                    }
                }
            }else{
                vehicleFilter.addAll(temp);
            }
        } catch (Exception exception) {
            Log.i("name3", exception + "");
        }

        return vehicleFilter;
    }

    /**
     * Same rows as getVehicleList but without the serial ordering.
     */
    public List<HVI_VehiclesInv> getVehicleListScan() {
        List<HVI_VehiclesInv> vehicleList = new ArrayList<>();
        try {
            Query query = QueryOperations.field("user_email").eq(userEmail);
            MobileServiceList<HVI_VehiclesInv> temArray = vehicleTable.read(query).get();
            if(!assign_vehicle[0].equals("1")){
                for (HVI_VehiclesInv vh:temArray){
                    if (Arrays.asList(assign_vehicle).contains(vh.getVehicleSerial())) {
                        vehicleList.add(vh);
                    }
                }
            }else{
                vehicleList.addAll(temArray);
            }
        } catch (Exception exception) {
            Log.i("error_getvehicle", exception + "");
        }

        return vehicleList;
    }

    /**
     * Counts with the same user and assignment filters as getVehicleListScan, so both agree;
     * returns 0 on any failure, which callers cannot tell apart from an empty inventory.
     */
    public int getVehicleCount() {
        int vc=0;
        List<HVI_VehiclesInv> temp = new ArrayList<>();
        try {
            Query query = QueryOperations.field("user_email").eq(userEmail);
            MobileServiceList<HVI_VehiclesInv> temArray = vehicleTable.read(query).get();
            if(!assign_vehicle[0].equals("1")){
                for (HVI_VehiclesInv vh:temArray){
                    if (Arrays.asList(assign_vehicle).contains(vh.getVehicleSerial())) {
                        temp.add(vh);
                    }
                }
            }else{
                temp.addAll(temArray);
            }
            vc=temp.size();
        } catch (Exception exception) {
            Log.i("error_vehicle_count",exception+ "");
        }
        return  vc;
    }

    public void delete(String id) {
        // Only the id is set, as that is what the sync table needs to find and delete the row
        // locally and queue the delete for push.
        HVI_VehiclesInv vi=new HVI_VehiclesInv();
        vi.setmId(id);
        try {
            vehicleTable.delete(vi).get();
            // Runs only after the local write succeeds; each call schedules its own delayed sync,
            // so three quick edits lead to three push-and-pull runs.
            syncAfterDelay();
        } catch (Exception e) {
            Log.i("error_delete", e+"");

        }
    }
    public void update(HVI_VehiclesInv vi){
        try {
            // The local row is matched by the object's id; the change stays queued locally until
            // the delayed sync pushes it.
            vehicleTable.update(vi).get();
            syncAfterDelay();
        } catch (Exception e) {
            Log.i("error_update", e+"");
        }
    }
    public void insert(HVI_VehiclesInv vi){
        try {
            // Waits for the local insert; the row reaches the server only with the delayed sync.
            final HVI_VehiclesInv entity =  vehicleTable.insert(vi).get();
            syncAfterDelay();
        } catch (Exception e) {
            Log.i("error_insert", e+"");
        }
    }
    /**
     * Called by the sync context for each queued operation during a push; the JSON it returns is
     * handed back to the sync context as the result of that operation.
     */
    private class ConflictResolvingSyncHandler implements MobileServiceSyncHandler {
        @Override
        public JsonObject executeTableOperation(RemoteTableOperationProcessor processor, TableOperation operation)
                throws MobileServiceSyncHandlerException {
            JsonObject result = null;
            MobileServicePreconditionFailedExceptionJson syncError = null;

            try {
                // On a precondition failure the server version is passed back to the SDK
                result = operation.accept(processor);
            } catch (MobileServicePreconditionFailedExceptionJson ex) {
                // A direct precondition failure means the server row changed since it was last
                // pulled.
                syncError = ex;
            } catch (Throwable ex) {
                // A failure wrapping a precondition failure is handled as a conflict; any other
                // failure aborts this operation with a sync handler exception.
                if (ex.getCause() instanceof MobileServicePreconditionFailedExceptionJson) {
                    syncError = (MobileServicePreconditionFailedExceptionJson) ex.getCause();
                } else {
                    // Wrapping the cause makes the push report this operation as failed instead of
                    // treating it as a conflict.
                    throw new MobileServiceSyncHandlerException(ex);
                }
            }

            if (syncError != null) {
                // The server's copy from the error is returned, so on conflict the server version
                // wins over the local edit.
                result = syncError.getValue();

                // If the error carries no server value, look the current value up on the server
                if (result == null) {
                    try {
                        // Blocks the push thread while it fetches the row by table name and item
                        // id straight from the remote table; a failure here also aborts the
                        // operation.
                        result = mClient.getTable(operation.getTableName()).lookUp(operation.getItemId()).get();
                    } catch (Exception lookupError) {
                        throw new MobileServiceSyncHandlerException(lookupError);
                    }
                }
            }

            // Null only when the operation itself returned null; otherwise it is the operation's
            // result or the server's copy.
            return result;
        }

        @Override
        public void onPushComplete(MobileServicePushCompletionResult result) {
        }
    }
}
