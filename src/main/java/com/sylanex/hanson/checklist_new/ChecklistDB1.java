/*
 * Keeps a device-side SQLite copy of checklist group rows in step with an Azure Mobile Apps table,
 * and answers filtered reads from that copy. The constructor reads the user email and language
 * from SharedValue and normalizes the language. It then opens the local store and initializes the
 * client's sync context with a handler that settles push conflicts with the server's row. Reads,
 * inserts, updates and deletes all work on the local sync table and block on their futures.
 * checklistDBsync1, and the delayed sync scheduled after each write, push pending local operations
 * and then pull rows for the current user or for user_email 2341990 in the current language.
 */
package com.sylanex.hanson.checklist_new;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.common.util.ArrayUtils;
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

public class ChecklistDB1 {
    private Context context;
    /**
     * Upper-case two-letter language code used by the pull and read queries; the constructor sets
     * it and falls back to EN.
     */
    String langCode="EN";
    private MobileServiceClient mClient;
    /**
     * Local sync table. If VehicleGroupLocalStore fails it stays null, and every later read, write
     * or sync then throws inside its own try and is only logged, so reads return 0, an empty list
     * or an empty name.
     */
    private MobileServiceSyncTable<HVI_Checklist1> VehicleGroupTable;
    private String userEmail;
    private String status;
    public ChecklistDB1(Context context) {
        this.context = context;
        SharedValue share = new SharedValue(context);
        userEmail = share.getValue("userEmail", null);
        status=share.getValue("status","New");
        String lang =share.getValue("language", "en");
        // The stored value is upper-cased and checked against eight supported codes, so "fr"
        // becomes FR, while an unsupported value such as "sv" falls back to EN.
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
        // The local store is opened and sync is initialized before the constructor returns, so
        // building this object does blocking database work.
        VehicleGroupLocalStore();
    }
    private void VehicleGroupLocalStore() {
        try {
            AzureClient azureClient=new AzureClient(context);
            mClient = azureClient.getAzureClient();
            SQLiteLocalStore localStore = new SQLiteLocalStore(mClient.getContext(), " HVI_Checklist1", null, 1);
            ConflictResolvingSyncHandler handler = new ConflictResolvingSyncHandler();
            MobileServiceSyncContext syncContext = mClient.getSyncContext();
            // Local schema: every column, including id, is stored as a string.
            Map<String, ColumnDataType> tableDefinition = new HashMap<String, ColumnDataType>();
            tableDefinition.put("id", ColumnDataType.String);
            tableDefinition.put("user_email", ColumnDataType.String);
            tableDefinition.put("group_name", ColumnDataType.String);
            tableDefinition.put("language", ColumnDataType.String);
            tableDefinition.put("type", ColumnDataType.String);
            localStore.defineTable("HVI_Checklist1", tableDefinition);
            // initialize(...).get() blocks until the store and conflict handler are registered;
            // the sync table is fetched only after that, and both must be done before any read,
            // write or pull.
            syncContext.initialize(localStore, handler).get();
            VehicleGroupTable = mClient.getSyncTable(HVI_Checklist1.class);
        } catch (MalformedURLException e) {
        } catch (Exception e){
            Log.i("error",""+e);
        }
    }
    /**
     * Runs one push-then-pull on a new single-thread executor and returns at once; the caller gets
     * no signal when it finishes, and failures are only logged.
     */
    public void checklistDBsync1(){
        ExecutorService syncExecutor = Executors.newSingleThreadExecutor();
        syncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Query pullQuery;
                    // The pull covers rows owned by userEmail and rows whose user_email is the
                    // literal 2341990, and the query also carries a language clause on langCode.
                    pullQuery = QueryOperations.field("user_email").eq(userEmail).or().field("user_email").eq("2341990").and()
                            .field("language").eq(langCode);
                    // Pending local inserts, updates and deletes are pushed first, so the server
                    // holds them before the local rows are refreshed; push conflicts go through
                    // ConflictResolvingSyncHandler.
                    mClient.getSyncContext().push().get();
                    VehicleGroupTable.pull(pullQuery).get();
                }catch (Exception e){
                    Log.i("errorSync",""+e);
                }
            }
        });
        // shutdown does not cancel the queued task; it only lets the executor's thread end once
        // the sync has run.
        syncExecutor.shutdown();
    }
    /**
     * Schedules a push-then-pull after 5 * 1000 * 60 = 300000 ms, i.e. five minutes; each write
     * schedules its own run, so three writes lead to three delayed syncs. new Handler() binds to
     * the calling thread's Looper, so on a thread without one the write has already succeeded when
     * the exception is caught and logged.
     */
    private void syncAfterDelay(){
        android.os.Handler handler5 = new Handler();
        handler5.postDelayed(new Runnable() {
            public void run() {
                // The blocking push and pull run on a fresh executor, not on the Looper thread
                // that fires the delayed runnable.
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
     * Counts local rows whose user_email equals userEmail, with no language or hide filtering;
     * returns 0 on any failure.
     */
    public int getVehicleGroupCount(){
        int count=0;
        try {
            Query query = QueryOperations.field("user_email").eq(userEmail);
            MobileServiceList<HVI_Checklist1> allRecords = VehicleGroupTable.read(query).get();
            count=allRecords.size();
        }catch(Exception e){
            Log.i("name3",""+e);
        }
        return count;
    }


    /**
     * Returns local rows owned by userEmail in any language, minus those whose group name is
     * hidden.
     */
    public List<HVI_Checklist1> getVehicleGroup(){
        // The hide preference is a caret-separated list of group names: "Brakes^Lights" gives
        // [Brakes, Lights]. An empty preference splits to one empty string, which matches only an
        // item whose group name is empty.
        String hideCheckList=new SharedValue(context).getValue("hide","");
        ArrayList<String> hideList= ArrayUtils.toArrayList(hideCheckList.split("\\^"));
        List<HVI_Checklist1> data=new ArrayList<>();
        try {
            Query query = QueryOperations.field("user_email").eq(userEmail);
            MobileServiceList<HVI_Checklist1> allRecords = VehicleGroupTable.read(query).get();
            for (HVI_Checklist1 item : allRecords) {
                String GroupId = item.getGroup_name();
                // Appending "" turns a null group name into the text "null", so a null name is
                // compared as that string instead of throwing.
                if (!hideList.contains(GroupId + "")) {
                    data.add(item);
                }
            }
        }catch(Exception e){
            Log.i("erroravd",""+e);
        }
        return data;
    }

    /**
     * Returns local rows with user_email 2341990 in langCode, filtered by the "checklist"
     * preference. A null or "all" value keeps every non-hidden row, "hide" yields an empty list,
     * and any other value is a caret-separated list of row ids to keep.
     */
    public List<HVI_Checklist1> getDefaultGroup(){
        SharedValue share= new SharedValue(context);
        String userCheckListPref=share.getValue("checklist",null);
        String hideCheckList=share.getValue("hide","");
        ArrayList<String> hideList=ArrayUtils.toArrayList(hideCheckList.split("\\^"));
        List<HVI_Checklist1> data=new ArrayList<>();
        try {
            Query query = QueryOperations.field("user_email").eq("2341990").and()
                    .field("language").eq(langCode);
            MobileServiceList<HVI_Checklist1> allRecords = VehicleGroupTable.read(query).get();
            for (HVI_Checklist1 item : allRecords) {

                if (userCheckListPref != null) {
                    if (userCheckListPref.equals("hide")) {
                        continue;
                    }
                    else if (userCheckListPref.equals("all")){
                        String GroupId=item.getGroup_name();
                        if (!hideList.contains(GroupId + "")) {
                            data.add(item);
                        }
                    }
                    else {
                        // Rows are selected by id but hidden by group name. With checklist "a^b"
                        // and hide "Brakes", row b is still dropped if its group name is Brakes.
                        ArrayList<String> arrlist = ArrayUtils.toArrayList(userCheckListPref.split("\\^"));
                        String GroupId = item.getmId();
                        if (arrlist.contains(GroupId + "")) {
                            String groupName= item.getGroup_name();
                            if (!hideList.contains(groupName + "")) {
                                data.add(item);
                            }
                        }
                    }
                } else {
                    String GroupId=item.getGroup_name();
                    if (!hideList.contains(GroupId + "")) {
                        data.add(item);
                    }
                }
            }
        }catch(Exception e){
            Log.i("erroravd",""+e);
        }
        return data;
    }

    /**
     * Same preference and hide rules as getDefaultGroup, with the query also limited to type 1000.
     */
    public List<HVI_Checklist1> getDefaultGroupDaily(){
        SharedValue share= new SharedValue(context);
        String userCheckListPref=share.getValue("checklist",null);
        String hideCheckList=share.getValue("hide","");
        ArrayList<String> hideList=ArrayUtils.toArrayList(hideCheckList.split("\\^"));
        List<HVI_Checklist1> data=new ArrayList<>();
        try {
            Query query = QueryOperations.field("user_email").eq("2341990").and().field("type").eq("1000").and()
                    .field("language").eq(langCode);
            MobileServiceList<HVI_Checklist1> allRecords = VehicleGroupTable.read(query).get();
            for (HVI_Checklist1 item : allRecords) {

                if (userCheckListPref != null) {
                    if (userCheckListPref.equals("hide")) {
                        continue;
                    }
                    else if (userCheckListPref.equals("all")){
                        String GroupId=item.getGroup_name();
                        if (!hideList.contains(GroupId + "")) {
                            data.add(item);
                        }
                    }
                    else {
                        ArrayList<String> arrlist = ArrayUtils.toArrayList(userCheckListPref.split("\\^"));
                        String GroupId = item.getmId();
                        if (arrlist.contains(GroupId + "")) {
                            String groupName= item.getGroup_name();
                            if (!hideList.contains(groupName + "")) {
                                data.add(item);
                            }
                        }
                    }
                } else {
                    String GroupId=item.getGroup_name();
                    if (!hideList.contains(GroupId + "")) {
                        data.add(item);
                    }
                }
            }
        }catch(Exception e){
            Log.i("erroravd",""+e);
        }
        return data;
    }

    /**
     * Reads rows by id and returns the group name of the last one seen; returns "" when nothing
     * matches or the read fails.
     */
    public String getDefaultGroupName(String id){
        String groupName="";
        try {
            Query query = QueryOperations.field("id").eq(id);
            MobileServiceList<HVI_Checklist1> allRecords = VehicleGroupTable.read(query).get();
            for (HVI_Checklist1 item : allRecords) {
                groupName = item.getGroup_name();
            }
        }catch(Exception e){
            Log.i("erroravd",""+e);
        }
        return groupName;
    }

    /**
     * The language clause here is fixed to EN rather than langCode, and only the hide list filters
     * the rows; the checklist preference is not used.
     */
    public List<HVI_Checklist1> getDefaultGroupAll(){
        SharedValue share= new SharedValue(context);
        String hideCheckList=share.getValue("hide","");
        ArrayList<String> hideList=ArrayUtils.toArrayList(hideCheckList.split("\\^"));
        List<HVI_Checklist1> data=new ArrayList<>();
        try {
            Query query = QueryOperations.field("user_email").eq(userEmail).or().field("user_email").eq("2341990").and()
                    .field("language").eq("EN");
            MobileServiceList<HVI_Checklist1> allRecords = VehicleGroupTable.read(query).get();
            for (HVI_Checklist1 item : allRecords) {

                String GroupId=item.getGroup_name();
                if (!hideList.contains(GroupId + "")) {
                    data.add(item);
                }
            }
        }catch(Exception e){
            Log.i("erroravd",""+e);
        }
        return data;
    }

    /**
     * Deletes by id alone: a blank HVI_Checklist1 that carries only the id is handed to the sync
     * table, which queues the delete for the next push.
     */
    public void delete(String id){
        HVI_Checklist1 obj=new HVI_Checklist1();
        obj.setmId(id);
        try {
            VehicleGroupTable.delete(obj).get();
            syncAfterDelay();
        }catch (Exception e){
            Log.i("ex",""+e);
        }
    }

    /**
     * Writes to the local table and blocks until done. The server sees the change only after a
     * later push, either the delayed sync scheduled here or checklistDBsync1; the same holds for
     * insert.
     */
    public void update(final HVI_Checklist1 item){
            try {
                VehicleGroupTable.update(item).get();
                syncAfterDelay();
            } catch (Exception exception) {
                Log.i("ex",""+exception);
            }
    }

    public void insert(final HVI_Checklist1 item){
            try {
                HVI_Checklist1 inserted = VehicleGroupTable.insert(item).get();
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
                // accept sends the queued operation to the server through the processor, and on
                // success the returned JSON becomes the result.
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
                        // A direct online lookup on the remote table that bypasses the local
                        // store; if it fails, the whole operation fails with
                        // MobileServiceSyncHandlerException.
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
         * Nothing happens after a push; errors surface only through the push future that the sync
         * methods wait on.
         */
        @Override
        public void onPushComplete(MobileServicePushCompletionResult result) {
        }



    }
}
