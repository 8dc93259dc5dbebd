/*
 * Keeps the signed-in user's settings record in a local SQLite store that syncs with an Azure
 * Mobile Apps table, and copies its values into shared values. The constructor reads the user's
 * email, then settingInit defines the local table, starts the sync context with a server-wins
 * conflict handler and binds settingTable. settingSync runs on its own thread: it pushes pending
 * local changes, pulls the row whose id is the user's email, then getSetting copies that row into
 * shared values and starts the logo download. The download finishes in saveImageToInternalStorage,
 * which writes the file and records its path. insert and update write locally and then call
 * settingSync.
 */
package com.sylanex.hanson.setting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sylanex.hanson.AzureClient;
import com.sylanex.hanson.util.SharedValue;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SettingDB {

    /**
     * Stays null if settingInit fails, because its exceptions are only logged; each later read,
     * write or sync then fails inside its own try block and is logged.
     */
    private MobileServiceSyncTable<HVI_Settings> settingTable;
    private MobileServiceClient mClient;
    private Context context;
    private String userEmail,status;
    /**
     * Used both to read the user's email and to store the synced settings under fixed keys such as
     * report_prefix and logo.
     */
    SharedValue shared;



    public SettingDB(Context context){
        this.context=context;
        shared=new SharedValue(context);
        // Every query in this class filters on this value, so it must be stored before
        // construction for any row to match.
        userEmail=shared.getValue("userEmail",null);
        status=shared.getValue("status","New");
      settingInit();
    }

    /**
     * Must run before any table call. The sync context is built over the local store, and the
     * conflict handler installed with it then decides how each pushed operation ends.
     */
    private void settingInit() {

        try {
            mClient=new AzureClient(context).getAzureClient();
            // Every column defined below is stored as a string, the start numbers included.
            SQLiteLocalStore localStore = new SQLiteLocalStore(mClient.getContext(), " HVI_Settings", null, 1);
            ConflictResolvingSyncHandler handler = new ConflictResolvingSyncHandler();
            MobileServiceSyncContext syncContext = mClient.getSyncContext();
            Map<String, ColumnDataType> tableDefinition = new HashMap<>();
            tableDefinition.put("id", ColumnDataType.String);
            tableDefinition.put("vehicle_name", ColumnDataType.String);
            tableDefinition.put("report_header", ColumnDataType.String);
            tableDefinition.put("report_font", ColumnDataType.String);
            tableDefinition.put("footer_left", ColumnDataType.String);
            tableDefinition.put("footer_right", ColumnDataType.String);
            tableDefinition.put("logo", ColumnDataType.String);
            tableDefinition.put("report_prefix", ColumnDataType.String);
            tableDefinition.put("report_start_no", ColumnDataType.String);
            tableDefinition.put("wo_prefix", ColumnDataType.String);
            tableDefinition.put("wo_start_no", ColumnDataType.String);
            tableDefinition.put("sc_prefix", ColumnDataType.String);
            tableDefinition.put("sc_start_no", ColumnDataType.String);
            tableDefinition.put("notification_email", ColumnDataType.String);

            localStore.defineTable("HVI_Settings", tableDefinition);
           // get() blocks until the sync context is ready, so settingTable is only assigned once
           // initialization has succeeded.
           syncContext.initialize(localStore, handler).get();
           settingTable=mClient.getSyncTable(HVI_Settings.class);

        }
        catch (MalformedURLException e){}catch (Exception e){
            Log.i("error",""+e);
        }
    }

    /**
     * Runs off the calling thread on a fresh single-thread executor, so callers such as insert and
     * update return before the sync finishes. Failures are logged, not reported.
     */
    public void settingSync(){
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    Query pullQuery = QueryOperations.field("id").eq(userEmail);
                    // Push runs first so pending local inserts and updates reach the server before
                    // the pull refreshes local rows.
                    mClient.getSyncContext().push().get();
                    // The pull only brings down rows whose id equals the user's email. With the
                    // settings keyed by email, that is at most the user's own record.
                    settingTable.pull(pullQuery).get();
                    getSetting();
                }catch (Exception e){
                    Log.i("errorSync",""+e);
                }
            }
        };
        executor.execute(runnable);
        // shutdown still lets the queued task run to the end, and the thread ends after it.
        executor.shutdown();

    }


    /**
     * Reads only the local store. Only the first matching row is used. An empty result leaves
     * every shared value, including the logo, as it was and starts no download.
     */
    public void getSetting(){
    List<HVI_Settings> hviSettingsList=new SettingDB(context).getSettings();

    if(hviSettingsList.size()>0){
        shared.setValue("report_prefix",hviSettingsList.get(0).getReport_prefix());
        shared.setValue("report_start_no",hviSettingsList.get(0).getReport_start_no());
        shared.setValue("wo_prefix",hviSettingsList.get(0).getWo_prefix());
        shared.setValue("wo_start_no",hviSettingsList.get(0).getWo_start_no());
        shared.setValue("sc_prefix",hviSettingsList.get(0).getSc_prefix());
        shared.setValue("sc_start_no",hviSettingsList.get(0).getSc_start_no());

        // A null logo is replaced by the default address, so getBitmapFromURL always has a source
        // to fetch.
        if(hviSettingsList.get(0).getLogo()!=null){
            shared.setValue("logo",hviSettingsList.get(0).getLogo());
        }else{
            shared.setValue("logo","https://app-host.example/upload/logo/default_logo.png");
        }



        // Returns at once; the download and the file write finish later, using the logo value
        // stored just above.
        getBitmapFromURL();



        // With no notification address, the user's own email is stored instead.
        if(hviSettingsList.get(0).getNotification_email()!=null){
            shared.setValue("notification_email",hviSettingsList.get(0).getNotification_email());
        }else {
            shared.setValue("notification_email",userEmail);
        }

    }

    }

    /**
     * Writes to a fixed folder on external storage and always overwrites the same logo.png file,
     * so only the latest logo is kept.
     */
    private void saveImageToInternalStorage(Bitmap image) {

        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + "/Heavy Vehicle Inspection/Logo");

        // mkdirs also creates missing parent folders. Its result is not checked, so a failed
        // create shows up as an exception when the stream is opened.
        if (!myDir.exists())
            myDir.mkdirs();
        String imageName="logo.png";

        File myImageFile = new File(myDir, imageName); // Create image file
        File myImageFile1 = new File(myDir, imageName); // Create image file
        Uri myUri=Uri.parse(myImageFile.getAbsolutePath());
        OutputStream fos = null;
        try {
            fos = new FileOutputStream(myImageFile1);
            image.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
           Log.i("avd",""+e.getMessage());
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ignored) {
                }
            }
        }
        // The path is stored after the try block whether or not the write succeeded, so
        // logo_offline can name a file that holds an older image or none.
        shared.setValue("logo_offline",myImageFile1.getAbsolutePath());

    }

    /**
     * The image is fetched on a background thread and handed to saveImageToInternalStorage on the
     * main thread.
     */
    public void getBitmapFromURL() {

        // Uses the same default address as getSetting, for when no logo value has been stored yet.
        final String src = shared.getValue("logo","https://app-host.example/upload/logo/default_logo.png");
        AsyncTask<Void,Void,Bitmap> asyncTask= new AsyncTask<Void,Void,Bitmap>(){

            @Override
            protected Bitmap doInBackground(Void... voids) {
                HttpURLConnection connection = null;
                InputStream input = null;
                try {
                    URL url = new URL(src);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    input = connection.getInputStream();
                    // decodeStream returns null when the response is not a decodable image.
                    return BitmapFactory.decodeStream(input);
                }catch (Exception e){
                    e.printStackTrace();
                }finally {
                    if (input != null) {
                        try {
                            input.close();
                        } catch (Exception ignored) {
                        }
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                // Reached only after an exception; the null then goes to onPostExecute.
                return null;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                // With a null bitmap the compress call throws; saveImageToInternalStorage catches
                // and logs that, and still stores the file path.
                saveImageToInternalStorage(bitmap);
            }


        };
        // Runs on the shared thread pool, not the default serial executor, so the download does
        // not wait behind other AsyncTasks.
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


    }



    /**
     * Reads the local store only; sync first to see server changes. Any failure, including a null
     * settingTable, is logged and an empty list is returned.
     */
    public List<HVI_Settings> getSettings() {
        List<HVI_Settings> hviSettings = new ArrayList<HVI_Settings>();

        try {
            Query query=QueryOperations.field("id").eq(userEmail);
            hviSettings.addAll(settingTable.read(query).get());
        }catch (Exception e){
            Log.i("name3",""+e);
        }
        return hviSettings;
    }



    /**
     * Used for every operation pushed through the sync context that settingInit sets up.
     */
    private class ConflictResolvingSyncHandler implements MobileServiceSyncHandler {

        @Override
        public JsonObject executeTableOperation(RemoteTableOperationProcessor processor,
                                                TableOperation operation)
                throws MobileServiceSyncHandlerException{

            JsonObject result = null;
            MobileServicePreconditionFailedExceptionJson conflict = null;
            try {
                // Sends the queued local operation to the server and takes its JSON response as
                // the result.
                result = operation.accept(processor);
            } catch (MobileServicePreconditionFailedExceptionJson serviceException) {
                // A conflict was detected; the server's version wins: its value
                // is returned, or looked up on the server when the value is null.
                conflict = serviceException;
            } catch (Throwable exception) {
                // A precondition failure can come wrapped in another exception; it is unwrapped
                // here so it is handled as a conflict too.
                if (exception.getCause() instanceof MobileServicePreconditionFailedExceptionJson) {
                    conflict = (MobileServicePreconditionFailedExceptionJson) exception.getCause();
                } else {
                    // Any other failure is rethrown in the handler's own exception type, which
                    // ends the push with an error that settingSync logs.
                    throw new MobileServiceSyncHandlerException(exception);
                }
            }
            if (conflict != null) {
                JsonElement value = conflict.getValue();
                if (value == null) {
                    try {
                        result = (JsonObject) mClient.getTable(operation.getTableName()).lookUp(operation.getItemId()).get();
                    } catch (Exception exception) {
                        throw new MobileServiceSyncHandlerException(exception);
                    }
                } else {
                    result = (JsonObject) value;
                }
            }
            return result;
        }

        /**
         * Left empty, so a finished push triggers nothing here.
         */
        @Override
        public void onPushComplete(MobileServicePushCompletionResult result) {

        }

    }
    /**
     * Blocks until the local write finishes, then syncs in the background. Errors are only logged,
     * so the caller cannot tell whether the update was saved.
     */
    public void update(HVI_Settings hviSetting ){
        try {

            settingTable.update(hviSetting).get();
            settingSync();
        }catch (Exception e){
            Log.i("partsupdate",""+e);
        }
    }
    /**
     * Same flow as update. The insert is sent to the server by the push in settingSync.
     */
    public void insert(HVI_Settings hviSettings){
        try {
           settingTable.insert(hviSettings).get();
            settingSync();
        }catch (Exception e){Log.i("inser_error",""+e);}
    }


}
