/*
 * Activity that records a fuel fill-up for a vehicle, either as a new entry or as an edit of an
 * existing one, and stores it locally through FuelDB. onCreate wires the views and, when the
 * "update" extra asks for it, preloads the record into mList for update() to reuse. The vehicle
 * picker, camera and gallery results come back through onActivityResult, which fills the vehicle
 * fields or sets im1path and shows a rotated preview. save() and update() validate the required
 * fields, queue a background upload of the receipt image when im1path is set, write an
 * HVI_Fuel_Log row and close. When the first check box is ticked, save() also posts the quantity
 * through updateFuelBunker, which can trigger sendMail; both network calls share one static Volley
 * queue.
 */
package com.sylanex.hanson.fuel;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.sylanex.hanson.R;
import com.sylanex.hanson.util.BaseActivity;
import com.sylanex.hanson.util.SharedValue;
import com.sylanex.hanson.vehicle.HVI_VehiclesInv;
import com.sylanex.hanson.vehicle.VehicleDB;
import com.sylanex.hanson.vehicle.VehicleList;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.UploadNotificationConfig;

import org.json.JSONArray;
import org.json.JSONException;

public class FuelEntry extends BaseActivity {

    TextInputLayout til1, til2, til3, til4, til5, til6, til7;
    CheckBox checkBox1, checkBox2;
    /**
     * Folder on external storage where camera captures are written; onCreate builds it and creates
     * it if absent, and selectImage names new capture files inside it.
     */
    String dir;
    Spinner sp_meter_unit, sp_fuel_type, sp_fuel_unit;
    EditText et1, et2, et3, et4, et5, et6, et7;
    Button saveBtn, updateBtn;
    /**
     * Filled only in edit mode from FuelDB.getFuel(id); update() reads element 0 for the row id
     * and the previously stored image, so it depends on onCreate having loaded it.
     */
    List<HVI_Fuel_Log> mList;
    ImageButton select;
    ImageView pickimage;
    /**
     * Local path of the chosen receipt image; the empty string means no image was picked, which
     * save() and update() test with isEmpty before uploading.
     */
    String im1path = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fuel_entry);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        til1 = findViewById(R.id.til1);
        til2 = findViewById(R.id.til2);
        til3 = findViewById(R.id.til3);
        til4 = findViewById(R.id.til4);
        til5 = findViewById(R.id.til5);
        til6 = findViewById(R.id.til6);
        til7 = findViewById(R.id.til7);

        checkBox1 = findViewById(R.id.checkBox1);
        checkBox2 = findViewById(R.id.checkBox2);

        // The two check boxes behave like a radio pair: clicking either one forces it checked and
        // the other unchecked, so a click can never leave both unchecked.
        checkBox1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkBox1.setChecked(true);
                checkBox2.setChecked(false);
            }
        });

        checkBox2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkBox2.setChecked(true);
                checkBox1.setChecked(false);
            }
        });


        // mkdirs also creates missing parent folders; its boolean result is ignored, so a failure
        // only shows later when a capture file cannot be created.
        dir = Environment.getExternalStorageDirectory() + "/Heavy Vehicle Inspection/Fuel Receipt";
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }

        pickimage = findViewById(R.id.pickimage);

        select = findViewById(R.id.select);
        select.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // Opens the vehicle list with a "select" extra; the chosen vehicle comes back
                // through onActivityResult.
                Intent intentAdd = new Intent(FuelEntry.this, VehicleList.class);
                Intent intent = new Intent(intentAdd);
                intent.putExtra("select", "select");
                startActivityForResult(intent, 301);
            }
        });

        pickimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage();
            }
        });

        saveBtn = findViewById(R.id.save);
        updateBtn = findViewById(R.id.update);

        et1 = findViewById(R.id.et1);
        et2 = findViewById(R.id.et2);
        et3 = findViewById(R.id.et3);
        et4 = findViewById(R.id.et4);
        et5 = findViewById(R.id.et5);
        et6 = findViewById(R.id.et6);
        et7 = findViewById(R.id.et7);

        sp_meter_unit = findViewById(R.id.sp_meter_unit);
        sp_fuel_type = findViewById(R.id.sp_fuel_type);
        sp_fuel_unit = findViewById(R.id.sp_fuel_unit);

        Intent intent = getIntent();

        final String id = intent.getStringExtra("id");
        String type = intent.getStringExtra("update");

        // An "update" extra equal to "update" switches to edit mode, hiding the save button and
        // showing the update button in its place.
        if (type.equals("update")) {
            saveBtn.setVisibility(View.GONE);
            updateBtn.setVisibility(View.VISIBLE);


            // The record is looked up by the id extra and only the first returned row is used to
            // fill the form.
            FuelDB fuelDB = new FuelDB(FuelEntry.this);
            mList = fuelDB.getFuel(id);
            if (mList.size() != 0) {

                et1.setText(mList.get(0).getVehicle_number());
                et2.setText(mList.get(0).getVehicle_name());
                et3.setText(mList.get(0).getMeter_reading());
                et4.setText(mList.get(0).getFuel_qty());
                et5.setText(mList.get(0).getFuel_cost());
                et6.setText(mList.get(0).getLtr_cost());
                et7.setText(mList.get(0).getNote());

                String mMeter[] = getResources().getStringArray(R.array.meter);
                String mFuelType[] = getResources().getStringArray(R.array.fuel_type);
                String mFuelUnit[] = getResources().getStringArray(R.array.fuel_unit);

                // Stored unit and type strings are mapped back to spinner positions by their index
                // in the resource arrays; for example, a stored meter unit equal to the second
                // array entry selects position 1.
                sp_meter_unit.setSelection(Arrays.asList(mMeter).indexOf(mList.get(0).getMeter_unit()));
                sp_fuel_type.setSelection(Arrays.asList(mFuelType).indexOf(mList.get(0).getFuel_type()));
                sp_fuel_unit.setSelection(Arrays.asList(mFuelUnit).indexOf(mList.get(0).getFuel_unit()));

            }


        }

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        updateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                update();
            }
        });
    }

    /**
     * File URI of the pending camera capture; it is set before the camera is launched and read
     * back when result 123 arrives.
     */
    Uri outputFileUri;

    private void selectImage() {
        // Dialog choices are later told apart by comparing the chosen text with the same string
        // resources.
        final CharSequence[] options = {getString(R.string.take_a), getString(R.string.choose_from)};
        AlertDialog.Builder builder = new AlertDialog.Builder(FuelEntry.this);
        builder.setTitle(R.string.add_photo);
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals(getString(R.string.take_a))) {

                    // Without camera permission, both branches only request CAMERA under code 119
                    // and launch nothing in this pass.
                    if (ContextCompat.checkSelfPermission(FuelEntry.this,
                            Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(FuelEntry.this,
                                Manifest.permission.CAMERA)) {
                            ActivityCompat.requestPermissions(FuelEntry.this, new String[]{Manifest.permission.CAMERA},
                                    119);
                        } else {
                            ActivityCompat.requestPermissions(FuelEntry.this, new String[]{Manifest.permission.CAMERA},
                                    119);

                        }
                    } else {

                        // Capture files are named by the current time in milliseconds, so each
                        // capture gets a path of the form dir/<millis>.jpg.
                        Calendar calendar = Calendar.getInstance();
                        String path = dir + "/" + calendar.getTimeInMillis() + ".jpg";

                        File file = new File(path);
                        try {
                            // An empty file is created first and its URI handed to the camera as
                            // EXTRA_OUTPUT, so the camera writes the photo into it; a creation
                            // failure is ignored.
                            file.createNewFile();
                        } catch (IOException ignored) {
                        }
                        outputFileUri = Uri.fromFile(file);
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);

                        startActivityForResult(intent, 123);
                    }

                } else if (options[item].equals(getString(R.string.choose_from))) {
                    // Gallery pick; the selected image URI returns under request code 555.
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, 555);
                }
            }
        });
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The vehicle picker's answer is recognised by result code 301 and carries the vehicle id;
        // the first matching vehicle fills the name and serial fields.
        if (resultCode == 301) {
            String id = data.getStringExtra("id");
            VehicleDB appDatabase = new VehicleDB(FuelEntry.this);
            List<HVI_VehiclesInv> list = appDatabase.getVehicle(id);

            et2.setText((list.get(0).getVehicleName()));
            et1.setText(list.get(0).getVehicleSerial());


        }


        // Camera success: the capture path becomes im1path, the preview is decoded and rotated,
        // and the file is then scanned so the media store can list it; the scan callback does
        // nothing.
        if (requestCode == 123 && resultCode == RESULT_OK) {

            im1path = null;
            im1path = "" + outputFileUri.getPath();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 8;
            options.inPreferredConfig = Bitmap.Config.ALPHA_8;
            pickimage.setImageBitmap(RotateBitmapImage(outputFileUri));

            MediaScannerConnection.scanFile(FuelEntry.this, new String[]{im1path}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });


        }

        if (requestCode == 555 && resultCode == RESULT_OK) {
            if (data != null) {

                // The gallery URI is turned into a file path through the MediaStore DATA column of
                // the first cursor row; that path is kept as im1path and wrapped with Uri.parse so
                // RotateBitmapImage can read the same path back through getPath.
                Uri mImageUri = data.getData();

                String[] filePath = {MediaStore.Images.Media.DATA};

                Cursor c = getContentResolver().query(mImageUri, filePath, null, null, null);

                c.moveToFirst();

                int columnIndex = c.getColumnIndex(filePath[0]);

                String otherPath = c.getString(columnIndex);

                c.close();
                im1path = otherPath;

                Uri imageUri = Uri.parse(otherPath);

                pickimage.setImageBitmap(RotateBitmapImage(imageUri));

            }
        }
    }

    private void save() {

        // The login email from the "HVI" preferences is later used both in the record and to build
        // the upload name.
        SharedPreferences pref = getSharedPreferences("HVI", MODE_PRIVATE);
        String userEmail = pref.getString("userEmail", null);

        String no = et1.getText().toString();
        String name = et2.getText().toString();
        String meter_reading = et3.getText().toString();
        String fuel_qty = et4.getText().toString();
        String fuel_cost = et5.getText().toString();
        String ltr_cost = et6.getText().toString();
        String note = et7.getText().toString();
        boolean primary = checkBox1.isChecked();
        boolean nonPrimary = checkBox2.isChecked();

        String meter_unit = sp_meter_unit.getSelectedItem().toString();
        String fuel_type = sp_fuel_type.getSelectedItem().toString();
        String fuel_unit = sp_fuel_unit.getSelectedItem().toString();

        Calendar calendar = Calendar.getInstance();
        // Entry time is formatted as a two-digit day, English short month, four-digit year and
        // 12-hour time with an AM/PM marker.
        String date = new SimpleDateFormat("dd-MMM-yyyy hh:mm a", Locale.ENGLISH).format(calendar.getTime());

        // Fields are checked in screen order; the first empty one gets an error and focus and the
        // method returns before anything is sent or stored. Note and spinners are not checked.
        if (!validation(no, et1, til1)) return;
        if (!validation(name, et2, til2)) return;
        if (!validation(meter_reading, et3, til3)) return;
        if (!validation(fuel_qty, et4, til4)) return;
        if (!validation(fuel_cost, et5, til5)) return;
        if (!validation(ltr_cost, et6, til6)) return;

        // The bunker update is sent before the local insert and does not wait for it, so a network
        // failure there does not stop the entry from being saved.
        if(primary){
            updateFuelBunker(fuel_qty);
        }

        String p = "";

        // Filling source is "2" when the second box is checked and "1" otherwise, which includes
        // the case where neither box is checked.
        if(nonPrimary){
            p = "2";
        }else {
            p = "1";
        }

        HVI_Fuel_Log mStd = new HVI_Fuel_Log();
        // Prefixing with "" turns a null value into the text "null"; for example, a missing login
        // email is stored as "null".
        mStd.setUser_email("" + userEmail);
        mStd.setVehicle_number("" + no);
        mStd.setVehicle_name("" + name);
        mStd.setMeter_reading("" + meter_reading);
        mStd.setMeter_unit("" + meter_unit);
        mStd.setFuel_date("" + date);
        mStd.setFuel_type("" + fuel_type);
        mStd.setFuel_qty("" + fuel_qty);
        mStd.setFuel_unit("" + fuel_unit);
        mStd.setFuel_cost("" + fuel_cost);
        mStd.setLtr_cost("" + ltr_cost);
        mStd.setNote("" + note);
        mStd.setFilling_source("" + p);

        if (!im1path.isEmpty()) {

            Long tsLong = System.currentTimeMillis() / 1000;
            String ts = tsLong.toString();

            String imageName = userEmail.replaceAll("[@.]", "") + "_" + ts;
            String path = userEmail.replaceAll("[@.]", "");

            // The upload is queued to a background upload service with a notification and up to
            // two retries; any exception while setting it up is swallowed, so the record is still
            // saved.
            try {
                UploadNotificationConfig config = new UploadNotificationConfig();
                config.getCompleted().autoClear = true;
                config.setTitleForAllStatuses(getString(R.string.receipt_uploading_cloud));
                final String uploadId = UUID.randomUUID().toString();
                new MultipartUploadRequest(FuelEntry.this, uploadId, "https://app.example/upload/fuel.php")
                        .addFileToUpload(im1path, "pdf")
                        .addParameter("name", imageName)
                        .addParameter("email", path)
                        .setNotificationConfig(config)
                        .setMaxRetries(2)
                        .startUpload();
            } catch (Exception ignored) {
            }
            // The stored image address combines the folder, the upload name and the extension of
            // the local file; a local path ending in 123.jpg yields the extension jpg. It is
            // written now, before the upload has finished.
            mStd.setImage("https://app.example/upload/fuel/" + path + "/" + imageName + "." + MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(im1path)).toString()));

        }

        FuelDB appDatabase = new FuelDB(FuelEntry.this);
        appDatabase.insert(mStd);

        // The screen closes right after the local insert, without waiting for either network
        // request.
        finish();
    }

    /**
     * Posts the user and the filled quantity; the response is expected to be a JSON array whose
     * first object describes the bunker after the update.
     */
    private void updateFuelBunker(final String fuelQty){

        SharedValue sharedValue = new SharedValue(this);
        final String email = sharedValue.getValue("userEmail", null);

        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://api.example/hvi.asmx/updateFuelBunker",

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response1) {

                        JSONArray jsonArray = null;
                        try {
                            // An unparseable response leaves jsonArray null, and the response is
                            // then skipped silently.
                            jsonArray = new JSONArray(response1);
                        } catch (JSONException ignored) {
                        }
                        if (jsonArray != null && jsonArray.length() > 0) {
                            try {
                                // Capacity and level are parsed as integers but held as floats, so
                                // the percentage below uses floating-point division.
                                float capacity = Integer.parseInt(jsonArray.getJSONObject(0).getString("capacity"));
                                float fuel = Integer.parseInt(jsonArray.getJSONObject(0).getString("fuel_level"));
                                String tank = jsonArray.getJSONObject(0).getString("tank_id");
                                String location = jsonArray.getJSONObject(0).getString("location");
                                String date = jsonArray.getJSONObject(0).getString("filling_date");
                                String description = jsonArray.getJSONObject(0).getString("description");
                                String unit = jsonArray.getJSONObject(0).getString("unit");

                                // Level as a percent of capacity: a level of 250 with capacity
                                // 1000 gives 25.0, which is below 30 and sends the alert. A
                                // capacity of 0 gives infinity or NaN, and neither compares below
                                // 30.
                                float x = (fuel / capacity) * 100;

                                // alert when the bunker level drops below 30 percent
                                if (x < 30) {
                                    sendMail(capacity, fuel, tank, location, date, description, x, unit);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                },
                new Response.ErrorListener() {

                    // Network errors for the bunker update are ignored.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user", email);
                params.put("fuel_level", fuelQty);
                return params;
            }
        };
        // Ten-second timeout with Volley's default retry count and backoff multiplier; sendMail
        // uses the same policy.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        RequestQueue requestQueue = getRequestQueue();

        requestQueue.add(postRequest);

    }

    /**
     * Posts a low-bunker alert with the tank snapshot; the recipient is read under
     * "notification_email" with the login email passed as the second argument to getValue.
     */
    public void sendMail(final float capacity, final float fuel_level, final String tank_id, final String location, final String filling_date, final String description, final float persValue, final String unit) {

        SharedPreferences pref = getSharedPreferences("HVI", MODE_PRIVATE);
        String email = pref.getString("userEmail", null);

        SharedValue sharedValue = new SharedValue(this);
        final String notify_email = sharedValue.getValue("notification_email", email);

        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://app.example/notification/send_alert_fuel_bunker.php",

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response1) {

                    }

                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("email", notify_email);
                params.put("capacity", "" + capacity);
                params.put("fuel_level", "" + fuel_level);
                params.put("tank_id", tank_id);
                params.put("location", location);
                params.put("filling_date", filling_date);
                params.put("description", description);
                // Percentage is sent with two decimals; 25.0 becomes "25.00".
                params.put("persValue", "" + String.format("%.2f", persValue));
                params.put("unit", "" + unit);
                return params;
            }
        };
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        RequestQueue requestQueue = getRequestQueue();

        requestQueue.add(postRequest);
    }

    /**
     * Static so every instance of this activity shares one queue; it is created lazily from the
     * application context, so the queue does not hold on to an activity.
     */
    private static RequestQueue sRequestQueue;

    private RequestQueue getRequestQueue() {
        if (sRequestQueue == null) {
            sRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return sRequestQueue;
    }

    /**
     * Same form handling as save(), but it keeps the existing row id, does not touch the bunker or
     * the filling source, and reuses the earlier image name when there is one.
     */
    private void update() {
        SharedPreferences pref = getSharedPreferences("HVI", MODE_PRIVATE);
        String userEmail = pref.getString("userEmail", null);

        String no = et1.getText().toString();
        String name = et2.getText().toString();
        String meter_reading = et3.getText().toString();
        String fuel_qty = et4.getText().toString();
        String fuel_cost = et5.getText().toString();
        String ltr_cost = et6.getText().toString();
        String note = et7.getText().toString();

        String meter_unit = sp_meter_unit.getSelectedItem().toString();
        String fuel_type = sp_fuel_type.getSelectedItem().toString();
        String fuel_unit = sp_fuel_unit.getSelectedItem().toString();

        Calendar calendar = Calendar.getInstance();
        String date = new SimpleDateFormat("dd-MMM-yyyy hh:mm a", Locale.ENGLISH).format(calendar.getTime());

        if (!validation(no, et1, til1)) return;
        if (!validation(name, et2, til2)) return;
        if (!validation(meter_reading, et3, til3)) return;
        if (!validation(fuel_qty, et4, til4)) return;
        if (!validation(fuel_cost, et5, til5)) return;
        if (!validation(ltr_cost, et6, til6)) return;

        // With no loaded record there is nothing to update, so the screen closes without writing.
        if (mList.isEmpty()) {
            finish();
            return;
        }

        HVI_Fuel_Log mStd = new HVI_Fuel_Log();

        mStd.setmId("" + mList.get(0).getmId());
        mStd.setUser_email("" + userEmail);
        mStd.setVehicle_number("" + no);
        mStd.setVehicle_name("" + name);
        mStd.setMeter_reading("" + meter_reading);
        mStd.setMeter_unit("" + meter_unit);
        mStd.setFuel_date("" + date);
        mStd.setFuel_type("" + fuel_type);
        mStd.setFuel_qty("" + fuel_qty);
        mStd.setFuel_unit("" + fuel_unit);
        mStd.setFuel_cost("" + fuel_cost);
        mStd.setLtr_cost("" + ltr_cost);
        mStd.setNote("" + note);

        if (!im1path.isEmpty()) {

            Long tsLong = System.currentTimeMillis() / 1000;
            String ts = "" + tsLong.toString();

            // The earlier image name is recovered from its stored address: the last path segment
            // without its extension, so an address ending in abc_17.jpg yields abc_17. When there
            // is no dot after the first character, the whole segment is kept.
            String imageName;
            if (mList.get(0).getImage() != null) {
                String stored = mList.get(0).getImage();
                stored = stored.substring(stored.lastIndexOf('/') + 1);
                int dot = stored.lastIndexOf('.');
                imageName = dot > 0 ? stored.substring(0, dot) : stored;
            } else {
                imageName = userEmail.replaceAll("[@.]", "") + "_" + ts;
            }

            try {
                UploadNotificationConfig config = new UploadNotificationConfig();
                config.getCompleted().autoClear = true;
                config.setTitleForAllStatuses(getString(R.string.receipt_uploading_cloud));
                final String uploadId = UUID.randomUUID().toString();
                new MultipartUploadRequest(FuelEntry.this, uploadId, "https://app.example/upload/fuel.php")
                        .addFileToUpload(im1path, "pdf")
                        .addParameter("name", imageName)
                        .setNotificationConfig(config)
                        .setMaxRetries(2)
                        .startUpload();
            } catch (Exception ignored) {
            }

            mStd.setImage("https://app.example/upload/fuel/" + imageName + ".jpeg");

        } else {
            // Without a newly picked image, the previously stored image value is carried over
            // unchanged.
            mStd.setImage(mList.get(0).getImage());
        }


        FuelDB appDatabase = new FuelDB(FuelEntry.this);
        appDatabase.update(mStd);

        finish();
    }


    @Override
    public void onBackPressed() {
        // finish() is also called after the default back handling, so the activity is closed in
        // either case.
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The action bar's up arrow is routed to the same back handling.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns false for empty or whitespace-only text after showing the required error and
     * focusing the field; on success it clears any earlier error display.
     */
    private boolean validation(String a, EditText editText, TextInputLayout textInputLayout) {
        if (a.trim().isEmpty()) {
            textInputLayout.setError(getString(R.string.required));
            editText.requestFocus();
            return false;
        } else {
            textInputLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Builds a preview of an image file: it broadcasts a media scan for the URI, reads the EXIF
     * orientation from the file path, decodes the file at one eighth of its size and rotates it
     * upright. For example, a 4000x3000 photo tagged ROTATE_90 decodes to about 500x375 and comes
     * back as 375x500.
     */
    public Bitmap RotateBitmapImage(Uri selectedImage) {

        Intent mediaScanIntent1 = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent1.setData(selectedImage);
        this.sendBroadcast(mediaScanIntent1);


        String path = selectedImage.getPath();

        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);


        BitmapFactory.Options opts = new BitmapFactory.Options();
        Bitmap bm = BitmapFactory.decodeFile(path, opts);
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(path);
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        // A missing EXIF reader or orientation tag is treated as normal orientation, which means
        // no rotation.
        String orientString = exif != null ? exif.getAttribute(ExifInterface.TAG_ORIENTATION) : null;
        int orientation = orientString != null ? Integer.parseInt(orientString) : ExifInterface.ORIENTATION_NORMAL;

        // Only the 90, 180 and 270 rotation tags change the angle; all other orientations,
        // including mirrored ones, leave it at 0.
        int rotationAngle = 0;
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            rotationAngle = 90;
            Log.i("orData", "" + rotationAngle);
        }
        if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            rotationAngle = 180;
            Log.i("orData", "" + rotationAngle);
        }
        if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            rotationAngle = 270;
            Log.i("orData", "" + rotationAngle);
        }

        // The path is re-parsed so that getPath returns the same file path for the scaled decode.
        Uri mImageUri = Uri.parse(path);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 8;

        Bitmap rotate = BitmapFactory.decodeFile(mImageUri.getPath(), options);

        bm = rotateImage(rotate, rotationAngle);
        return bm;
    }

    /**
     * Returns a new bitmap rotated by the given degrees, with filtering applied during the
     * transform; a 90-degree turn swaps width and height.
     */
    public static Bitmap rotateImage(Bitmap src, float degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 4;
        Bitmap bmp = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(),
                matrix, true);
        return bmp;
    }
}
