/*
 * Keeps fuel log records in a local SQLite store that syncs with a remote mobile service table,
 * and gives screens reads and writes over it. The constructor loads the user's email, status and
 * assigned vehicles, then sets up the client, the local table schema and the sync context. Every
 * other method relies on the mClient and fuelTable produced by that setup. Writes go to the local
 * table and schedule a push and pull five minutes later, while fuelSync runs one at once. Reads
 * touch only the local store and are scoped to the user's email; the list read is also scoped to
 * assigned vehicles.
 */
package com.sylanex.hanson.fuel;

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
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FuelDB {
    private Context context;
    private MobileServiceClient mClient;
    private MobileServiceSyncTable<HVI_Fuel_Log> fuelTable;
    private String userEmail,status;
       /**
        * Vehicle numbers from the "^"-separated assign_vehicle value. The default "1" gives the
        * one-element array {"1"}, which getFuelList reads as no vehicle limit.
        */
       String[] assign_vehicle;
    public FuelDB(Context context) {
        this.context = context;

        SharedValue shv = new SharedValue(context);
        userEmail = shv.getValue("userEmail", null);
        status = shv.getValue("status", "New");
        assign_vehicle = shv.getValue("assign_vehicle", "1").split("\\^");

        // Setup runs inside the constructor and waits on initialize, so creating a FuelDB blocks
        // until the sync context is ready or setup fails.
        fuelList();
    }

    /**
     * Decides what a push does with each pending table operation sent to the server.
     */
    private class ConflictResolvingSyncHandler implements MobileServiceSyncHandler {
        @Override
        public JsonObject executeTableOperation(RemoteTableOperationProcessor processor, TableOperation operation)
                throws MobileServiceSyncHandlerException {
            JsonObject result = null;
            MobileServicePreconditionFailedExceptionJson exception = null;
            try {
                result = operation.accept(processor);
            }
            catch (MobileServicePreconditionFailedExceptionJson ex) {
                // Handle a precondition failure
                exception = ex;
            } catch (Throwable ee) {
                // A precondition failure wrapped in the cause is handled as a conflict. Any other
                // failure is rethrown.
                if (ee.getCause() instanceof MobileServicePreconditionFailedExceptionJson) {
                    exception = (MobileServicePreconditionFailedExceptionJson) ee.getCause();
                } else {
                    throw new MobileServiceSyncHandlerException(ee);
                }
            }
            // A conflict becomes the operation's result instead of an error, so the push goes on.
            // The result is the item carried by the exception, or, when that is null, the item
            // fetched from the remote table by the operation's id. A failed fetch is rethrown as a
            // sync handler exception.
            if (exception != null) {
                result = exception.getValue();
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
        public void onPushComplete(MobileServicePushCompletionResult result) {
        }
    }

    private void fuelList() {
        SharedPreferences sharedPreferences =this.context.getSharedPreferences("HVI", Context.MODE_PRIVATE);

        // Re-reads userEmail from the HVI preferences file, replacing the value taken from
        // SharedValue in the constructor.
        userEmail= sharedPreferences.getString("userEmail", null);
        try {
            AzureClient ac = new AzureClient(context);
            mClient =ac.getAzureClient();

            SQLiteLocalStore localStore = new SQLiteLocalStore(mClient.getContext(), " HVI_Fuel_Log", null, 1);
            ConflictResolvingSyncHandler handler = new ConflictResolvingSyncHandler();
            MobileServiceSyncContext syncContext = mClient.getSyncContext();
            // Column map for the local HVI_Fuel_Log table, with every column, id included, typed
            // as a string.
            Map<String, ColumnDataType> asd = new HashMap<>();
            asd.put("id", ColumnDataType.String);
            asd.put("user_email", ColumnDataType.String);
            asd.put("vehicle_name", ColumnDataType.String);
            asd.put("vehicle_number", ColumnDataType.String);
            asd.put("meter_reading", ColumnDataType.String);
            asd.put("meter_unit", ColumnDataType.String);
            asd.put("fuel_date", ColumnDataType.String);
            asd.put("fuel_type", ColumnDataType.String);
            asd.put("fuel_qty", ColumnDataType.String);
            asd.put("fuel_unit", ColumnDataType.String);
            asd.put("fuel_cost", ColumnDataType.String);
            asd.put("ltr_cost", ColumnDataType.String);
            asd.put("note", ColumnDataType.String);
            asd.put("image", ColumnDataType.String);
            asd.put("filling_source", ColumnDataType.String);
            localStore.defineTable("HVI_Fuel_Log", asd);
            // Waits for the sync context to finish initializing before getSyncTable is used. If
            // setup throws, the error is logged and fuelTable stays null.
            syncContext.initialize(localStore, handler).get();

           fuelTable = mClient.getSyncTable(HVI_Fuel_Log.class);

        } catch (MalformedURLException e) {

        } catch (Exception e) {
            Log.i("error", "" + e);
        }
    }

    public void fuelSync() {
        // Push and pull run on a new single-thread executor, so the method returns at once;
        // shutdown lets the queued task finish and then ends the thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Query pullQuery;

                    pullQuery = QueryOperations.field("user_email").eq(userEmail);

                    // The push runs first so local inserts, updates and deletes reach the server
                    // before the pull. The pull then brings in only records whose user_email
                    // equals userEmail. Any failure, including a null fuelTable after failed
                    // setup, is only logged.
                    mClient.getSyncContext().push().get();
                    fuelTable.pull(pullQuery).get();
                } catch (Exception e) {
                    Log.i("errorSync", "" + e);
                }
            }
        });
        executor.shutdown();
    }
    private void syncAfterDelay() {
        // The Handler binds to the calling thread's Looper, so update, insert and delete must be
        // called from a thread that has one. The sync runs 300000 ms, that is five minutes, later.
        // Each call schedules its own sync, so three writes in a row lead to three syncs.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                ExecutorService executor = Executors.newSingleThreadExecutor();
                executor.execute(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            Query pullQuery;
                            pullQuery = QueryOperations.field("user_email").eq(userEmail);

                            mClient.getSyncContext().push().get();
                            fuelTable.pull(pullQuery).get();
                        } catch (Exception e) {
                            Log.i("error4product", "" + e);
                        }

                    }
                });
                executor.shutdown();
            }

            }, 300000);
    }

    public List<HVI_Fuel_Log> getFuelList() {
        List<HVI_Fuel_Log> fuelLogs = new ArrayList<HVI_Fuel_Log>();

        try {
            // Reads only the local store, limited to the user's email and sorted newest fuel_date
            // first.
            Query pullQuery = QueryOperations.field("user_email").eq(userEmail).orderBy("fuel_date",QueryOrder.Descending);

            MobileServiceList<HVI_Fuel_Log> result = fuelTable.read(pullQuery).get();

            // A first entry other than "1" keeps only records whose vehicle number is listed. For
            // example, "V1^V2" keeps records for V1 and V2 and drops the rest, in query order.
            if(!assign_vehicle[0].equals("1")) {
                for (HVI_Fuel_Log item : result) {
                    if (Arrays.asList(assign_vehicle).contains(item.getVehicle_number())) {
                        fuelLogs.add(item);
                    }
                }
            }else{
                fuelLogs.addAll(result);
            }

        } catch (Exception e) {
            // Any failure is logged and yields an empty list.
            Log.i("name3", "" + e);
        }
        return fuelLogs;
    }
    public List<HVI_Fuel_Log> getFuel(String fuel_id) {
        List<HVI_Fuel_Log> fuelLogs = new ArrayList<HVI_Fuel_Log>();

        try {
            // Reads the local store only, so a record not yet pulled is not found; the result is
            // empty when nothing matches or the read fails.
            Query pullQuery = QueryOperations.field("id").eq(fuel_id);

            fuelLogs.addAll( fuelTable.read(pullQuery).get());
        } catch (Exception e) {
            Log.i("name3", "" + e);
        }
        return fuelLogs;
    }

    public int getFuelCount() {

        try {

            Query pullQuery = QueryOperations.field("user_email").eq(userEmail).orderBy("fuel_date",QueryOrder.Descending);
            return fuelTable.read(pullQuery).get().getTotalCount();
        } catch (Exception e) {
            Log.i("name3", "" + e);
        }
        // Reached only when the read throws, so a failure reports zero records.
        return 0;
    }

    public void update(HVI_Fuel_Log hvi_tbl_items_item) {
        try {
            fuelTable.update(hvi_tbl_items_item).get();
            // The local write has finished by now, but the server sees it only after the delayed
            // sync or an earlier fuelSync.
            syncAfterDelay();
        } catch (Exception e) {
            Log.i("partsupdate", "" + e);
        }
    }

    public void insert(HVI_Fuel_Log hvi_tbl_items_item) {
        try {

            fuelTable.insert(hvi_tbl_items_item).get();
            // A failed local insert skips the sync scheduling and is only logged, so the caller
            // gets no sign of the failure.
            syncAfterDelay();
        } catch (Exception e) {
            Log.i("inser_error", "" + e);
        }
    }

    public void delete(String id) {
        // Deleting needs only the id, so a blank record carrying just that id stands in for the
        // stored one.
        HVI_Fuel_Log hvi_tbl_items_item = new HVI_Fuel_Log();
        hvi_tbl_items_item.setmId(id);
        try {
            fuelTable.delete(hvi_tbl_items_item).get();
            syncAfterDelay();
        } catch (Exception e) {
            Log.i("error", "" + e);
        }

    }
}
