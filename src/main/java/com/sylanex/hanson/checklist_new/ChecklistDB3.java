/*
 * Keeps checklist rows of the HVI_Checklist3 type in an offline SQLite store that syncs with an
 * Azure Mobile Apps backend. The constructor reads the user email, status and language from
 * SharedValue, then sets up the client, local store and sync table that every later call uses.
 * Reads and writes go against the local table. Each write schedules a push-then-pull five minutes
 * later, and checklistDBsync3 runs the same push-then-pull at once on a background thread.
 * Conflicts found during a push are settled by the inner sync handler.
 */
package com.sylanex.hanson.checklist_new;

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

public class ChecklistDB3 {
    /**
     * Shared by the sync context setup, every push and pull, and the conflict handler's server
     * lookups.
     */
    private MobileServiceClient mChecklistClient;
    private Context context;
    /**
     * Stays null if setup in ChecklistLocalStore fails; each later table call then throws inside
     * its try, and the catch only logs it.
     */
    private MobileServiceSyncTable<HVI_Checklist3> ChecklistTable;
    private String userEmail;
    private String status;
    /**
     * Language code sent in the pull and read filters; defaults to EN.
     */
    String langCode = "EN";


    public ChecklistDB3(Context context) {
        this.context = context;
        SharedValue sharedValue = new SharedValue(context);
        userEmail = sharedValue.getValue("userEmail", null);
        status = sharedValue.getValue("status", "New");
        String lang = sharedValue.getValue("language","en");
        lang = lang.toUpperCase();

        // Only the eight listed codes are kept. Any other value, such as "SV", falls back to EN,
        // so the language filter always gets one of the known codes.
        if (lang.equalsIgnoreCase("EN"))
            langCode = "EN";
        else if (lang.equalsIgnoreCase("NL"))
            langCode = "NL";
        else if (lang.equalsIgnoreCase("FR"))
            langCode = "FR";
        else if (lang.equalsIgnoreCase("DE"))
            langCode = "DE";
        else if (lang.equalsIgnoreCase("IT"))
            langCode = "IT";
        else if (lang.equalsIgnoreCase("PL"))
            langCode = "PL";
        else if (lang.equalsIgnoreCase("PT"))
            langCode = "PT";
        else if (lang.equalsIgnoreCase("ES"))
            langCode = "ES";
        else
            langCode = "EN";

        // Builds the client, local store and sync table; the object is usable only if this
        // finishes without an exception.
        ChecklistLocalStore();
    }

    private void ChecklistLocalStore() {
        try {
            mChecklistClient = new AzureClient(context).getAzureClient();
            SQLiteLocalStore localStore = new SQLiteLocalStore(mChecklistClient.getContext(), " HVI_Checklist3", null, 1);
            final MobileServiceSyncHandler handler = new ConflictResolvingSyncHandler();
            MobileServiceSyncContext syncContext = mChecklistClient.getSyncContext();

            // The column names match the SerializedName values on HVI_Checklist3 (id, user_email,
            // group_id, subgroup_id, checklist, language), because the sync table maps rows to
            // that class.
            Map<String, ColumnDataType> tableDefinition = new HashMap<String, ColumnDataType>();
            tableDefinition.put("id", ColumnDataType.String);
            tableDefinition.put("user_email", ColumnDataType.String);
            tableDefinition.put("group_id", ColumnDataType.String);
            tableDefinition.put("subgroup_id", ColumnDataType.String);
            tableDefinition.put("checklist", ColumnDataType.String);
            tableDefinition.put("language", ColumnDataType.String);

            localStore.defineTable("HVI_Checklist3", tableDefinition);

            // get() waits until initialization completes, so the store and conflict handler are in
            // place before the sync table is taken below.
            syncContext.initialize(localStore, handler).get();

            ChecklistTable = mChecklistClient.getSyncTable(HVI_Checklist3.class);
        } catch (MalformedURLException e) {
        } catch (Exception e) {
            Log.i("error", "" + e);
        }
    }

    /**
     * Runs one push and then one pull on a new single-thread executor and returns at once. The
     * caller gets no signal of success, and errors are only logged.
     */
    public void checklistDBsync3() {

        final ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Pull filter built from the user's email, the fixed user_email value 2341990
                    // and the language code. The same filter is used in syncAfterDelay and
                    // getChecklistAll.
                    Query pullQuery = QueryOperations.field("user_email").eq(userEmail).or()
                            .field("user_email").eq("2341990").and().field("language").eq(langCode);
                    // The push runs first, so queued local inserts, updates and deletes reach the
                    // server before the pull refreshes the local rows.
                    mChecklistClient.getSyncContext().push().get();
                    ChecklistTable.pull(pullQuery).get();
                } catch (Exception e) {
                    Log.i("errorSync", "" + e);
                }
            }
        });
        // shutdown lets the already queued task run to the end and then frees the thread; it does
        // not cancel the task.
        executor.shutdown();
    }

    /**
     * Called after every local write. Each call posts its own timer, so three writes in a row
     * schedule three separate push-pull runs.
     */
    private void syncAfterDelay() {
        // 1000 ms × 60 × 5 = 300000 ms, which is five minutes.
        int MILLIS = (1000 * 60) * 5;
        // new Handler() binds to the calling thread's Looper, so writes must come from a thread
        // that has one, such as the main thread. The delayed runnable runs on that thread and only
        // hands the network work to an executor.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                final ExecutorService executor = Executors.newSingleThreadExecutor();
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Query pullQuery = QueryOperations.field("user_email").eq(userEmail).or()
                                    .field("user_email").eq("2341990").and().field("language").eq(langCode);;
                            mChecklistClient.getSyncContext().push().get();
                            ChecklistTable.pull(pullQuery).get();
                        } catch (Exception e) {
                            Log.i("error4product", "" + e);
                        }
                    }
                });
                executor.shutdown();
            }
        }, MILLIS);
    }

    /**
     * Counts only rows for the current user's email, with no language or shared-value filter;
     * returns 0 if the read fails.
     */
    public int getChecklistCount() {
        int count = 0;
        try {
            Query query = null;
            query = QueryOperations.field("user_email").eq(userEmail);
            // get() blocks the calling thread until the local store answers.
            MobileServiceList<HVI_Checklist3> DcsList = ChecklistTable.read(query).get();
            count = DcsList.getTotalCount();
        } catch (Exception e) {
            Log.i("name3", "" + e);
        }
        return count;
    }

    /**
     * Filters only by group and subgroup, so rows of every user and language in the local store
     * are returned; on failure the list comes back empty.
     */
    public List<HVI_Checklist3> getChecklist(String group, String subGroup) {
        List<HVI_Checklist3> list = new ArrayList<HVI_Checklist3>();
        try {
            Query query = QueryOperations.field("group_id").eq(group).and().field("subgroup_id").eq(subGroup);
            list.addAll(ChecklistTable.read(query).get());
        } catch (Exception e) {
            Log.i("erroravd", "" + e);
        }
        return list;
    }

    /**
     * Returns just the checklist text of each row matching the pull filter. A null checklist
     * becomes the string "null" through the + "" concatenation.
     */
    public List<String> getChecklistAll() {
        List<String> list = new ArrayList<>();
        try {
            Query query = QueryOperations.field("user_email").eq(userEmail).or().field("user_email").eq("2341990")
                    .and().field("language").eq(langCode);

            MobileServiceList<HVI_Checklist3> filters = ChecklistTable.read(query).get();
            list.clear();
            for (HVI_Checklist3 checklist : filters) {
                list.add(checklist.getChecklist() + "");
            }
        } catch (Exception e) {
            Log.i("erroravd", "" + e);
        }
        return list;
    }

    /**
     * Builds a stub that carries only the id to identify the row. The delete is queued locally and
     * reaches the server at the next push.
     */
    public void delete(String checklist_id) {
        HVI_Checklist3 dt = new HVI_Checklist3();
        dt.setmId(checklist_id);
        try {
            ChecklistTable.delete(dt).get();
            syncAfterDelay();
        } catch (Exception e) {
            Log.i("ex", "" + e);
        }
    }


    /**
     * Update and insert record the change locally at once. The server sees it only after the
     * delayed sync or a call to checklistDBsync3.
     */
    public void update(HVI_Checklist3 checklist3) {
        try {
            ChecklistTable.update(checklist3).get();
            syncAfterDelay();
        } catch (Exception e) {
            Log.i("ex", "" + e);
        }
    }

    /**
     * Returns the entity as stored by the local table, or the unchanged input item if the insert
     * throws.
     */
    public HVI_Checklist3 insert(HVI_Checklist3 item) {
        HVI_Checklist3 entity;
        try {
            entity = ChecklistTable.insert(item).get();
            syncAfterDelay();
            return entity;
        } catch (Exception e) {
            Log.i("ex", "" + e);
        }
        return item;
    }

    // On a version conflict during push, the server's copy of the item is kept.
    private class ConflictResolvingSyncHandler implements MobileServiceSyncHandler {

        /**
         * Runs one queued operation against the server. A precondition failure, whether thrown
         * directly or as the cause of another throwable, is kept as the conflict. Any other
         * failure is rethrown wrapped in MobileServiceSyncHandlerException.
         */
        @Override
        public JsonObject executeTableOperation(RemoteTableOperationProcessor processor, TableOperation operation) throws MobileServiceSyncHandlerException {
            MobileServicePreconditionFailedExceptionJson exception = null;
            JsonObject result = null;

            try {
                result = operation.accept(processor);
            } catch (MobileServicePreconditionFailedExceptionJson e) {
                exception = e;
            } catch (Throwable t) {
                if (t.getCause() instanceof MobileServicePreconditionFailedExceptionJson) {
                    exception = (MobileServicePreconditionFailedExceptionJson) t.getCause();
                } else {
                    throw new MobileServiceSyncHandlerException(t);
                }
            }

            if (exception != null) {
                // The server's copy is taken from the exception body when present. Otherwise it is
                // fetched by item id from the remote table, and a failed fetch is rethrown as a
                // handler exception.
                result = exception.getValue();
                if (result == null) {
                    try {
                        result = (JsonObject) mChecklistClient.getTable(operation.getTableName())
                                .lookUp(operation.getItemId()).get();
                    } catch (Exception ex) {
                        throw new MobileServiceSyncHandlerException(ex);
                    }
                }
            }
            // On success this is the server's response; on a conflict it is the server's copy,
            // returned in place of the local change.
            return result;
        }
        @Override
        public void onPushComplete(MobileServicePushCompletionResult mobileServicePushCompletionResult) {
        }
    }
}
