/*
 * Settings screen for the generated inspection report: the user sets a logo image, font size,
 * header title, left and right footer text, eight sort-order choices, four condition labels and a
 * notification toggle. onCreate reads the saved values, fills the views and wires the listeners,
 * and each listener or dialog writes its change back at once. Sort indexes, labels and the switch
 * go through SharedValue; font size, header and footers go through the private "HVI"
 * SharedPreferences file. The logo is fetched in the background by getBitmapFromURL, then shown
 * and copied to external storage. A new logo comes from the gallery result in onActivityResult,
 * which starts an upload and records a derived logo URL in SettingDB, while the menu's save item
 * runs defaultSetting to clear stored choices and reload the views from defaults.
 */
package com.sylanex.hanson.account;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.CardView;
import android.support.v7.widget.SwitchCompat;
import android.text.InputFilter;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.sylanex.hanson.AzureClient;
import com.sylanex.hanson.R;
import com.sylanex.hanson.setting.HVI_Settings;
import com.sylanex.hanson.setting.SettingDB;
import com.sylanex.hanson.util.BaseActivity;
import com.sylanex.hanson.util.NetworkCheck;
import com.sylanex.hanson.util.SharedValue;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.UUID;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.UploadNotificationConfig;

/**
 * Activity behind the report_layout screen; the view fields below are filled once in onCreate and
 * read by the click handlers and dialog callbacks afterwards.
 */
public class ReportLayout extends BaseActivity {
    /**
     * logo shows the current report logo, either from the network fetch or from the picked file;
     * tapping gallary opens the image picker.
     */
    ImageView logo, gallary;
    /**
     * Path of the vehicle-pictures folder under external storage, created in onCreate when it does
     * not exist.
     */
    String dir;
    TextView fontsizeValue, headerTitleValue, footerleft, footerright;
    CardView fontsize, headerTitle;
    /**
     * Checkboxes whose text shows the four editable condition labels; conditionChange rewrites
     * their text.
     */
    CheckBox cb1, cb2, cb3, cb4;
    SwitchCompat notifswitch;
    /**
     * Eight sort-order spinners; spinner N keeps its selected index under key "sortN" in sv as a
     * decimal string.
     */
    Spinner sp1, sp2, sp3, sp4, sp5, sp6, sp7, sp8;
    /**
     * Tapping change1 to change4 opens conditionChange for label 1 to 4 respectively.
     */
    TextView change1, change2, change3, change4;
    /**
     * File-system path of the image last picked from the gallery; empty until onActivityResult
     * sets it, then read by the upload and the preview decode.
     */
    String im1path = "";
    LinearLayout footerrightLayout, footerleftLayout;
    /**
     * Mobile service client built in onCreate; it stays null if AzureClient throws
     * MalformedURLException.
     */
    private MobileServiceClient mClient;
    /**
     * Key-value store used for sort indexes, condition labels, the user email, numbering prefixes
     * and start numbers, and the logo URL.
     */
    SharedValue sv;
    ProgressDialog progress_dialog;


    /**
     * Builds the whole screen in one pass: binds views, restores saved values into them, starts
     * the logo download when online, makes sure the pictures folder exists, then attaches every
     * listener so later edits persist immediately.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_layout);
        // getSupportActionBar is dereferenced directly, so this screen depends on a theme that
        // supplies an action bar.
        final ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);

        // A malformed service URL is only printed; the activity carries on with mClient left null.
        try {
            mClient =new AzureClient(this).getAzureClient();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        sv = new SharedValue(this);
        logo = findViewById(R.id.logo);
        gallary = findViewById(R.id.gallary);
        footerleft = findViewById(R.id.footerleft);
        footerright = findViewById(R.id.footerright);
        fontsizeValue = findViewById(R.id.fontsizeValue);
        headerTitleValue = findViewById(R.id.headerTitleValue);
        fontsize = findViewById(R.id.fontsize);
        headerTitle = findViewById(R.id.headerTitle);
        notifswitch = findViewById(R.id.notifswitch);
        sp1 = findViewById(R.id.sp1);
        sp2 = findViewById(R.id.sp2);
        sp3 = findViewById(R.id.sp3);
        sp4 = findViewById(R.id.sp4);
        sp5 = findViewById(R.id.sp5);
        sp6 = findViewById(R.id.sp6);
        sp7 = findViewById(R.id.sp7);
        sp8 = findViewById(R.id.sp8);

        // Stored sort values are strings; parseInt throws NumberFormatException if one is not an
        // integer, and the fallback "0" selects the first entry when nothing is stored.
        int spValue1 = Integer.parseInt(sv.getValue("sort1", "0"));
        int spValue2 = Integer.parseInt(sv.getValue("sort2", "0"));
        int spValue3 = Integer.parseInt(sv.getValue("sort3", "0"));
        int spValue4 = Integer.parseInt(sv.getValue("sort4", "0"));
        int spValue5 = Integer.parseInt(sv.getValue("sort5", "0"));
        int spValue6 = Integer.parseInt(sv.getValue("sort6", "0"));
        int spValue7 = Integer.parseInt(sv.getValue("sort7", "0"));
        int spValue8 = Integer.parseInt(sv.getValue("sort8", "0"));

        // Each spinner is set to its saved index before its listener is attached below.
        sp1.setSelection(spValue1);
        sp2.setSelection(spValue2);
        sp3.setSelection(spValue3);
        sp4.setSelection(spValue4);
        sp5.setSelection(spValue5);
        sp6.setSelection(spValue6);
        sp7.setSelection(spValue7);
        sp8.setSelection(spValue8);

        // Spinner 1 writes positions 0 to 3 as their decimal strings; a higher position writes
        // nothing, so the stored index keeps its previous value. The other seven spinners follow
        // this pattern with their own ranges.
        sp1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    sv.setValue("sort1", "0");
                } else if (position == 1) {
                    sv.setValue("sort1", "1");

                } else if (position == 2) {
                    sv.setValue("sort1", "2");

                } else if (position == 3) {
                    sv.setValue("sort1", "3");

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Spinner 2 writes positions 0 to 4 under "sort2".
        sp2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    sv.setValue("sort2", "0");
                } else if (position == 1) {
                    sv.setValue("sort2", "1");

                } else if (position == 2) {
                    sv.setValue("sort2", "2");

                } else if (position == 3) {
                    sv.setValue("sort2", "3");

                } else if (position == 4) {
                    sv.setValue("sort2", "4");

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Spinner 3 writes positions 0 to 4 under "sort3".
        sp3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    sv.setValue("sort3", "0");
                } else if (position == 1) {
                    sv.setValue("sort3", "1");

                } else if (position == 2) {
                    sv.setValue("sort3", "2");

                } else if (position == 3) {
                    sv.setValue("sort3", "3");

                } else if (position == 4) {
                    sv.setValue("sort3", "4");

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Spinner 4 writes positions 0 to 3 under "sort4".
        sp4.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    sv.setValue("sort4", "0");
                } else if (position == 1) {
                    sv.setValue("sort4", "1");

                } else if (position == 2) {
                    sv.setValue("sort4", "2");

                } else if (position == 3) {
                    sv.setValue("sort4", "3");

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Spinner 5 writes positions 0 to 2 under "sort5".
        sp5.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    sv.setValue("sort5", "0");
                } else if (position == 1) {
                    sv.setValue("sort5", "1");

                } else if (position == 2) {
                    sv.setValue("sort5", "2");

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Spinner 6 writes positions 0 to 2 under "sort6".
        sp6.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    sv.setValue("sort6", "0");
                } else if (position == 1) {
                    sv.setValue("sort6", "1");

                } else if (position == 2) {
                    sv.setValue("sort6", "2");

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Spinner 7 writes positions 0 to 2 under "sort7".
        sp7.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    sv.setValue("sort7", "0");
                } else if (position == 1) {
                    sv.setValue("sort7", "1");

                } else if (position == 2) {
                    sv.setValue("sort7", "2");

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Spinner 8 writes positions 0 to 4 under "sort8".
        sp8.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    sv.setValue("sort8", "0");
                } else if (position == 1) {
                    sv.setValue("sort8", "1");

                } else if (position == 2) {
                    sv.setValue("sort8", "2");

                } else if (position == 3) {
                    sv.setValue("sort8", "3");

                } else if (position == 4) {
                    sv.setValue("sort8", "4");

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        cb1 = findViewById(R.id.cb1);
        cb2 = findViewById(R.id.cb2);
        cb3 = findViewById(R.id.cb3);
        cb4 = findViewById(R.id.cb4);
        change1 = findViewById(R.id.change1);
        change2 = findViewById(R.id.change2);
        change3 = findViewById(R.id.change3);
        change4 = findViewById(R.id.change4);
        footerrightLayout = findViewById(R.id.footerrightLayout);
        footerleftLayout = findViewById(R.id.footerleftLayout);
        // Font size, header and footer texts are read straight from the private "HVI" preferences
        // rather than through sv; each falls back to a string resource when unset.
        SharedPreferences sharedPreferences = this.getSharedPreferences("HVI", Context.MODE_PRIVATE);
        // When no logo has been stored, the URL of the server's default logo image is used.
        String uriLogo = sharedPreferences.getString("logo", "https://reports.example/upload/logo/defaultlogo.png");
         String fontSize = sharedPreferences.getString("fontSize", getString(R.string.small));
        String pdfHeader = sharedPreferences.getString("pdfHeader", getString(R.string.reportTitle));
        String leftFooter = sharedPreferences.getString("leftFooter", getString(R.string.jrs_innovation));
        String rightFooter = sharedPreferences.getString("rightFooter", getString(R.string.officeAddress));


        fontsizeValue.setText(fontSize);
        headerTitleValue.setText(pdfHeader);
        footerleft.setText(leftFooter);
        footerright.setText(rightFooter);

        // Condition labels come from sv with the built-in resource text as fallback, so a label
        // edited in conditionChange is shown again on the next visit.
        cb1.setText(sv.getValue("good", getString(R.string.good)));
        cb2.setText(sv.getValue("repair", getString(R.string.repair)));
        cb3.setText(sv.getValue("replace", getString(R.string.replace)));
        cb4.setText(sv.getValue("na", getString(R.string.na)));

        // The logo is fetched only when NetworkCheck reports a connection; offline, the ImageView
        // keeps whatever the layout gave it.
        if (new NetworkCheck(ReportLayout.this).isNetworkAvailable()) {
            getBitmapFromURL(uriLogo);
        }

        // mkdirs also creates missing parent folders; its boolean result is not checked.
        dir = Environment.getExternalStorageDirectory() +
                "/Heavy Vehicle Inspection/Vehicle Pictures";
        File file4 = new File(dir);
        if (!file4.exists()) {
            file4.mkdirs();
        }
        // Picking a logo needs a connection because the picked file is uploaded straight away;
        // request code 555 is checked again in onActivityResult.
        gallary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (new NetworkCheck(ReportLayout.this).isNetworkAvailable()) {
                    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(photoPickerIntent, 555);
                } else
                    Toast.makeText(ReportLayout.this, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
            }
        });
        // The footer, header and font rows each open a dialog that updates the visible text and
        // the matching "HVI" preference together.
        footerrightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setRightFooter();
            }
        });
        footerleftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setLeftFooter();
            }
        });

        fontsize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setFontSize();

            }
        });
        headerTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setHeaderTitle();
            }
        });
        // Each label button passes its number to conditionChange, which maps 1 to good, 2 to
        // repair, 3 to replace and 4 to na.
        change1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                conditionChange(1);

            }
        });
        change2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                conditionChange(2);

            }
        });
        change3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                conditionChange(3);

            }
        });
        change4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                conditionChange(4);

            }
        });
        // The notification switch defaults to on when nothing is stored; each toggle stores the
        // new state immediately.
        final SharedValue shared = new SharedValue(this);
        Boolean notificationSwitch = shared.getBoolean("notificationswitch", true);
        notifswitch.setChecked(notificationSwitch);
        notifswitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    shared.setBoolean("notificationswitch", true);
                } else {
                    shared.setBoolean("notificationswitch", false);
                }

            }
        });

    }

    /**
     * Saves the given bitmap as logo.png in a Logo folder on external storage, creating the folder
     * first. The bitmap is compressed as JPEG at quality 100; any error while writing or closing
     * is logged under tag "avd" and swallowed, and finally closes the stream even when writing
     * fails.
     */
    protected void saveImageToInternalStorage(Bitmap image) {
        String name = Environment.getExternalStorageDirectory() +
                "/Heavy Vehicle Inspection/Logo";
        File file = new File(name);
        if (!file.exists()) {
            file.mkdirs();
        }
        // The file name is fixed, so each save overwrites the previous copy.
        File file2 = new File(name, "logo.png");
        OutputStream output = null;
        try {
            output = new FileOutputStream(file2);
            image.compress(Bitmap.CompressFormat.JPEG, 100, output);
            output.flush();
        } catch (Exception e) {
            Log.i("avd", "" + e.getMessage());
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (Exception e) {
                    Log.i("avd", "" + e.getMessage());
                }
            }
        }
        Uri.parse(file2.getAbsolutePath());

    }

    /**
     * Downloads the image at src on a pool thread, then on the main thread shows it in logo and
     * hands it to saveImageToInternalStorage. Any failure to open, read or decode makes the
     * background step return null, and that null is what onPostExecute receives.
     */
    public void getBitmapFromURL(final String src) {
        AsyncTask<Void, Void, Bitmap> task = new AsyncTask<Void, Void, Bitmap>() {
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
                    // decodeStream consumes the response; the return value is produced before
                    // finally closes the stream and disconnects.
                    return BitmapFactory.decodeStream(input);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (input != null) {
                        try {
                            input.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                return null;
            }

            // Runs on the main thread, so updating the ImageView is allowed here; the file write
            // in saveImageToInternalStorage therefore also runs on the main thread.
            @Override
            protected void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                logo.setImageBitmap(bitmap);
                saveImageToInternalStorage(bitmap);
            }
        };
        // THREAD_POOL_EXECUTOR lets this download run alongside other AsyncTasks instead of
        // waiting in the default serial queue.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Handles the gallery pick started by the gallary click. It resolves the picked item to a file
     * path and starts a multipart upload of that file. It then builds a logo URL from the user
     * email and the file extension, stores it in sv and SettingDB, and shows a downsampled
     * preview.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= 24) {
            builder.detectFileUriExposure();
        }
        // Only the picker's request code with RESULT_OK and a returned Intent is handled; a
        // cancelled pick leaves everything as it was.
        if (requestCode == 555 && resultCode == RESULT_OK && data != null) {
            Uri selectedImage = data.getData();
            // The media provider's DATA column gives a file-system path, which both the upload and
            // BitmapFactory below take instead of a content URI.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            // Get the cursor
            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn,
                    null, null, null);
            // Move to first row
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String imgDecodableString = cursor.getString(columnIndex);
            cursor.close();
            im1path = imgDecodableString;
            String userEmail = sv.getValue("userEmail", null);
            // Every "@" and "." is stripped from the stored email, giving the upload's "name"
            // parameter and the logo file stem; for example "a.b@c" becomes "abc".
            String uri = userEmail.replaceAll("[@.]", "");
            try {
                // The notification shows one title for every upload status and clears itself once
                // the upload completes.
                UploadNotificationConfig config = new UploadNotificationConfig();
                config.getCompleted().autoClear = true;
                config.setTitleForAllStatuses(getString(R.string.logo_uploading_cloud));
                // A random UUID identifies this upload within the upload service.
                final String uploadId = UUID.randomUUID().toString();
                // The upload runs in the background and is not awaited here. It retries up to 2
                // times, and the file goes under the form field "pdf". If starting it throws,
                // the error is logged and the logo URL and the settings below are not saved.
                new MultipartUploadRequest(this, uploadId, "https://reports.example/upload/logo.php")
                        .addFileToUpload(im1path, "pdf")
                        .addParameter("name", uri)
                        .setNotificationConfig(config)
                        .setMaxRetries(2)
                        .startUpload();
            } catch (Exception exc) {
                // On this early return im1path is already set, but the preview, sv and SettingDB
                // are left unchanged.
                Log.i("avd", "" + exc.getMessage());
                return;
            }

            String url = "https://reports.example/upload/logo/";
            // The extension is taken from the picked file's URI: a path ending in photo.jpg yields
            // "jpg", so with the earlier example the logo URL ends in "abc.jpg".
            String ext = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(im1path)).toString());

            String logoUrl = url + uri + "." + ext;
            // The settings record is rebuilt from sv, using the same fallbacks as defaultSetting,
            // so every field other than the logo carries the current sv value or that default.
            HVI_Settings up = new HVI_Settings();
            up.setmId(userEmail);
            up.setReport_prefix(sv.getValue("report_prefix", "HVI"));
            up.setReport_start_no(sv.getValue("report_start_no", "1000"));
            up.setWo_prefix(sv.getValue("wo_prefix", "WO"));
            up.setWo_start_no(sv.getValue("wo_start_no", "1000"));
            up.setSc_prefix(sv.getValue("sc_prefix", "SCH"));
            up.setSc_start_no(sv.getValue("sc_start_no", "1000"));
            up.setLogo(logoUrl);
            // The new URL is kept in sv as well as in the record passed to SettingDB.update.
            sv.setValue("logo", logoUrl);
            SettingDB db = new SettingDB(this);
            db.update(up);
            // inSampleSize 4 keeps every fourth pixel in each direction: a 4000 x 3000 photo
            // decodes to about 1000 x 750, one sixteenth of the pixels. inPreferredConfig is a
            // hint that the decoder may not follow.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 4;
            options.inPreferredConfig = Bitmap.Config.ALPHA_8;
            Bitmap bitmap = BitmapFactory.decodeFile(im1path, options);
            logo.setImageBitmap(bitmap);

        }
    }

    /**
     * Lists the R.array.fontsize entries in a dialog; tapping one updates the label and stores the
     * chosen text, not its index, under "fontSize" in the "HVI" preferences.
     */
    private void setFontSize() {
        String[] items = getResources().getStringArray(R.array.fontsize);
        final ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(R.string.fontSize);
        alert.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                String strName = (String) adapter.getItem(which);
                fontsizeValue.setText("" + strName);
                SharedPreferences sharedPreferences = ReportLayout.this.getSharedPreferences("HVI", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("fontSize", strName);
                // apply writes to disk in the background but updates the in-memory preferences at
                // once, so later reads in this process see the new value.
                editor.apply();
                dialogInterface.dismiss();
            }
        });
        alert.create().show();
    }

    /**
     * Opens an edit dialog for condition label value, 1 to 4. The title, the starting text and the
     * key written on Done all follow the same mapping; any other value gives an untitled dialog
     * with an empty field whose Done changes nothing.
     */
    private void conditionChange(final int value) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (value == 1) {
            builder.setTitle(getString(R.string.change) + " " + getString(R.string.good) + " " + getString(R.string.max_length));

        } else if (value == 2) {
            builder.setTitle(getString(R.string.change) + " " + getString(R.string.repair) + " " + getString(R.string.max_length));
        } else if (value == 3) {
            builder.setTitle(getString(R.string.change) + " " + getString(R.string.replace) + " " + getString(R.string.max_length));
        } else if (value == 4) {
            builder.setTitle(getString(R.string.change) + " " + getString(R.string.na) + " " + getString(R.string.max_length));
        }
        final EditText input = new EditText(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );

        // setMargins takes pixels, not dp.
        lp.setMargins(5, 5, 5, 5);
        input.setLayoutParams(lp);
        // Typed labels are capped at 12 characters; the title carries the R.string.max_length text
        // beside the label name.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        builder.setView(input);

        String currentValue = "";
        if (value == 1)
            currentValue = sv.getValue("good", getString(R.string.good));
        else if (value == 2)
            currentValue = sv.getValue("repair", getString(R.string.repair));
        else if (value == 3)
            currentValue = sv.getValue("replace", getString(R.string.replace));
        else if (value == 4)
            currentValue = sv.getValue("na", getString(R.string.na));

        input.setText(currentValue);
        // Places the cursor at the end of the current text.
        input.setSelection(currentValue.length());
        builder.setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Whatever is typed is saved, including an empty string, and the checkbox text and
                // the sv key are updated together.
                String m_Text = input.getText().toString();
                if (value == 1) {
                    cb1.setText(m_Text);
                    sv.setValue("good", m_Text);
                } else if (value == 2) {
                    cb2.setText(m_Text);
                    sv.setValue("repair", m_Text);

                } else if (value == 3) {
                    cb3.setText(m_Text);
                    sv.setValue("replace", m_Text);

                } else if (value == 4) {
                    cb4.setText(m_Text);
                    sv.setValue("na", m_Text);

                }
                dialogInterface.dismiss();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Edits the report header text stored under "pdfHeader" in the "HVI" preferences; Done updates
     * the header label and stores the text, while Cancel only closes the dialog.
     */
    private void setHeaderTitle() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.reportHeaderTitle);
        final EditText input = new EditText(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );
        input.setLayoutParams(lp);
        builder.setView(input);

        SharedPreferences sharedPreferences = this.getSharedPreferences("HVI", Context.MODE_PRIVATE);
        String previousheader = sharedPreferences.getString("pdfHeader", "Heavy Vehicle Inspection Report");
        input.setText(previousheader);
        input.setSelection(previousheader.length());
        builder.setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Empty input is accepted and stored as it is.
                String m_Text = input.getText().toString();
                headerTitleValue.setText(m_Text);
                SharedPreferences sharedPreferences = ReportLayout.this.getSharedPreferences("HVI", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("pdfHeader", m_Text);
                editor.apply();
                dialogInterface.dismiss();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Same dialog pattern as setHeaderTitle, for the left footer under "leftFooter", with
     * R.string.preBY as the title.
     */
    private void setLeftFooter() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.preBY);
        final EditText input = new EditText(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );
        input.setLayoutParams(lp);
        builder.setView(input);

        SharedPreferences sharedPreferences = this.getSharedPreferences("HVI", Context.MODE_PRIVATE);
        String previousFooter = sharedPreferences.getString("leftFooter", "Example Company");
        input.setText(previousFooter);
        input.setSelection(previousFooter.length());
        builder.setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The text is shown in footerleft and stored in the same step, so screen and
                // preferences stay in step.
                String m_Text = input.getText().toString();
                footerleft.setText(m_Text);
                SharedPreferences sharedPreferences = ReportLayout.this.getSharedPreferences("HVI", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("leftFooter", m_Text);
                editor.apply();
                dialogInterface.dismiss();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Same dialog pattern again, for the right footer under "rightFooter", titled with
     * R.string.company_address.
     */
    private void setRightFooter() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.company_address);
        final EditText input = new EditText(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );
        input.setLayoutParams(lp);
        builder.setView(input);

        SharedPreferences sharedPreferences = this.getSharedPreferences("HVI", Context.MODE_PRIVATE);
        String previousFooter = sharedPreferences.getString("rightFooter", "http://reports.example");
        input.setText(previousFooter);
        input.setSelection(previousFooter.length());
        builder.setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String m_Text = input.getText().toString();
                footerright.setText(m_Text);
                SharedPreferences sharedPreferences = ReportLayout.this.getSharedPreferences("HVI", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("rightFooter", m_Text);
                editor.apply();
                dialogInterface.dismiss();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Resets the report layout choices: clears the stored keys, reloads the views from built-in
     * defaults, writes defaults through sv, puts the default logo into SettingDB and on screen,
     * then confirms with a toast.
     */
    private void defaultSetting() {
        String logo = "https://reports.example/upload/logo/defaultlogo.png";

        SharedPreferences sharedPreferences = this.getSharedPreferences("HVI", Context.MODE_PRIVATE);
        // Each key is removed with its own editor and apply; each removal reaches the in-memory
        // preferences straight away, before the reads below.
        sharedPreferences.edit().remove("logo").apply();
        sharedPreferences.edit().remove("fontSize").apply();
        sharedPreferences.edit().remove("pdfHeader").apply();
        sharedPreferences.edit().remove("leftFooter").apply();
        sharedPreferences.edit().remove("rightFooter").apply();
        sharedPreferences.edit().remove("sort1").apply();
        sharedPreferences.edit().remove("sort2").apply();
        sharedPreferences.edit().remove("sort3").apply();
        sharedPreferences.edit().remove("sort4").apply();
        sharedPreferences.edit().remove("sort5").apply();
        sharedPreferences.edit().remove("sort6").apply();
        sharedPreferences.edit().remove("sort7").apply();
        sharedPreferences.edit().remove("sort8").apply();

        sharedPreferences.edit().remove("good").apply();
        sharedPreferences.edit().remove("repair").apply();
        sharedPreferences.edit().remove("replace").apply();
        sharedPreferences.edit().remove("na").apply();

        // With these keys just removed, the reads return their resource fallbacks.
        String fontsize = sharedPreferences.getString("fontSize", getString(R.string.small));
        String pdfHeader = sharedPreferences.getString("pdfHeader", getString(R.string.reportTitle));
        String leftFooter = sharedPreferences.getString("leftFooter", getString(R.string.jrs_innovation));
        String rightFooter = sharedPreferences.getString("rightFooter", getString(R.string.officeAddress));
        fontsizeValue.setText(fontsize);
        headerTitleValue.setText(pdfHeader);
        footerleft.setText(leftFooter);
        footerright.setText(rightFooter);

        // The record is rebuilt the same way as in onActivityResult, but with the default logo
        // URL.
        String userEmail = sv.getValue("userEmail", null);
        HVI_Settings up = new HVI_Settings();
        up.setmId(userEmail);
        up.setReport_prefix(sv.getValue("report_prefix", "HVI"));
        up.setReport_start_no(sv.getValue("report_start_no", "1000"));
        up.setWo_prefix(sv.getValue("wo_prefix", "WO"));
        up.setWo_start_no(sv.getValue("wo_start_no", "1000"));
        up.setSc_prefix(sv.getValue("sc_prefix", "SCH"));
        up.setSc_start_no(sv.getValue("sc_start_no", "1000"));
        up.setLogo(logo);
        SettingDB db = new SettingDB(this);
        db.update(up);
        // The defaults are then also written through sv under the same key names.
        sv.setValue("logo", logo);
        sv.setValue("fontSize", getString(R.string.small));
        sv.setValue("pdfHeader", getString(R.string.heavy_vehicle_inspection_report));
        sv.setValue("leftFooter", getString(R.string.jrs_innovation));
        sv.setValue("rightFooter", getString(R.string.officeAddress));
        // The default logo is downloaded again only when a connection exists; offline, the
        // previous image stays on screen.
        if (new NetworkCheck(ReportLayout.this).isNetworkAvailable()) {
            getBitmapFromURL(logo);
        }
        // Spinners and labels are refreshed from sv, falling back to index 0 and the resource
        // labels.
        sp1.setSelection(Integer.parseInt(sv.getValue("sort1", "0")));
        sp2.setSelection(Integer.parseInt(sv.getValue("sort2", "0")));
        sp3.setSelection(Integer.parseInt(sv.getValue("sort3", "0")));
        sp4.setSelection(Integer.parseInt(sv.getValue("sort4", "0")));
        sp5.setSelection(Integer.parseInt(sv.getValue("sort5", "0")));
        sp6.setSelection(Integer.parseInt(sv.getValue("sort6", "0")));
        sp7.setSelection(Integer.parseInt(sv.getValue("sort7", "0")));
        sp8.setSelection(Integer.parseInt(sv.getValue("sort8", "0")));
        cb1.setText(sv.getValue("good",getString(R.string.good)));
        cb2.setText(sv.getValue("repair",getString(R.string.repair)));
        cb3.setText(sv.getValue("replace",getString(R.string.replace)));
        cb4.setText(sv.getValue("na",getString(R.string.na)));

        Toast.makeText(this, R.string.defaultSaved, Toast.LENGTH_SHORT).show();
    }

    /**
     * Up/Home closes the screen through onBackPressed; the save item runs defaultSetting and then,
     * having no return of its own, carries on to the superclass handler.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.save:
                defaultSetting();

        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Uses the shared menu resource and turns its save item into this screen's reset action.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        // The save item is made visible and retitled with R.string.mdefault, so tapping it runs
        // defaultSetting through onOptionsItemSelected.
        MenuItem x = menu.findItem(R.id.save);
        x.setVisible(true);
        x.setTitle(R.string.mdefault);
        return true;
    }

    /**
     * Only delegates to the superclass; the Up button in onOptionsItemSelected also ends here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
