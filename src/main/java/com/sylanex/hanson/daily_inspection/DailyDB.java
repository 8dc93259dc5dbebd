/*
 * Keeps a phone-side copy of daily inspection reports in a SQLite store that syncs with an Azure
 * Mobile Apps table, and answers the app's read, write and sync requests for the signed-in user.
 * The constructor reads the user's email from shared settings and then builds the client, the
 * local table layout and the sync context, which yields the table handle every other method uses.
 * Reads query only the local store and block until done. Writes block, then start a background
 * push of local changes followed by a pull of this user's rows. Version conflicts found during a
 * push are resolved in favour of the server's copy.
 */
package com.sylanex.hanson.daily_inspection;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.gson.JsonObject;
import com.sylanex.hanson.AzureClient;
import com.sylanex.hanson.util.SharedValue;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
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

/**
 * Failures are logged and swallowed throughout: list readers then return an empty list,
 * single-item readers return a blank item, and writers return without effect.
 */
public class DailyDB {
    private Context context;
    private String userEmail;
    private String status;
    private MobileServiceClient mClient;
    private MobileServiceSyncTable<HVI_DailyInspection> dailyTable;

    /**
     * The store setup runs here, on the calling thread, and blocks until the sync context is
     * ready, so constructing this class waits on local disk work.
     */
    public DailyDB(Context context) {
        this.context = context;
        SharedValue value = new SharedValue(context);
        // With no saved email this stays null, and every query below that filters on user_email
        // compares against null.
        userEmail = value.getValue("userEmail",null);
        status = value.getValue("status","New");
        dailyList();
    }

    /**
     * Builds the sync table in a fixed order: client, local store, column layout, context start,
     * table handle. If any step throws, dailyTable stays null, so later reads and writes fail
     * inside their own try blocks and return empty or blank results.
     */
    private void dailyList() {
        try {
            // Create the Mobile Service Client instance
            mClient = new AzureClient(context).getAzureClient();

            // Opens the local SQLite database at schema version 1 with no cursor factory.
            SQLiteLocalStore localStore = new SQLiteLocalStore( mClient.getContext(), " HVI_DailyInspection", null, 1);

            ConflictResolvingSyncHandler handler = new ConflictResolvingSyncHandler();

            MobileServiceSyncContext syncContext = mClient.getSyncContext();

            // Every column is declared as text, so flags and numbers such as submited are stored
            // and compared as strings, which is why the operator query compares submited with "1".
            Map<String, ColumnDataType> tableDefinition = new HashMap<String, ColumnDataType>();
            tableDefinition.put("id", ColumnDataType.String);
            tableDefinition.put("user_email", ColumnDataType.String);
            tableDefinition.put("report_number", ColumnDataType.String);
            tableDefinition.put("daily_day", ColumnDataType.String);
            tableDefinition.put("vehicle_name", ColumnDataType.String);
            tableDefinition.put("vehicle_number", ColumnDataType.String);
            tableDefinition.put("vin_number", ColumnDataType.String);
            tableDefinition.put("checklist1", ColumnDataType.String);
            tableDefinition.put("status1", ColumnDataType.String);
            tableDefinition.put("note1", ColumnDataType.String);
            tableDefinition.put("added1", ColumnDataType.String);
            tableDefinition.put("checklist2", ColumnDataType.String);
            tableDefinition.put("status2", ColumnDataType.String);
            tableDefinition.put("note2", ColumnDataType.String);
            tableDefinition.put("added2", ColumnDataType.String);
            tableDefinition.put("checklist3", ColumnDataType.String);
            tableDefinition.put("status3", ColumnDataType.String);
            tableDefinition.put("note3", ColumnDataType.String);
            tableDefinition.put("added3", ColumnDataType.String);
            tableDefinition.put("checklist4", ColumnDataType.String);
            tableDefinition.put("status4", ColumnDataType.String);
            tableDefinition.put("note4", ColumnDataType.String);
            tableDefinition.put("added4", ColumnDataType.String);
            tableDefinition.put("checklist5", ColumnDataType.String);
            tableDefinition.put("status5", ColumnDataType.String);
            tableDefinition.put("note5", ColumnDataType.String);
            tableDefinition.put("added5", ColumnDataType.String);
            tableDefinition.put("checklist6", ColumnDataType.String);
            tableDefinition.put("status6", ColumnDataType.String);
            tableDefinition.put("note6", ColumnDataType.String);
            tableDefinition.put("added6", ColumnDataType.String);
            tableDefinition.put("checklist7", ColumnDataType.String);
            tableDefinition.put("status7", ColumnDataType.String);
            tableDefinition.put("note7", ColumnDataType.String);
            tableDefinition.put("added7", ColumnDataType.String);
            tableDefinition.put("weeklycheck", ColumnDataType.String);
            tableDefinition.put("weeklystatus", ColumnDataType.String);
            tableDefinition.put("pressure", ColumnDataType.String);
            tableDefinition.put("monday", ColumnDataType.String);
            tableDefinition.put("tuesday", ColumnDataType.String);
            tableDefinition.put("wednesday", ColumnDataType.String);
            tableDefinition.put("thursday", ColumnDataType.String);
            tableDefinition.put("friday", ColumnDataType.String);
            tableDefinition.put("saturday", ColumnDataType.String);
            tableDefinition.put("sunday", ColumnDataType.String);
            tableDefinition.put("blob_name", ColumnDataType.String);
            tableDefinition.put("blob_path", ColumnDataType.String);
            tableDefinition.put("file_path", ColumnDataType.String);
            tableDefinition.put("submited", ColumnDataType.String);
            tableDefinition.put("supervisor", ColumnDataType.String);
            tableDefinition.put("created_date", ColumnDataType.String);
            tableDefinition.put("created_by", ColumnDataType.String);
            tableDefinition.put("checklist_id", ColumnDataType.String);
            tableDefinition.put("custom1", ColumnDataType.String);
            tableDefinition.put("custom2", ColumnDataType.String);
            tableDefinition.put("custom3", ColumnDataType.String);
            tableDefinition.put("custom4", ColumnDataType.String);
            tableDefinition.put("custom5", ColumnDataType.String);

            // The table must be defined before the sync context is initialized with this store;
            // the get() waits until the store is ready so the table handle below is usable.
            localStore.defineTable("HVI_DailyInspection", tableDefinition);
            syncContext.initialize(localStore, handler).get();

            dailyTable = mClient.getSyncTable(HVI_DailyInspection.class);

        } catch (MalformedURLException e) {
        } catch (Exception e) {
            Log.i("error_dashboard",""+ e);
        }
    }

    /**
     * Returns at once; the work runs on a new single-thread executor. shutdown() only refuses
     * further tasks, so the task already queued still runs to the end and the thread then exits.
     */
    public void dailySync(){
        ExecutorService syncExecutor = Executors.newSingleThreadExecutor();
        syncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Query pullQuery = QueryOperations.field("user_email").eq(userEmail);
                    // Pushing first sends every pending local insert, update and delete to the
                    // server before the pull refreshes local rows from it.
                    mClient.getSyncContext().push().get();
                    // Only rows whose user_email equals this user's email are pulled, so other
                    // users' reports never reach this local store.
                    dailyTable.pull(pullQuery).get();
                }catch(Exception e){
                    Log.i("error4product", "" + e);
                }
            }
        });
        syncExecutor.shutdown();
    }

    /**
     * The Handler binds to the looper of the calling thread, so this must be called from a thread
     * that has one. The delay is 1000 * 60 * 5 = 300000 ms, and the blocking push and pull then
     * move off that thread onto an executor.
     */
    private void syncAfterDelay() {
        // push pending changes and pull this user's items after a 5 minute delay
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                Executors.newSingleThreadExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Query pullQuery = QueryOperations.field("user_email").eq(userEmail);
                            mClient.getSyncContext().push().get();
                            dailyTable.pull(pullQuery).get();
                        }catch(Exception e){
                            Log.i("error4product", "" + e);
                        }
                    }
                });
            }
        }, 1000 * 60 * 5); // 5 minutes delay
    }

    /**
     * Reads this user's rows from the local store only, sorted by report_number as text, so "10"
     * sorts before "9".
     */
    public List<HVI_DailyInspection> getdailyList() {
        List<HVI_DailyInspection> item = new ArrayList<HVI_DailyInspection>();
        try {
            Query query = QueryOperations.field("user_email").eq(userEmail)
                    .orderBy("report_number", QueryOrder.Ascending);
            item.addAll(dailyTable.read(query).get());
        }catch (Exception e){
            Log.i("ex",""+e);
        }
        return item;
    }

    /**
     * Keeps this user's rows whose submited value is anything other than "1", sorted like
     * getdailyList.
     */
    public List<HVI_DailyInspection> getdailyListOperator() {
        List<HVI_DailyInspection> item = new ArrayList<HVI_DailyInspection>();
        try {
            Query query = QueryOperations.field("user_email").eq(userEmail)
                    .and().field("submited").ne("1")
                    .orderBy("report_number", QueryOrder.Ascending);
            item.addAll(dailyTable.read(query).get());
        }catch (Exception e){
            Log.i("ex",""+e);
        }
        return item;
    }


    /**
     * A tag of exactly "Status" (case-sensitive) filters by vehicle_status; any other tag filters
     * by maintenance_priority. A null tag throws inside the try, so the result is an empty list.
     */
    public List<HVI_DailyInspection> getDashboardFilter(String type,String tag) {
        List<HVI_DailyInspection> item = new ArrayList<HVI_DailyInspection>();
        try {
            Query query ;
            if(tag.equals("Status"))
                query = QueryOperations.field("vehicle_status").eq(type)
                        .and().field("user_email").eq(userEmail);
            else
                query = QueryOperations.field("maintenance_priority").eq(type)
                        .and().field("user_email").eq(userEmail);
            item.addAll(dailyTable.read(query).get());
        }catch (Exception e){
            Log.i("name3",""+e);
        }
        return item;
    }

    /**
     * Returns all of this user's local rows unsorted, for callers to summarise.
     */
    public List<HVI_DailyInspection> getDashboardSummary() {
        List<HVI_DailyInspection> item = new ArrayList<HVI_DailyInspection>();
        try {
            Query query = QueryOperations.field("user_email").eq(userEmail);
            item.addAll(dailyTable.read(query).get());
        }catch (Exception e){
            Log.i("name3",""+e);
        }
        return item;
    }

    /**
     * tag is the vehicle's serial, which a daily record keeps in vehicle_number.
     */
    public List<HVI_DailyInspection> getHistoryVehicle(String tag) {
        List<HVI_DailyInspection> item = new ArrayList<HVI_DailyInspection>();
        try {
            Query query = QueryOperations.field("vehicle_number").eq(tag)
                    .and().field("user_email").eq(userEmail);
            item.addAll(dailyTable.read(query).get());
        }catch (Exception e){
            Log.i("name3",""+e);
        }
        return item;
    }


    /**
     * Not limited to this user: it matches on id alone, so the list holds at most the row with
     * that id.
     */
    public List<HVI_DailyInspection> getDailyDataByID(String id) {
        List<HVI_DailyInspection> item = new ArrayList<HVI_DailyInspection>();
        try {
            Query query = QueryOperations.field("id").eq(id);
            item.addAll(dailyTable.read(query).get());
        }catch (Exception e){
            Log.i("name3",""+e);
        }
        return item;
    }

    /**
     * The loop keeps the last match; with no match the caller gets a new, empty
     * HVI_DailyInspection rather than null.
     */
    public HVI_DailyInspection getDailyDataByIDModel(String id) {
        HVI_DailyInspection item = new HVI_DailyInspection();
        try {
            Query query = QueryOperations.field("id").eq(id);
            for (HVI_DailyInspection modelv : dailyTable.read(query).get()) {
                item = modelv;
            }

        }catch (Exception e){
            Log.i("name3",""+e);
        }
        return item;
    }

    /**
     * Looks up this user's row by its custom1 value; if several rows share it, the last one read
     * wins, and with none a blank item is returned.
     */
    public HVI_DailyInspection getDataForUpload(String tag) {
        HVI_DailyInspection item = new HVI_DailyInspection();
        try {
            Query query = QueryOperations.field("custom1").eq(tag)
                    .and().field("user_email").eq(userEmail);
            for (HVI_DailyInspection modelv : dailyTable.read(query).get()) {
                item = modelv;
            }

        }catch (Exception e){
            Log.i("name3",""+e);
        }
        return item;
    }

    /**
     * The local update completes before the background push and pull start, so the push includes
     * this change.
     */
    public void update(HVI_DailyInspection item) {

        try{
            dailyTable.update(item).get();
            dailySync();
        }catch (Exception e){
            Log.i("ex",""+e);
        }

    }

    /**
     * The stored entity returned by insert is not passed back; the caller keeps only the item it
     * passed in.
     */
    public void insert(HVI_DailyInspection item) {

        try{
            HVI_DailyInspection entity = dailyTable.insert(item).get();
            dailySync();
        }catch (Exception e){
            Log.i("ex",""+e);
        }

    }

    /**
     * A stub holding only the id is enough, since the delete targets the row by that id.
     */
    public void delete(String tag) {
        HVI_DailyInspection item = new HVI_DailyInspection();
        item.setmId(tag);

        try{
            dailyTable.delete(item).get();
            dailySync();
        }catch (Exception e){
            Log.i("ex",""+e);
        }

    }

    /**
     * Returns the total count reported by the read result for this user's rows, or 0 if the read
     * throws.
     */
    public int getReportCount() {
        int count = 0;
        try {
            Query query = QueryOperations.field("user_email").eq(userEmail);
            count = dailyTable.read(query).get().getTotalCount();
        }catch (Exception e){
            Log.i("name3",""+e);
            count = 0;
        }
        return count;
    }


    /**
     * Applies each pending operation to the server during a push. When the server rejects it
     * because its version differs, the server's copy is returned as the result, so the server's
     * data replaces the local change.
     */
    private class ConflictResolvingSyncHandler implements MobileServiceSyncHandler {

        @Override
        public JsonObject executeTableOperation(RemoteTableOperationProcessor processor, TableOperation operation)
                throws MobileServiceSyncHandlerException {
            JsonObject result = null;
            MobileServicePreconditionFailedExceptionJson exception = null;

            try {
                // Sends the operation to the remote table; a normal result is returned unchanged.
                result = operation.accept(processor);
            } catch (MobileServicePreconditionFailedExceptionJson postConditionException) {
                exception = postConditionException;
            } catch (Throwable throwable) {
                // The conflict can arrive wrapped in another exception, so the cause is checked as
                // well; any other failure aborts the push as a sync handler error.
                if (throwable.getCause() instanceof MobileServicePreconditionFailedExceptionJson) {
                    exception = (MobileServicePreconditionFailedExceptionJson) throwable.getCause();
                } else {
                    throw new MobileServiceSyncHandlerException(throwable);
                }
            }

            if (exception != null) {
                JsonObject serverItem = exception.getValue();
                // The conflict carries no server item, so the current server copy is fetched by
                // table name and item id; if that fetch fails the push is aborted.
                if (serverItem == null) {
                    try {
                        result = (JsonObject) mClient.getTable(operation.getTableName()).lookUp(operation.getItemId()).get();
                    } catch (Exception e) {
                        throw new MobileServiceSyncHandlerException(e);
                    }
                } else {
                    result = serverItem;
                }
            }
            return result;
        }

        /**
         * Nothing is done after a push, so push results and errors are not examined here.
         */
        @Override
        public void onPushComplete(MobileServicePushCompletionResult result) {
        }
    }
}
