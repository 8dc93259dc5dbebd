/*
 * Wraps an offline sync table of schedules for the signed-in user. The constructor reads the user
 * email and a "^"-separated list of assigned vehicle numbers from SharedValue, then scheduleList
 * builds the SQLite local store, the sync context with a conflict handler, and the sync table.
 * Read methods query the local table by user email and, unless the first assigned entry is "1",
 * keep only rows whose vehicle number is assigned. Writes change the local table and then schedule
 * a delayed push and pull, while scheduleSync does this immediately. During a push, conflicts are
 * resolved by taking the server's copy.
 */
package com.sylanex.hanson.schedule;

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

public class ScheduleDB {
    private Context context;
    private MobileServiceSyncTable<HVI_ScheduleNew> scheduleTable;
    private MobileServiceClient mClient;
    private String userEmail;
    private String status;
    /**
     * For example, a setting of "AB1^CD2" gives ["AB1", "CD2"], while the default "1" gives ["1"],
     * which the read methods treat as no vehicle restriction.
     */
    String [] assign_vehicle;

    public ScheduleDB(Context context){
        this.context = context;

        SharedValue sv = new SharedValue(context);
        // Null when no email is stored; every user query then compares user_email with null.
        userEmail = sv.getValue("userEmail", null);
        status = sv.getValue("status", "New");
        assign_vehicle = sv.getValue("assign_vehicle", "1").split("\\^");

        // The constructor blocks until the local store and sync context are initialized.
        scheduleList();
    }

    private void scheduleList() {
        try {
            // A malformed URL is ignored without logging and any other failure is logged; in both
            // cases mClient or scheduleTable may stay null, and later calls then fail inside their
            // own try blocks.
            mClient = new AzureClient(context).getAzureClient();

            SQLiteLocalStore localStore = new SQLiteLocalStore(mClient.getContext(), " HVI_ScheduleNew", null, 2);

            ConflictResolvingSyncHandler handler = new ConflictResolvingSyncHandler();

            MobileServiceSyncContext syncContext = mClient.getSyncContext();

            // Columns the local store creates for the schedule table, all typed as String.
            Map<String, ColumnDataType> tableDefinition = new HashMap<String, ColumnDataType>();

            tableDefinition.put("id", ColumnDataType.String);
            tableDefinition.put("user_email", ColumnDataType.String);
            tableDefinition.put("schedule_name", ColumnDataType.String);
            tableDefinition.put("vehicle_name", ColumnDataType.String);
            tableDefinition.put("vehicle_no", ColumnDataType.String);
            tableDefinition.put("note", ColumnDataType.String);
            tableDefinition.put("schedule_type", ColumnDataType.String);
            tableDefinition.put("checklist_group", ColumnDataType.String);
            tableDefinition.put("workorder_item", ColumnDataType.String);
            tableDefinition.put("recurring_method", ColumnDataType.String);
            tableDefinition.put("reading_frequency", ColumnDataType.String);
            tableDefinition.put("ini_reading", ColumnDataType.String);
            tableDefinition.put("schedule_date", ColumnDataType.String);
            tableDefinition.put("schedule_time", ColumnDataType.String);
            tableDefinition.put("duration_frequency", ColumnDataType.String);
            tableDefinition.put("repetition", ColumnDataType.String);
            tableDefinition.put("status", ColumnDataType.String);
            tableDefinition.put("created_date", ColumnDataType.String);
            tableDefinition.put("notification", ColumnDataType.String);

            // The table is defined before the sync context is initialized, and get() waits for
            // initialization, so the sync table is only obtained once the store is ready.
            localStore.defineTable("HVI_ScheduleNew", tableDefinition);
            syncContext.initialize(localStore, handler).get();
            scheduleTable = mClient.getSyncTable(HVI_ScheduleNew.class);
        } catch (MalformedURLException e){
        } catch (Exception e1){
            Log.i("error", ""+e1);
        }
    }

    // Pushes local changes and pulls the user's schedules without a delay
    public void scheduleSync(){
        // Each call creates its own single-thread executor; calling shutdown right after execute
        // lets the queued task finish and then releases the thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable(){
            @Override
            public void run(){
                try{
                    Query query = QueryOperations.field("user_email").eq(userEmail);

                    // Queued local inserts, updates and deletes are pushed first, then only this
                    // user's rows are pulled; each get() waits, so the two run in order on the
                    // background thread.
                    mClient.getSyncContext().push().get();
                    scheduleTable.pull(query).get();

                }catch (Exception e){
                    Log.i("errorSync", ""+e);
                }
            }
        });
        executor.shutdown();
    }

    // Pushes local changes and pulls the user's schedules after 100000 ms
    private void syncAfterDelay(){
        // A Handler built with no arguments posts to the calling thread's Looper, so the caller
        // needs one. Every write schedules its own delayed sync, so three writes in a row lead to
        // three syncs.
        new android.os.Handler().postDelayed(
                new Runnable() {
                    public void run() {

                        ExecutorService executor = Executors.newSingleThreadExecutor();
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                try{
                                    Query query = QueryOperations.field("user_email").eq(userEmail);

                                    mClient.getSyncContext().push().get();
                                    scheduleTable.pull(query).get();

                                }catch (Exception e){
                                    Log.i("error4product", ""+e);
                                }
                            }
                        });
                        executor.shutdown();
                    }
                },
                100000
        );
    }

    public List<HVI_ScheduleNew> getScheduleList(){
        MobileServiceList<HVI_ScheduleNew> results;
        List<HVI_ScheduleNew> scheduleResult = new ArrayList<HVI_ScheduleNew>();;

        try{
            // created_date is stored as a String column, so the descending order is a string
            // comparison.
            Query query = QueryOperations.field("user_email").eq(userEmail).orderBy("created_date", QueryOrder.Descending);
            results = scheduleTable.read(query).get();

            // Only the first entry is checked for "1", so a list such as "1^AB1" also disables
            // vehicle filtering.
            if(!assign_vehicle[0].equals("1")){
                for(HVI_ScheduleNew d:results){
                    if (Arrays.asList(assign_vehicle).contains(d.getVehicle_no())) {
                        scheduleResult.add(d);
                    }
                }
            }else{
                scheduleResult.addAll(results);
            }
        } catch (Exception e){
            // On failure the list collected so far is returned, which may be empty.
            Log.i("name3", ""+e);
        }

        return scheduleResult;
    }

    public List<HVI_ScheduleNew> getScheduleFilterType(String stype, String rtype){
        MobileServiceList<HVI_ScheduleNew> results;
        List<HVI_ScheduleNew> scheduleResult = new ArrayList<HVI_ScheduleNew>();;

        try{
            // By default both type and recurring method must match; the branches below drop a
            // condition when its argument is "3".
            Query query = QueryOperations.field("user_email").eq(userEmail).and().field("schedule_type").eq(stype).and().field("recurring_method").eq(rtype);

            // "3" means no filtering on that field
            if(stype.equalsIgnoreCase("3") && !rtype.equalsIgnoreCase("3")) {
                // For example, stype "3" with rtype "2" keeps only user_email and recurring_method
                // = "2". Unlike getScheduleList, no ordering is applied here.
                query = QueryOperations.field("user_email").eq(userEmail).and().field("recurring_method").eq(rtype);
            } else if (!stype.equalsIgnoreCase("3") && rtype.equalsIgnoreCase("3")){
                query = QueryOperations.field("user_email").eq(userEmail).and().field("schedule_type").eq(stype);
            } else if (stype.equalsIgnoreCase("3") && rtype.equalsIgnoreCase("3")) {
                // When both are "3", the query is the same as getScheduleList's but without the
                // created_date ordering.
                query = QueryOperations.field("user_email").eq(userEmail);
            }

            results = scheduleTable.read(query).get();

            if(!assign_vehicle[0].equals("1")){
                for(HVI_ScheduleNew d:results){
                    if (Arrays.asList(assign_vehicle).contains(d.getVehicle_no())) {
                        scheduleResult.add(d);
                    }
                }
            }else{
                scheduleResult.addAll(results);
            }
        } catch (Exception e){
            Log.i("name3", ""+e);
        }

        return scheduleResult;
    }

    public HVI_ScheduleNew getSchedule(String scheduleId){
        HVI_ScheduleNew schedule = new HVI_ScheduleNew();

        try{
            // The lookup is by id alone, with no user or assigned-vehicle restriction.
            Query query = QueryOperations.field("id").eq(scheduleId);
            MobileServiceList<HVI_ScheduleNew> scheduleResult;
            scheduleResult = scheduleTable.read(query).get();
            // If no row matches, get(0) throws, the exception is logged, and the fresh empty
            // object is returned instead of null.
            schedule = scheduleResult.get(0);

        }catch (Exception e){
            Log.i("name3", ""+e);
        }

        return schedule;
    }

    /**
     * Counts the same rows getScheduleList would return and returns 0 if the read fails.
     */
    public int getScheduleCount() {
        int i_schedule_count = 0;
        List<HVI_ScheduleNew> scheduleResult = new ArrayList<HVI_ScheduleNew>();;

        try{
            Query query = QueryOperations.field("user_email").eq(userEmail);
            MobileServiceList<HVI_ScheduleNew> results = scheduleTable.read(query).get();

            if(!assign_vehicle[0].equals("1")){
                for(HVI_ScheduleNew d:results){
                    if (Arrays.asList(assign_vehicle).contains(d.getVehicle_no())) {
                        scheduleResult.add(d);
                    }
                }
            }else{
                scheduleResult.addAll(results);
            }

            i_schedule_count = scheduleResult.size();

        }catch (Exception e){
            Log.i("error_schedule_count", ""+e);
        }

        return i_schedule_count;
    }

    public void delete(String id) {
        // Only the id is set, because the row to delete is identified by its id.
        HVI_ScheduleNew sched = new HVI_ScheduleNew ();
        sched.setmId(id);

        try {
            scheduleTable.delete(sched).get();
            // A delayed sync is scheduled only if the local delete succeeds; if it throws, the
            // exception is logged and nothing is pushed.
            syncAfterDelay();

        }  catch (Exception e){
            Log.i("error_delete", ""+e);
        }
    }

    public void update(HVI_ScheduleNew schedule){
        try{
            scheduleTable.update(schedule).get();
            syncAfterDelay();
        }catch (Exception e){
            Log.i("scheduleavd2", ""+e);
        }
    }

    public String insert(HVI_ScheduleNew schedule){
        // Stays empty if the insert fails, which is how callers can detect failure.
        String docID = "";

        try {
            // The item returned by the local insert is read back to get its id.
            schedule = scheduleTable.insert(schedule).get();
            docID = schedule.getmId();
            syncAfterDelay();
        } catch (Exception e){

            Log.i("error_insert", ""+e);
        }

        return docID;
    }

    private class ConflictResolvingSyncHandler implements MobileServiceSyncHandler {

        @Override
        public JsonObject executeTableOperation(RemoteTableOperationProcessor processor, TableOperation operation) throws MobileServiceSyncHandlerException {

            JsonObject result = null;
            MobileServicePreconditionFailedExceptionJson preconditionFailedExceptionJson;

            try{
                // Runs the queued operation against the remote table; success leaves no conflict
                // to resolve.
                result = operation.accept(processor);

                preconditionFailedExceptionJson = null;

            }catch(MobileServicePreconditionFailedExceptionJson e){
                preconditionFailedExceptionJson = e;
            }catch(Throwable e){
                // For other errors the cause is examined. A cause that is not a precondition
                // conflict aborts the operation.
                if (e.getCause() instanceof MobileServicePreconditionFailedExceptionJson) {
                    preconditionFailedExceptionJson = (MobileServicePreconditionFailedExceptionJson) e.getCause();
                } else {
                    throw new MobileServiceSyncHandlerException(e);
                }
            }

            // On conflict, take the server's version of the item
            if(preconditionFailedExceptionJson != null){
                // The server copy carried by the conflict exception becomes the result; if the
                // exception carries none, the item is fetched from the remote table by id.
                result = preconditionFailedExceptionJson.getValue();

                if(result == null){
                    try {
                        // The lookup is waited on, and a failure is rethrown as a sync handler
                        // exception, which fails the operation.
                        result = mClient.getTable(operation.getTableName()).lookUp(operation.getItemId()).get();

                    }catch (Exception e){
                        throw new MobileServiceSyncHandlerException(e);
                    }
                }
            }
            return result;
        }

        @Override
        public void onPushComplete(MobileServicePushCompletionResult mobileServicePushCompletionResult) {
        }
    }
}
