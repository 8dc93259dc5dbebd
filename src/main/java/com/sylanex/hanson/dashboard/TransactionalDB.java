/*
 * Keeps a per-user list of vehicle inspection reports in a local SQLite table that syncs with a
 * remote mobile services table. The constructor reads the user's email and the caret-separated
 * assigned vehicle serials from shared values, then sets up the local store, the sync context and
 * the sync table that every later read and write uses. Reads go to the local table only, while
 * writes change the local table and schedule a push-then-pull five minutes later. A private sync
 * handler settles version conflicts during push by taking the server's copy of the row.
 */
package com.sylanex.hanson.dashboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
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

public class TransactionalDB {
    /**
     * Client from AzureClient, also used by the conflict handler to look up server rows by id.
     */
    private MobileServiceClient mClient;
    /**
     * Sync table bound to HVI_Dashboard; it stays null if setup in transactionalList throws, and
     * then each method below fails inside its own try and returns its default (empty list, blank
     * object or 0).
     */
    private MobileServiceSyncTable<HVI_Dashboard> transactionalTable;
    private Context context;
    private String userEmail,status;
    /**
     * Serials of the vehicles assigned to the user, split on '^'. When the first entry is "1" (the
     * default when nothing is stored), no vehicle filtering is done; otherwise list reads keep
     * only rows whose vehicle serial equals an entry, e.g. "A12^B7" keeps serials A12 and B7 only.
     */
    String[] assign_vehicle;

    /**
     * Constructor to initialize the Context
     * @param context context to set
     */
    public TransactionalDB(Context context) {
        this.context = context;
        SharedValue value =new SharedValue(context);
        // May be null when no email is stored; every user-scoped query compares user_name against
        // this value.
        userEmail = value.getValue("userEmail",null);
        status = value.getValue("status","New");
        assign_vehicle = value.getValue("assign_vehicle","1").split("\\^");
        // Setup blocks on the store initialization, so constructing this class waits until the
        // local database is ready.
        transactionalList();
    }

    private void  transactionalList(){
        try {
            mClient = new AzureClient(context).getAzureClient();
            MobileServiceSyncContext syncContext =mClient.getSyncContext();
            // Local SQLite store backing the sync table; its schema is defined below before the
            // sync context starts using it.
            SQLiteLocalStore localStore = new SQLiteLocalStore(mClient.getContext(), " HVI_Dashboard", null, 1);
            ConflictResolvingSyncHandler handler = new ConflictResolvingSyncHandler();

            // Column schema for the local table; every column, including dates and flags, is
            // stored as a string.
            Map<String, ColumnDataType> tableDefinition = new HashMap();
            tableDefinition.put("id", ColumnDataType.String);
            tableDefinition.put("user_name", ColumnDataType.String);
            tableDefinition.put("report_no", ColumnDataType.String);
            tableDefinition.put("location", ColumnDataType.String);
            tableDefinition.put("inspection_date", ColumnDataType.String);
            tableDefinition.put("inspector", ColumnDataType.String);
            tableDefinition.put("repair", ColumnDataType.String);
            tableDefinition.put("replace", ColumnDataType.String);
            tableDefinition.put("remark", ColumnDataType.String);
            tableDefinition.put("safe_to_use", ColumnDataType.String);
            tableDefinition.put("overall_condition", ColumnDataType.String);
            tableDefinition.put("vehicle_name", ColumnDataType.String);
            tableDefinition.put("vehicle_serial", ColumnDataType.String);
            tableDefinition.put("vehicle_vin", ColumnDataType.String);
            tableDefinition.put("vehicle_model", ColumnDataType.String);
            tableDefinition.put("meter_reading", ColumnDataType.String);
            tableDefinition.put("vehicle_status", ColumnDataType.String);
            tableDefinition.put("maintenance_required", ColumnDataType.String);
            tableDefinition.put("maintenance_priority", ColumnDataType.String);
            tableDefinition.put("pdf_file_path", ColumnDataType.String);
            tableDefinition.put("custom1", ColumnDataType.String);
            tableDefinition.put("custom2", ColumnDataType.String);
            tableDefinition.put("uploaded", ColumnDataType.String);
            tableDefinition.put("workorder", ColumnDataType.String);
            tableDefinition.put("field1", ColumnDataType.String);
            tableDefinition.put("field2", ColumnDataType.String);
            tableDefinition.put("field3", ColumnDataType.String);
            tableDefinition.put("field4", ColumnDataType.String);
            tableDefinition.put("field5", ColumnDataType.String);

            // The table has to be defined on the store before the sync context is initialized with
            // it.
            localStore.defineTable("HVI_Dashboard",tableDefinition);
            // get() blocks until initialization finishes, and the sync table is requested only
            // afterwards so its reads and writes go to a ready store.
            syncContext.initialize(localStore, handler ).get();

            transactionalTable  = mClient.getSyncTable(HVI_Dashboard.class);
        } catch (MalformedURLException e) {

        }catch (Exception exc){
            Log.i("error_dashboard","" + exc);
        }

    }

    /**
     * Pushes pending local changes and then pulls this user's rows on one background thread, so
     * the caller does not wait for the network.
     */
    public void transactionalSync(){
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only rows whose user_name equals the stored email are pulled into the local
                    // table.
                    Query pullQuery =QueryOperations.field("user_name").eq(userEmail);
                    // Push runs first so queued local inserts, updates and deletes reach the
                    // server before the pull refreshes the local rows.
                    mClient.getSyncContext().push().get();
                    transactionalTable.pull(pullQuery).get();
                } catch (final Exception exc) {
                   Log.i("error4product",""+ exc);
                }
            }
        });
        // shutdown lets the submitted task finish and then ends the thread; it does not cancel the
        // sync.
        executor.shutdown();

    }
    /**
     * Same push-then-pull as transactionalSync, but run on the shared AsyncTask thread pool, and
     * any failure is dropped without a log entry.
     */
    public void transactionalSync1() {
        @SuppressLint("StaticFieldLeak") AsyncTask<Void, Void, Void> runAsyncTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    mClient.getSyncContext().push().get();
                    Query pullQuery =QueryOperations.field("user_name").eq(userEmail);
                    transactionalTable.pull(pullQuery).get();

                } catch (Exception ex) {

                }
                return null;
            }
        };
        runAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    /**
     * Schedules one push-then-pull 300000 ms (five minutes) after a local write.
     */
    private void syncAfterDelay(){
        // Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, such as the main thread; otherwise the constructor throws and the caller's
        // catch logs it.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The delayed runnable runs on the Looper thread, so the blocking network calls
                // are moved to a new single-thread executor.
                ExecutorService executor = Executors.newSingleThreadExecutor();
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Query pullQuery =QueryOperations.field("user_name").eq(userEmail);

                            mClient.getSyncContext().push().get();
                            transactionalTable.pull(pullQuery).get();
                        } catch (final Exception exc) {

                            Log.i("error4product",""+ exc);
                        }
                    }
                });
                executor.shutdown();
            }
        },300000L);
    }
   /**
    * Reads the user's reports from the local table sorted by report_no as strings, so "10" comes
    * before "9", then applies the assigned-vehicle filter.
    */
   public List<HVI_Dashboard> getTransactionalList(){
        List<HVI_Dashboard> transactionalItems= new ArrayList<>();

        try {
            Query getTransactionalList =QueryOperations.field("user_name").eq(userEmail).orderBy("report_no", QueryOrder.Ascending);
            MobileServiceList<HVI_Dashboard>  result = transactionalTable.read(getTransactionalList).get();
                // A first entry of "1" means no assigned-vehicle list; otherwise only rows with a
                // listed serial are kept.
                if (!assign_vehicle[0].equals("1")) {
                    for (HVI_Dashboard lh : result) {
                        if (Arrays.asList(assign_vehicle).contains(lh.getVehicleSerial())) {
                            transactionalItems.add(lh);
                        }
                    }
                }
                else
                    transactionalItems.addAll(result);
        }catch (Exception exc){
           Log.i("ex","" + exc);
        }
        return transactionalItems;
    }

    /**
     * Filters the user's local rows by vehicle_status when filterType is exactly "Status" and by
     * maintenance_priority for any other type, then applies the assigned-vehicle filter.
     */
    public List<HVI_Dashboard> getDashboardFilter(String filterName,String filterType){
        List<HVI_Dashboard> transactionalItems= new ArrayList<>();
        try {
            Query query;
            if (filterType.equals("Status"))
                query = QueryOperations.field("vehicle_status").eq(filterName).and().field("user_name").eq(userEmail);
            else
                query = QueryOperations.field("maintenance_priority").eq(filterName).and().field("user_name").eq(userEmail);
            MobileServiceList<HVI_Dashboard>  result = transactionalTable.read(query).get();
            if (!assign_vehicle[0].equals("1")) {
                for (HVI_Dashboard lh : result) {
                    if (Arrays.asList(assign_vehicle).contains(lh.getVehicleSerial())) {
                        transactionalItems.add(lh);
                    }
                }
            }
            else
                transactionalItems.addAll(result);
        }catch (Exception exc){
            Log.i("name3",""+exc);
        }
        return transactionalItems;
    }

    /**
     * Returns all of the user's local reports for one vehicle serial; unlike the list methods, the
     * assigned-vehicle filter is not applied here.
     */
    public List<HVI_Dashboard> getHistoryVehicle(String vehicleSerial){
        List<HVI_Dashboard> transactionalItems= new ArrayList<>();
        try {
            Query query = QueryOperations.field("vehicle_serial").eq(vehicleSerial).and().field("user_name").eq(userEmail);
            MobileServiceList<HVI_Dashboard>  result = transactionalTable.read(query).get();
            transactionalItems.addAll(result);
        }catch (Exception exc){
            Log.i("name3",""+exc);
        }
        return transactionalItems;
    }

    /**
     * Matches the id column only, without the user_name condition; returns the matching rows or an
     * empty list.
     */
    public List<HVI_Dashboard> getDashboardData(String ID){
        List<HVI_Dashboard> transactionalItems= new ArrayList<>();
        try {
            Query query = QueryOperations.field("id").eq(ID);
            MobileServiceList<HVI_Dashboard>  result = transactionalTable.read(query).get();
            transactionalItems.addAll(result);
        }catch (Exception exc){
            Log.i("name3",""+exc);
        }
        return transactionalItems;
    }

    /**
     * Matches the id column, whatever the parameter name suggests. Returns the first matching row;
     * when none matches, get(0) throws, the catch logs it, and a new blank HVI_Dashboard is
     * returned instead of null.
     */
    public HVI_Dashboard getUpload(String report_no){
        HVI_Dashboard OTP = new HVI_Dashboard();
        List<HVI_Dashboard> loginHistories= new ArrayList<>();
        try {
            Query query = QueryOperations.field("id").eq(report_no);
            MobileServiceList<HVI_Dashboard>  result = transactionalTable.read(query).get();
            loginHistories.addAll(result);
            OTP = loginHistories.get(0);
        }catch (Exception exc){
            Log.i("name3",""+exc);
        }
        return OTP;
    }

    /**
     * Changes the local row and queues the change for push; the server only sees it on a later
     * sync, such as the one syncAfterDelay schedules five minutes later.
     */
    public void update(HVI_Dashboard transactional){
        try {
                transactionalTable.update(transactional).get();
                syncAfterDelay();
        }catch (Exception exc){
            Log.i("ex","" + exc);
        }
    }

    /**
     * Inserts into the local table and queues the insert; saveDashboard does the same apart from
     * its log tag.
     */
    public void save(HVI_Dashboard transactional){
        try {
            transactionalTable.insert(transactional).get();
            syncAfterDelay();
        }catch (Exception exc){
            Log.i("ex","" + exc);
        }
    }

    public void saveDashboard(HVI_Dashboard transactional){
        try {
            transactionalTable.insert(transactional).get();
            syncAfterDelay();
        }catch (Exception exc){
            Log.i("avd","" + exc);
        }
    }


    /**
     * Deletes by id: a blank object carrying only the id is enough for the sync table to find the
     * row and queue the delete.
     */
    public void delete(String stringId){
        HVI_Dashboard locationHistory = new HVI_Dashboard();
        locationHistory.setmId(stringId);
        try {
            transactionalTable.delete(locationHistory).get();
            syncAfterDelay();
        }catch (Exception exc){
            Log.i("ex","" + exc);
        }
    }

    /**
     * Counts the user's local reports after the same assigned-vehicle filter as
     * getTransactionalList, so the two agree; returns 0 on any failure.
     */
    public int getReportCount() {
        int count = 0;
        List<HVI_Dashboard> tmp= new ArrayList<>();
        try {
            Query getStatusList = QueryOperations.field("user_name").eq(userEmail);
            MobileServiceList<HVI_Dashboard> result = transactionalTable.read(getStatusList).get();
            if (!assign_vehicle[0].equals("1")) {
                for (HVI_Dashboard lh : result) {
                    if (Arrays.asList(assign_vehicle).contains(lh.getVehicleSerial())) {
                        tmp.add(lh);
                    }
                }
            } else
                tmp.addAll(result);
            count = tmp.size();
        }catch (Exception ex){
            Log.i("name3",""+ex);
        }
        return count;
    }

    /**
     * Runs each queued operation during push. A precondition failure means the server row changed
     * since the local copy was read; instead of failing the push, the handler returns the server's
     * version as the operation's result.
     */
    private class ConflictResolvingSyncHandler implements MobileServiceSyncHandler {
        @Override
        public JsonObject executeTableOperation(RemoteTableOperationProcessor processor,
                                                TableOperation operation)
                throws MobileServiceSyncHandlerException {

            JsonObject result = null;
            MobileServicePreconditionFailedExceptionJson conflictException = null;
            try {
                // Get result of operation
                result = operation.accept(processor);
            } catch (MobileServicePreconditionFailedExceptionJson localException) {
                conflictException = localException;
            } catch (Throwable throwable) {
                // Get wrapped exception
                if (throwable.getCause() instanceof MobileServicePreconditionFailedExceptionJson) {
                    conflictException = (MobileServicePreconditionFailedExceptionJson) throwable.getCause();
                } else {
                    throw new MobileServiceSyncHandlerException(throwable);
                }
            }

            if (conflictException != null) {
                // Conflict was detected
                result = conflictException.getValue();
                if (result == null) {
                    // Server didn't send value in response.
                    // Look it up
                    try {
                        // The conflict response carried no row, so the current server row is
                        // fetched by id from the remote table.
                        result = (JsonObject) mClient.getTable(operation.getTableName())
                                .lookUp(operation.getItemId()).get();
                    } catch (Exception e) {
                        throw new MobileServiceSyncHandlerException(e);
                    }
                }
            }
            // Either the server's response to the operation or, after a conflict, the server's
            // current row.
            return result;
        }

        /**
         * Nothing is done after a push finishes.
         */
        @Override
        public void onPushComplete(MobileServicePushCompletionResult result) {
        }
    }

}
