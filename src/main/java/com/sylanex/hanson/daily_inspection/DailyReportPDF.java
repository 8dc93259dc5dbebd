/*
 * Turns one HVI_DailyInspection record and a signature bitmap into an A3 PDF report, then either
 * offers it for viewing or also submits it. The constructor runs a fixed chain: createPDF opens
 * the writer, createTable builds the fonts, iniDataArray parses the record's caret-separated day
 * strings into per-day lists, and each addDataToCell method appends one section to one of two page
 * containers. Header and FooterTable draw on every page as it ends. On submit the record is named,
 * saved through DailyDB, announced with a Volley POST and queued for multipart upload. Both modes
 * end in a dialog that can open the file.
 */
package com.sylanex.hanson.daily_inspection;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.common.util.ArrayUtils;
import com.itextpdf.text.Anchor;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.html.WebColors;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;
import com.sylanex.hanson.MainActivity;
import com.sylanex.hanson.R;
import com.sylanex.hanson.util.SharedValue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.UploadNotificationConfig;

/**
 * Holds all the state for building one report: the source record, the writer, the page tables and
 * seven groups of per-day lists. The class has no public methods of its own, so all work happens
 * through the constructor. The static fields tempDir, pdfFilePath and the three static fonts are
 * shared by every instance, so a later construction overwrites whatever an earlier one left in
 * them.
 */
public class DailyReportPDF {
    /**
     * These three fonts are static, so every instance shares them. createTable assigns fresh Font
     * objects to them on each build, and smallBold1 is the font of the right-hand footer link
     * text.
     */
    private static Font subFont1;
    private static Font smallBold1;
    private static Font linkfont;
    /**
     * Folder that receives each PDF. It ends with a slash because createPDF appends the file name
     * with no separator. Being public and static, it always holds the folder of the most recent
     * construction.
     */
    public static String tempDir;
    /**
     * Path of the file written by the most recent createPDF call. The constructor tests it right
     * after createPDF returns, and savePdf, uploadUpdate and openPDF read it afterwards on the
     * same call chain. Being static, it is shared with any other instance.
     */
    private static String pdfFilePath = "";
    /**
     * Used for resources, preferences, the database, the network queue, the upload request and the
     * dialogs. openPDF casts it to Activity to reach the main thread.
     */
    Context mcontext;
    /**
     * Assigned in createPDF before the document is opened. createTable uses it to register the
     * footer event, so createTable can only run after createPDF has created the writer.
     */
    PdfWriter writer;
    /**
     * table is the single-column outer table that ends up in the document. tablePage1 and
     * tablePage2 are the containers that the section builders append to, and createTable adds them
     * to table in that order, above the glossary row.
     */
    PdfPTable table, tablePage1, tablePage2;
    /**
     * The record being reported. The section builders only read it; savePdf and uploadUpdate write
     * the file path, blob name, blob path and submitted flag into it before it is saved through
     * DailyDB.
     */
    private HVI_DailyInspection mList;


    /**
     * Replaced by the constructor argument before createPDF runs. Any value other than 2 takes the
     * view-only path in the constructor, and openPDF uses the same test to choose the dialog
     * message.
     */
    int submitType = 1;

    /**
     * Per-day item labels. Suffixes 1 to 6 follow the daily_day codes 1 to 6, and suffix 7 holds
     * the day coded 0. iniDataArray fills a group only when its code is listed, so the lists of
     * days not inspected stay empty; they are never indexed, because every reader tests the same
     * code first.
     */
    ArrayList<String> checklistItem1 = new ArrayList<>();
    ArrayList<String> checklistItem2 = new ArrayList<>();
    ArrayList<String> checklistItem3 = new ArrayList<>();
    ArrayList<String> checklistItem4 = new ArrayList<>();
    ArrayList<String> checklistItem5 = new ArrayList<>();
    ArrayList<String> checklistItem6 = new ArrayList<>();
    ArrayList<String> checklistItem7 = new ArrayList<>();

    /**
     * Status code per label. The pre-start, in-cab and weekly sections recognise 1, 2 and 3; the
     * fluid section recognises 1, 22 and 3. Any other value prints the NA label in that day's
     * first column.
     */
    ArrayList<String> statusItem1 = new ArrayList<>();
    ArrayList<String> statusItem2 = new ArrayList<>();
    ArrayList<String> statusItem3 = new ArrayList<>();
    ArrayList<String> statusItem4 = new ArrayList<>();
    ArrayList<String> statusItem5 = new ArrayList<>();
    ArrayList<String> statusItem6 = new ArrayList<>();
    ArrayList<String> statusItem7 = new ArrayList<>();

    /**
     * Free-text note per label. Each checklist builder appends the non-blank notes to its own
     * section's comment box as the item number, a dot and the note.
     */
    ArrayList<String> noteItem1 = new ArrayList<>();
    ArrayList<String> noteItem2 = new ArrayList<>();
    ArrayList<String> noteItem3 = new ArrayList<>();
    ArrayList<String> noteItem4 = new ArrayList<>();
    ArrayList<String> noteItem5 = new ArrayList<>();
    ArrayList<String> noteItem6 = new ArrayList<>();
    ArrayList<String> noteItem7 = new ArrayList<>();

    /**
     * Text printed in the Added column of the fluid section when that day's status for the item is
     * 22. No other section reads these lists.
     */
    ArrayList<String> addedItem1 = new ArrayList<>();
    ArrayList<String> addedItem2 = new ArrayList<>();
    ArrayList<String> addedItem3 = new ArrayList<>();
    ArrayList<String> addedItem4 = new ArrayList<>();
    ArrayList<String> addedItem5 = new ArrayList<>();
    ArrayList<String> addedItem6 = new ArrayList<>();
    ArrayList<String> addedItem7 = new ArrayList<>();

    /**
     * Per-day header values split from the weekday strings. addDataToCell1 reads the first two
     * positions, and addDataToCell5 reads the remaining four.
     */
    ArrayList<String> dayItem1 = new ArrayList<>();
    ArrayList<String> dayItem2 = new ArrayList<>();
    ArrayList<String> dayItem3 = new ArrayList<>();
    ArrayList<String> dayItem4 = new ArrayList<>();
    ArrayList<String> dayItem5 = new ArrayList<>();
    ArrayList<String> dayItem6 = new ArrayList<>();
    ArrayList<String> dayItem7 = new ArrayList<>();

    /**
     * Signature shown in the block under the glossary. singCell compresses it to PNG each time the
     * report is built.
     */
    Bitmap signeBitmap;

    /**
     * Everything happens inside the constructor: building the PDF, storing its path on DT, saving
     * DT, sending the notification, queuing the upload and showing a dialog. A submitType of 1
     * (view) only builds the PDF and shows the dialog; 2 (submit) does all of it. context must be
     * an Activity, because openPDF casts it to show the dialog. sign must be non-null, because
     * singCell compresses it. Throws when the PDF could not be written.
     */
    public DailyReportPDF(Context context, HVI_DailyInspection DT, Bitmap sign, int submitType) {
        // Rebuilt on every construction from the external storage root, so every report of this
        // kind goes into the same folder.
        tempDir = Environment.getExternalStorageDirectory()
                + "/" + "Heavy Vehicle Inspection" + "/DailyPDF/";
        mcontext = context;
        // mkdirs also creates any missing parent folders. If the folder cannot be made, the
        // FileOutputStream in createPDF fails, no file exists, and the constructor throws.
        File destinationDir = new File(tempDir);
        if (!destinationDir.exists()) {
            destinationDir.mkdirs();
        }
        // The record, signature and mode are stored in fields before createPDF runs, because the
        // table builders and openPDF read them from fields rather than from parameters.
        mList = DT;
        signeBitmap = sign;
        this.submitType = submitType;
        createPDF();
        // createPDF prints and swallows its exceptions and removes any partial file, so the
        // record is updated and uploaded only when the file was written, and only on submit.
        if (!new File(pdfFilePath).isFile()) {
            throw new IllegalStateException("The report could not be written");
        } else if (submitType == 2) {
            // Submit path: savePdf hands over to uploadUpdate, which ends by calling openPDF, so
            // this branch shows exactly one dialog, just like the view branch.
            savePdf();
        } else {
            // View path: the record is not changed or saved, and no notification or upload is
            // sent; only the dialog is shown.
            openPDF();
        }
    }

    /**
     * Instance fonts, all Times Roman, created by createTable. Every cell helper reads them, so no
     * helper can be used before createTable assigns them. subFont, 12 point normal, is the font of
     * nearly every cell; catFontHead, 18 point bold, sets the title; catFont, 12 point bold, sets
     * the signature captions.
     */
    private Font catFontWhite;
    private Font catFont;
    private Font catFont2;
    private Font catFontHead;
    private Font subFont;


    private void savePdf() {
        // Stores the local path on the in-memory record first, so that the DailyDB update inside
        // uploadUpdate saves it together with the blob fields.
        mList.setFile_path(pdfFilePath);
        uploadUpdate(pdfFilePath);
    }

    private void uploadUpdate(String file_path) {

        // Seconds since the epoch, which makes a newly created blob name differ for reports
        // submitted in different seconds. Appending an empty string leaves the value unchanged.
        long tsLong = System.currentTimeMillis() / 1000;
        String ts = Long.toString(tsLong);
        ts = ts + "";
        // Removes every at sign and every dot from the user's email. The result names the per-user
        // folder inside blob_path and is also sent as the email field of the upload.
        String sha1 = mList.getUser_email().replaceAll("[@.]", "");
        // A blob name already on the record is kept, so submitting the same record again targets
        // the same remote file. Otherwise the report number keeps only letters, digits, dots and
        // commas and gets an underscore and the seconds appended: DR-12/3 becomes DR123 followed
        // by an underscore and ts.
        String blob_name = mList.getBlob_name() != null ? mList.getBlob_name() : mList.getReport_number().replaceAll("[^.,a-zA-Z0-9]", "") + "_" + ts;
        // The remote location the uploaded file is expected to reach. It is stored on the record
        // and sent in the notification before the upload has even started.
        String blob_path = "https://reports.example/upload/daily/" + sha1 + "/" + blob_name + ".pdf";
        mList.setBlob_name(blob_name);
        mList.setBlob_path(blob_path);
        // The record is marked submitted and saved before any network call, so the local copy says
        // submitted even if the notification or the upload later fails.
        mList.setSubmited("1");

        DailyDB pc = new DailyDB(mcontext);
        pc.update(mList);
        // sendMail only queues a Volley request and returns at once; its outcome is never reported
        // back to this method.
        sendMail(mList, blob_path);

        try {
            // The upload runs in the upload service with its own notification. autoClear removes
            // that notification once the upload completes, and the same title is shown for every
            // upload status.
            UploadNotificationConfig config = new UploadNotificationConfig();
            config.getCompleted().autoClear = true;
            config.setTitleForAllStatuses(mcontext.getString(R.string.report_uploading));
            // A fresh random id for each upload, so uploads of separate reports never share an id.
            String uploadId = UUID.randomUUID().toString();
            // Sends the PDF as the multipart part named pdf, with the blob name and the
            // email-derived folder as text fields. The service retries a failed upload up to five
            // times. startUpload returns at once, so the dialog below does not wait for the
            // transfer.
            new MultipartUploadRequest(mcontext, uploadId, "https://reports.example/upload/daily.php")
                    .addFileToUpload(file_path, "pdf") //Adding file
                    .addParameter("name", blob_name) //Adding text parameter to the request
                    .addParameter("email", sha1) //Adding text parameter to the request
                    .setNotificationConfig(config)
                    .setMaxRetries(5)
                    .startUpload();

        } catch (Exception exc) {
            // Errors raised while building or starting the request land here. The message is shown
            // as a toast, and the flow still goes on to the dialog.
            Toast.makeText(mcontext, exc.getMessage(), Toast.LENGTH_SHORT).show();
        }
        // Runs whether or not the try block threw, so the user always gets a dialog after
        // submitting.
        openPDF();
    }

    /**
     * Shows one of two non-cancelable dialogs: a success dialog when some installed app can view
     * PDFs and the file exists, otherwise an alert. Every button restarts MainActivity as the root
     * of a fresh task; the success dialog's view button then also starts the PDF viewer.
     */
    private void openPDF() {
        File file = new File(pdfFilePath);
        // Installing a policy built from a fresh builder replaces the VM policy with one that has
        // no checks. That lets the file URI created in the click handler below reach another app
        // on Android 7 and later without a FileUriExposedException.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= 24) {
            builder.detectFileUriExposure();
        }
        // The test intent carries only a MIME type, so the query asks whether any installed
        // activity handles application/pdf at all, before a real file URI exists.
        PackageManager packageManager = mcontext.getPackageManager();
        Intent testIntent = new Intent(Intent.ACTION_VIEW);
        testIntent.setType("application/pdf");
        if (packageManager.queryIntentActivities(testIntent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0
                && file.isFile()) {
            ((Activity) mcontext).runOnUiThread(new Runnable() {
                public void run() {
                    // The message follows the mode: submitType 2 reports a submission, any other
                    // value a generated report.
                    new AlertDialog.Builder(mcontext).setIcon(R.drawable.ic_success_alert).setTitle(R.string.success)
                            .setMessage(submitType == 2 ? "Daily inspection report submitted" : "Daily inspection report generated").setCancelable(false)
                            .setPositiveButton(mcontext.getString(R.string.view_report), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // MainActivity starts first with NEW_TASK and CLEAR_TASK,
                                    // which clears the existing task. The viewer starts after it,
                                    // so it opens on top of the fresh main screen and Back from
                                    // the viewer returns there.
                                    Intent intent = new Intent(mcontext, MainActivity.class);
                                    intent.setFlags(
                                            Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    mcontext.startActivity(intent);

                                    Intent viewReport = new Intent(Intent.ACTION_VIEW);
                                    // Uri.fromFile yields a file scheme URI pointing straight at
                                    // the PDF, which is why the VM policy was replaced at the top
                                    // of this method.
                                    viewReport.setDataAndType(Uri.fromFile(file), "application/pdf");
                                    viewReport.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    mcontext.startActivity(viewReport);

                                }
                            }).setNegativeButton(mcontext.getString(R.string.back), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Back only restarts MainActivity with the same task-clearing flags;
                            // the PDF stays on disk and is not opened.
                            Intent intent = new Intent(mcontext, MainActivity.class);
                            intent.setFlags(
                                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            mcontext.startActivity(intent);
                        }
                    }).create().show();
                }
            });
        } else {
            ((Activity) mcontext).runOnUiThread(new Runnable() {
                public void run() {
                    // Also shown when the file is missing, because both conditions share this
                    // branch. Its only button restarts MainActivity with the same task-clearing
                    // flags.
                    new AlertDialog.Builder(mcontext).setIcon(R.drawable.ic_failed_alert).setTitle(R.string.alert)
                            .setMessage("No PDF viewer found").setCancelable(false)
                            .setPositiveButton(mcontext.getString(R.string.back), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    Intent intent = new Intent(mcontext, MainActivity.class);
                                    intent.setFlags(
                                            Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    mcontext.startActivity(intent);
                                }
                            }).create().show();
                }
            });
        }

    }


    /**
     * Posts the report details to the notification endpoint as form fields and ignores the reply.
     * The parameter map is built only when Volley calls getParams while sending, which is why
     * every value it uses is held in a final or effectively final local.
     */
    private void sendMail(final HVI_DailyInspection DI, String blob_path) {

        Calendar cal = Calendar.getInstance();

        // Twelve-hour time with an AM or PM marker. Locale.ENGLISH keeps the month abbreviation
        // and the marker in English whatever the device language is.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy hh:mm a", Locale.ENGLISH);
        final String date = sdf.format(cal.getTime());

        String url = "https://reports.example/notification/client/weekly_submission_daily.php";
        // The recipient is read through SharedValue under the key notification_email, with the
        // user's own email passed as the default argument.
        String notification_email = new SharedValue(mcontext).getValue("notification_email", DI.getUser_email());

        StringRequest state = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    // Both listeners are empty, so a delivered and a failed notification look the
                    // same to the rest of the app.
                    @Override
                    public void onResponse(String response) {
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
                params.put("email", notification_email);
                params.put("report_number", DI.getReport_number());
                params.put("vehicle_number", DI.getVehicle_number());
                params.put("vehicle_name", DI.getVehicleName());
                params.put("supervisor", DI.getSupervisor());
                params.put("pdf_url", blob_path);
                params.put("date", date);
                return params;
            }
        };
        // The first attempt waits 10 seconds. Volley's default allows one retry, and a backoff
        // multiplier of 1 adds the current timeout again, so the retry waits 20 seconds before the
        // error listener runs.
        state.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // A new request queue is created for every notification; newRequestQueue starts it, so the
        // request goes out without any further call.
        Volley.newRequestQueue(mcontext).add(state);
    }


    /**
     * Writes the whole report into a new file named after the current second. The writer and the
     * Header event are attached before document.open, so the event is in place for every page;
     * addContent then builds and adds all content, and close finishes the file.
     */
    private void createPDF() {
        long tsLong = System.currentTimeMillis() / 1000;
        String ts = Long.toString(tsLong);

        // The name is HVI_DailyReport_, the seconds and .pdf. A second report created within the
        // same second gets the same path, and FileOutputStream replaces the earlier file.
        pdfFilePath = tempDir + "HVI_DailyReport_" + ts + ".pdf";
        FileOutputStream out = null;
        try {
            // A3 with 18-point left, right and top margins and a 36-point bottom margin; all
            // coordinates used by the page events are in points.
            Document document = new Document(PageSize.A3, 18, 18, 18, 36);
            out = new FileOutputStream(pdfFilePath);
            // getInstance binds the writer to the document and the stream, so it must come before
            // open. It is kept in a field because createTable registers the footer event on it
            // later.
            writer = PdfWriter.getInstance(document, out);
            Header event = new Header();
            writer.setPageEvent(event);
            document.open();
            addContent(document);
            // Closing the document also closes the writer and the file stream, so the success path
            // needs no separate out.close.
            document.close();
        } catch (Exception e) {
            // The error is only printed. The output is closed and the partial file removed, so no
            // file exists at pdfFilePath.
            e.printStackTrace();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            new File(pdfFilePath).delete();
        }
    }

    /**
     * All content goes into one Paragraph that holds the outer table, and that Paragraph is added
     * to the document in a single step once createTable has filled it.
     */
    private void addContent(Document document) throws DocumentException, IOException {
        Paragraph p = new Paragraph("", subFont);
        Paragraph preface = new Paragraph();
        createTable(preface);
        document.add(preface);
    }

    /**
     * Builds the outer table in reading order: title, vehicle details with the logo, the two page
     * containers, then the glossary and signature row. It creates the fonts before any cell,
     * because every helper reads them, and registers the footer event before the content reaches
     * the document.
     */
    private void createTable(Paragraph preface) throws DocumentException, IOException {

        table = new PdfPTable(1);
        table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        table.setWidthPercentage(100);
        // Settings come from the HVI preferences file. leftFooter and rightFooter fall back to
        // string resources when nothing is stored under their keys.
        SharedPreferences preferences = mcontext.getSharedPreferences("HVI", Context.MODE_PRIVATE);
        String logo = preferences.getString("logo", "https://reports.example/upload/logo/logo.png");
        String vehicle_no_size = preferences.getString("fontSize", mcontext.getString(R.string.small));
        String leftFooter = preferences.getString("leftFooter", mcontext.getString(R.string.jrs_innovation));
        String rightFooter = preferences.getString("rightFooter", mcontext.getString(R.string.officeAddress));

        catFontWhite = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.BOLD);
        catFont = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.BOLD);
        catFont2 = new Font(Font.FontFamily.TIMES_ROMAN, 14, Font.BOLD);
        catFontHead = new Font(Font.FontFamily.TIMES_ROMAN, 18, Font.BOLD);
        subFont = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.NORMAL);
        subFont1 = new Font(Font.FontFamily.TIMES_ROMAN, 14, Font.ITALIC);
        smallBold1 = new Font(Font.FontFamily.TIMES_ROMAN, 10, Font.NORMAL);
        linkfont = new Font(Font.FontFamily.TIMES_ROMAN, 14, Font.BOLD);


        PdfPTable userData = new PdfPTable(1);
        userData.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        userData.setWidthPercentage(100);

        // Both page containers are single-column, borderless and full width, so every section
        // table wrapped by zerSpaceCell spans the whole text width.
        tablePage1 = new PdfPTable(1);
        tablePage1.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        tablePage1.setWidthPercentage(100);

        tablePage2 = new PdfPTable(1);
        tablePage2.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        tablePage2.setWidthPercentage(100);

        //------------------------------------------------------------------------------------------------------------------------------------------------------------
        PdfPTable titleTable = new PdfPTable(1);
        // The title uses the 18-point bold font on a white background, with no border, followed by
        // an empty spacer row.
        PdfPCell titlePDFFCell = new PdfPCell(new Phrase(mcontext.getString(R.string.daily_equipment_inspection_report), catFontHead));
        titlePDFFCell.setBorder(Rectangle.NO_BORDER);
        titlePDFFCell.setVerticalAlignment(Element.ALIGN_LEFT);
        titlePDFFCell.setBackgroundColor(WebColors.getRGBColor("#ffffff"));
        titleTable.addCell(titlePDFFCell);
        tablePage1.addCell(titleTable);
        tablePage1.addCell("\n");
        //------------------------------------------------------------------------------------------------------------------------------------------------------------

        PdfPTable FullborderTable = new PdfPTable(2);
        FullborderTable.setHorizontalAlignment(Element.ALIGN_CENTER);
        FullborderTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);

        PdfPTable FullleftData = new PdfPTable(1);
        FullleftData.setHorizontalAlignment(Element.ALIGN_LEFT);
        // Each line is the label, a colon and the value. String concatenation turns a null getter
        // result into the text null rather than throwing.
        FullleftData.addCell(userHeaderValue(mcontext.getString(R.string.report_no) + " : " + mList.getReport_number()));
        FullleftData.addCell(userHeaderValue(mcontext.getString(R.string.vehicle_name) + " : " + mList.getVehicleName()));
        FullleftData.addCell(userHeaderValue(mcontext.getString(R.string.vehicle_no) + " : " + mList.getVehicle_number()));
        FullleftData.addCell(userHeaderValue(mcontext.getString(R.string.vin_no) + " :  " + mList.getVin_number()));
        FullborderTable.addCell(FullleftData);
        FullborderTable.addCell(setLogo());

        tablePage1.addCell(FullborderTable);
        tablePage1.addCell("\n");


        // iniDataArray must run first, because every builder reads the per-day lists it fills.
        // Builders 1, 2 and 4 fill tablePage1 in that order, and 3, 5, 6 and 7 fill tablePage2, so
        // the call order matters only within each container.
        try {
            iniDataArray();
            addDataToCell1();
            addDataToCell2();
            addDataToCell4();
            addDataToCell3();
            addDataToCell5();
            addDataToCell6();
            addDataToCell7();

        } catch (DocumentException e) {
            e.printStackTrace();
        }

        // The two containers become the first two rows of the outer table, with the first
        // container's sections above the second's.
        table.addCell(tablePage1);
        table.addCell(tablePage2);

        // Three-column row below the sections: the glossary, an empty spacer column and the
        // signature block.
        PdfPTable underLineData = new PdfPTable(3);
        underLineData.setHorizontalAlignment(Element.ALIGN_RIGHT);
        underLineData.getDefaultCell().setBorder(Rectangle.NO_BORDER);

        // Relative widths 2, 2 and 6 give the two symbol columns 20 percent each and the meaning
        // column 60 percent of the glossary.
        PdfPTable underLineChartData = new PdfPTable(3);
        underLineChartData.setHorizontalAlignment(Element.ALIGN_RIGHT);
        underLineChartData.setWidths(new float[]{2, 2, 6});

        underLineChartData.addCell("");
        underLineChartData.addCell("");
        underLineChartData.addCell(checkListHeader(mcontext.getString(R.string.glossary)));

        // The glossary rows mirror the cells the builders produce: the check image alone, the
        // uncheck image alone, both images together, the NA label and the NI label.
        underLineChartData.addCell(checkImgNoBorder(1));
        underLineChartData.addCell("");
        underLineChartData.addCell(mcontext.getString(R.string.ok_goo_working));

        underLineChartData.addCell(checkImgNoBorder(2));
        underLineChartData.addCell("");
        underLineChartData.addCell(mcontext.getString(R.string.faulty_repair_replace));

        underLineChartData.addCell(checkImgNoBorder(1));
        underLineChartData.addCell(checkImgNoBorder(2));
        underLineChartData.addCell(mcontext.getString(R.string.faulty_but_working));

        underLineChartData.addCell(inspectionItemCenter(mcontext.getString(R.string.na)));
        underLineChartData.addCell("");
        underLineChartData.addCell(mcontext.getString(R.string.not_applicable));

        underLineChartData.addCell(inspectionItemCenter(mcontext.getString(R.string.ni)));
        underLineChartData.addCell("");
        underLineChartData.addCell(mcontext.getString(R.string.not_inspected));

        underLineData.addCell(underLineChartData);
        underLineData.addCell("");

        // Caption, signature image and supervisor name stacked in one framed column. A null
        // supervisor prints as the text null because of the string concatenation.
        PdfPTable signatureDataBase = new PdfPTable(1);
        signatureDataBase.setHorizontalAlignment(Element.ALIGN_CENTER);
        signatureDataBase.addCell(boldHeading2(mcontext.getString(R.string.submited_by)));

        signatureDataBase.addCell(singCell(signeBitmap));
        signatureDataBase.addCell(boldHeading2(mList.getSupervisor() + ""));

        underLineData.addCell(signatureDataBase);

        table.addCell(underLineData);


        // setTotalWidth gives the footer an absolute width of 800 points, which writeSelectedRows
        // needs in order to draw it. Starting 36 points from the left edge, it ends at 836 points,
        // inside the roughly 842-point A3 width.
        PdfPTable footer1 = new PdfPTable(2);
        footer1.setTotalWidth(800f);
        footer1.setHorizontalAlignment(Element.ALIGN_RIGHT);
        footer1.getDefaultCell().setBorder(Rectangle.NO_BORDER);

        // The anchor uses the same string as its text and its reference, so the link target is
        // exactly what rightFooter holds.
        Anchor anchorTarget = new Anchor(rightFooter, smallBold1);
        anchorTarget.setReference(rightFooter);

        // A 2-point black rule spans both footer columns and sits above the text row.
        PdfPCell cellFull = new PdfPCell(pdfLine());
        cellFull.setColspan(2);
        footer1.addCell(cellFull);

        footer1.addCell(userHeaderValue(mcontext.getString(R.string.report19) + leftFooter));
        linkfont.setColor(BaseColor.BLUE);
        PdfPCell anchor = new PdfPCell(anchorTarget);
        anchor.setHorizontalAlignment(Element.ALIGN_RIGHT);
        anchor.setBorder(Rectangle.NO_BORDER);

        footer1.addCell(anchor);
        // This event is registered after the Header event; a second setPageEvent call makes the
        // writer forward to both, so both run at every page end. It is registered before preface
        // reaches the document, so the first page already gets the footer.
        FooterTable event = new FooterTable(footer1);
        writer.setPageEvent(event);
        // The outer table goes into preface here; addContent adds preface to the document after
        // this method returns.
        preface.add(table);


    }


    /**
     * Parses the record's caret-separated strings into the per-day lists. daily_day is split on
     * runs of carets, so empty fields vanish: 1^^3^0 gives 1, 3 and 0, filling the Monday,
     * Wednesday and Sunday groups and leaving the others empty. A leading caret yields an empty
     * first code, which matches no day.
     */
    private void iniDataArray() {


        // Codes are compared as whole strings, so a code written as 01 or with spaces around it
        // matches no day and leaves that day's lists empty.
        List<String> daysInspected = Arrays.asList(mList.getDaily_day().split("\\^+"));

        if (daysInspected.contains("1")) {  // MONDAY

            // A day's four lists are parallel: entry k of checklistItemN, statusItemN, noteItemN
            // and addedItemN describe the same item. The table builders find a label in
            // checklistItemN and read the other three at that index. The limit -1 keeps trailing
            // empty fields, so "a^b^" yields three entries, and blank last notes keep their slots.
            checklistItem1 = ArrayUtils.toArrayList(mList.getChecklist1().split("\\^"));
            statusItem1 = ArrayUtils.toArrayList(mList.getStatus1().split("\\^", -1));
            noteItem1 = ArrayUtils.toArrayList(mList.getNote1().split("\\^", -1));
            addedItem1 = ArrayUtils.toArrayList(mList.getAdded1().split("\\^", -1));

            // Each dayItemN is read by position: 0 date, 1 meter reading, 2 downtime status, 3
            // downtime comment, 4 operator name, 5 shift. An inspected day therefore needs six
            // fields. The limit -1 keeps trailing empties, so a blank shift or operator at the end
            // still has its slot.
            dayItem1 = ArrayUtils.toArrayList(mList.getMonday().split("\\^", -1));
        }
        if (daysInspected.contains("2")) { //TUESDAY
            // Labels are split without the -1 limit, so only trailing empty labels are dropped.
            // That removes entries from the end of the list alone, so every remaining label keeps
            // its index into the parallel status, note and added lists.
            checklistItem2 = ArrayUtils.toArrayList(mList.getChecklist2().split("\\^"));
            statusItem2 = ArrayUtils.toArrayList(mList.getStatus2().split("\\^", -1));
            noteItem2 = ArrayUtils.toArrayList(mList.getNote2().split("\\^", -1));
            addedItem2 = ArrayUtils.toArrayList(mList.getAdded2().split("\\^", -1));

            dayItem2 = ArrayUtils.toArrayList(mList.getTuesday().split("\\^", -1));
        }
        if (daysInspected.contains("3")) { //WEDNESDAY
            checklistItem3 = ArrayUtils.toArrayList(mList.getChecklist3().split("\\^"));
            statusItem3 = ArrayUtils.toArrayList(mList.getStatus3().split("\\^", -1));
            noteItem3 = ArrayUtils.toArrayList(mList.getNote3().split("\\^", -1));
            addedItem3 = ArrayUtils.toArrayList(mList.getAdded3().split("\\^", -1));

            dayItem3 = ArrayUtils.toArrayList(mList.getWednesday().split("\\^", -1));
        }
        if (daysInspected.contains("4")) { //THURSDAY
            checklistItem4 = ArrayUtils.toArrayList(mList.getChecklist4().split("\\^"));
            statusItem4 = ArrayUtils.toArrayList(mList.getStatus4().split("\\^", -1));
            noteItem4 = ArrayUtils.toArrayList(mList.getNote4().split("\\^", -1));
            addedItem4 = ArrayUtils.toArrayList(mList.getAdded4().split("\\^", -1));

            dayItem4 = ArrayUtils.toArrayList(mList.getThursday().split("\\^", -1));
        }
        if (daysInspected.contains("5")) { //FRIDAY
            checklistItem5 = ArrayUtils.toArrayList(mList.getChecklist5().split("\\^"));
            statusItem5 = ArrayUtils.toArrayList(mList.getStatus5().split("\\^", -1));
            noteItem5 = ArrayUtils.toArrayList(mList.getNote5().split("\\^", -1));
            addedItem5 = ArrayUtils.toArrayList(mList.getAdded5().split("\\^", -1));


            dayItem5 = ArrayUtils.toArrayList(mList.getFriday().split("\\^", -1));
        }
        if (daysInspected.contains("6")) { //SATURDAY
            checklistItem6 = ArrayUtils.toArrayList(mList.getChecklist6().split("\\^"));
            statusItem6 = ArrayUtils.toArrayList(mList.getStatus6().split("\\^", -1));
            noteItem6 = ArrayUtils.toArrayList(mList.getNote6().split("\\^", -1));
            addedItem6 = ArrayUtils.toArrayList(mList.getAdded6().split("\\^", -1));

            dayItem6 = ArrayUtils.toArrayList(mList.getSaturday().split("\\^", -1));
        }
        // Code 0 fills the suffix-7 lists: Sunday is stored last even though its code is the
        // lowest.
        if (daysInspected.contains("0")) { //SUNDAY
            checklistItem7 = ArrayUtils.toArrayList(mList.getChecklist7().split("\\^"));
            statusItem7 = ArrayUtils.toArrayList(mList.getStatus7().split("\\^", -1));
            noteItem7 = ArrayUtils.toArrayList(mList.getNote7().split("\\^", -1));
            addedItem7 = ArrayUtils.toArrayList(mList.getAdded7().split("\\^", -1));

            dayItem7 = ArrayUtils.toArrayList(mList.getSunday().split("\\^", -1));
        }

    }


    /**
     * Adds three aligned eight-column rows: weekday headers, the inspected dates and the meter
     * readings. Widths 3 and seven 1s make the label column 30 percent and each day column 10
     * percent, the same split the downtime rows use, so day columns line up across tables.
     */
    private void addDataToCell1() throws DocumentException {

        PdfPTable DateColumn = new PdfPTable(8);
        DateColumn.setHorizontalAlignment(Element.ALIGN_CENTER);
        DateColumn.setWidths(new float[]{3, 1, 1, 1, 1, 1, 1, 1});

        DateColumn.addCell(checkListHeader(mcontext.getString(R.string.day)));
        DateColumn.addCell(checkListHeader(mcontext.getString(R.string.day1)));
        DateColumn.addCell(checkListHeader(mcontext.getString(R.string.day2)));
        DateColumn.addCell(checkListHeader(mcontext.getString(R.string.day3)));
        DateColumn.addCell(checkListHeader(mcontext.getString(R.string.day4)));
        DateColumn.addCell(checkListHeader(mcontext.getString(R.string.day5)));
        DateColumn.addCell(checkListHeader(mcontext.getString(R.string.day6)));
        DateColumn.addCell(checkListHeader(mcontext.getString(R.string.day7)));

        PdfPTable dateValue = new PdfPTable(8);
        dateValue.setHorizontalAlignment(Element.ALIGN_CENTER);
        dateValue.setWidths(new float[]{3, 1, 1, 1, 1, 1, 1, 1});

        dateValue.addCell(checkListHeader(mcontext.getString(R.string.date)));

        PdfPTable timeColumn = new PdfPTable(8);
        timeColumn.setHorizontalAlignment(Element.ALIGN_CENTER);
        timeColumn.setWidths(new float[]{3, 1, 1, 1, 1, 1, 1, 1});
        timeColumn.addCell(checkListHeader(mcontext.getString(R.string.meter_reading)));

        // Recomputed with the same pattern iniDataArray used, so a day listed here always has its
        // dayItem list filled. If the two parses ever differed, get would run on an empty list and
        // throw.
        List<String> daysInspected = Arrays.asList(mList.getDaily_day().split("\\^+"));

        // Each branch adds exactly one cell to each of the two tables, keeping every row at eight
        // cells; a day not inspected gets a single-space cell, so its column still shows a
        // bordered box.
        if (daysInspected.contains("1")) {  // MONDAY
            dateValue.addCell(inspectionItem("" + dayItem1.get(0)));
            timeColumn.addCell(inspectionItem("" + dayItem1.get(1)));

        } else {
            dateValue.addCell(inspectionItem(" "));
            timeColumn.addCell(inspectionItem(" "));
        }
        if (daysInspected.contains("2")) { //TUESDAY
            dateValue.addCell(inspectionItem("" + dayItem2.get(0)));
            timeColumn.addCell(inspectionItem("" + dayItem2.get(1)));

        } else {
            dateValue.addCell(inspectionItem(" "));
            timeColumn.addCell(inspectionItem(" "));
        }
        if (daysInspected.contains("3")) { //WEDNESDAY
            dateValue.addCell(inspectionItem("" + dayItem3.get(0)));
            timeColumn.addCell(inspectionItem("" + dayItem3.get(1)));

        } else {
            dateValue.addCell(inspectionItem(" "));
            timeColumn.addCell(inspectionItem(" "));
        }
        if (daysInspected.contains("4")) { //THURSDAY
            dateValue.addCell(inspectionItem("" + dayItem4.get(0)));
            timeColumn.addCell(inspectionItem("" + dayItem4.get(1)));

        } else {
            dateValue.addCell(inspectionItem(" "));
            timeColumn.addCell(inspectionItem(" "));
        }
        if (daysInspected.contains("5")) { //FRIDAY
            dateValue.addCell(inspectionItem("" + dayItem5.get(0)));
            timeColumn.addCell(inspectionItem("" + dayItem5.get(1)));

        } else {
            dateValue.addCell(inspectionItem(" "));
            timeColumn.addCell(inspectionItem(" "));
        }
        if (daysInspected.contains("6")) { //SATURDAY
            dateValue.addCell(inspectionItem("" + dayItem6.get(0)));
            timeColumn.addCell(inspectionItem("" + dayItem6.get(1)));

        } else {
            dateValue.addCell(inspectionItem(" "));
            timeColumn.addCell(inspectionItem(" "));
        }
        // Code 0 reads dayItem7 and fills the last column, under the seventh day header.
        if (daysInspected.contains("0")) { //SUNDAY
            dateValue.addCell(inspectionItem("" + dayItem7.get(0)));
            timeColumn.addCell(inspectionItem("" + dayItem7.get(1)));

        } else {
            dateValue.addCell(inspectionItem(" "));
            timeColumn.addCell(inspectionItem(" "));
        }


        // Each row table is wrapped without left or bottom padding, so the three rows stack flush
        // as one grid.
        tablePage1.addCell(zerSpaceCell(DateColumn));
        tablePage1.addCell(zerSpaceCell(dateValue));
        tablePage1.addCell(zerSpaceCell(timeColumn));
    }

    /**
     * Builds the pre-start walk-around grid on tablePage1: one row per entry of its resource
     * array, numbered from 1, followed by a comment row. The 16 columns are serial number, item,
     * and an OK and Faulty pair for each of seven days; widths 3, 27 and fourteen 5s add up to
     * 100, so they read as percentages.
     */
    private void addDataToCell2() throws DocumentException {

        List<String> daysInspected = Arrays.asList(mList.getDaily_day().split("\\^+"));

        // Row order and numbering come from the resource array, not from the stored lists; a
        // stored label is shown only when it equals an array entry exactly, including case.
        ArrayList<String> checklist = ArrayUtils.toArrayList(mcontext.getResources().getStringArray(R.array.pre_start_walk_around_checks));
        PdfPTable zeroBorderTable = new PdfPTable(16);
        zeroBorderTable.setHorizontalAlignment(Element.ALIGN_CENTER);
        zeroBorderTable.setWidths(new float[]{3, 27, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5});

        zeroBorderTable.addCell(checkListHeader(mcontext.getString(R.string.sn)));
        zeroBorderTable.addCell(checkListHeader(mcontext.getString(R.string.pre_walk_start)));

        zeroBorderTable.addCell(checkListHeader(mcontext.getString(R.string.ok)));
        zeroBorderTable.addCell(checkListHeader(mcontext.getString(R.string.faulty)));

        zeroBorderTable.addCell(checkListHeader(mcontext.getString(R.string.ok)));
        zeroBorderTable.addCell(checkListHeader(mcontext.getString(R.string.faulty)));

        zeroBorderTable.addCell(checkListHeader(mcontext.getString(R.string.ok)));
        zeroBorderTable.addCell(checkListHeader(mcontext.getString(R.string.faulty)));

        zeroBorderTable.addCell(checkListHeader(mcontext.getString(R.string.ok)));
        zeroBorderTable.addCell(checkListHeader(mcontext.getString(R.string.faulty)));

        zeroBorderTable.addCell(checkListHeader(mcontext.getString(R.string.ok)));
        zeroBorderTable.addCell(checkListHeader(mcontext.getString(R.string.faulty)));

        zeroBorderTable.addCell(checkListHeader(mcontext.getString(R.string.ok)));
        zeroBorderTable.addCell(checkListHeader(mcontext.getString(R.string.faulty)));

        zeroBorderTable.addCell(checkListHeader(mcontext.getString(R.string.ok)));
        zeroBorderTable.addCell(checkListHeader(mcontext.getString(R.string.faulty)));


        String comment2 = "";
        // Every branch below adds exactly two cells per day, so each row holds 2 + 7 × 2 = 16
        // cells and no later row shifts columns.
        for (int i = 0; i < checklist.size(); i++) {
            zeroBorderTable.addCell(sn(i + 1 + ""));
            zeroBorderTable.addCell(inspectionItem(checklist.get(i) + ""));

            // Cell pairs by status: 1 puts the check image under OK; 2 the uncheck image under
            // Faulty; 3 both images; any other value the NA label under OK. A label absent from an
            // inspected day's list gives NI, and a day not inspected gives two blank cells.
            if (daysInspected.contains("1")) { // MONDAY
                if (checklistItem1.contains(checklist.get(i))) {
                    // indexOf returns the first match, so when a label appears twice in one day's
                    // list, both the status and the note come from its first entry.
                    if (statusItem1.get(checklistItem1.indexOf(checklist.get(i))).equalsIgnoreCase("1")) {
                        zeroBorderTable.addCell(checkImg(1));
                        zeroBorderTable.addCell(inspectionItem(" "));

                    } else if (statusItem1.get(checklistItem1.indexOf(checklist.get(i))).equalsIgnoreCase("2")) {
                        zeroBorderTable.addCell(inspectionItem(" "));
                        zeroBorderTable.addCell(checkImg(2));

                    } else if (statusItem1.get(checklistItem1.indexOf(checklist.get(i))).equalsIgnoreCase("3")) {
                        zeroBorderTable.addCell(checkImg(1));
                        zeroBorderTable.addCell(checkImg(2));

                    } else {
                        zeroBorderTable.addCell(inspectionItemCenter(mcontext.getString(R.string.na)));
                        zeroBorderTable.addCell(inspectionItem(" "));

                    }
                    // Notes from every day go into one comment string numbered by item only: item
                    // 3 with a Monday note low and a Friday note loose appends 3.low and then
                    // 3.loose, each after a space, with nothing telling the days apart.
                    String cmnt = noteItem1.get(checklistItem1.indexOf(checklist.get(i)));
                    if (!cmnt.trim().isEmpty()) {
                        comment2 += " " + (i + 1) + "." + cmnt;
                    }

                } else {
                    zeroBorderTable.addCell(inspectionItemCenter(mcontext.getString(R.string.ni)));
                    zeroBorderTable.addCell(inspectionItem(" "));

                }
            } else {
                zeroBorderTable.addCell(inspectionItem(" "));
                zeroBorderTable.addCell(inspectionItem(" "));


            }
            // Same pair logic as the Monday block, reading the suffix-2 lists into the second pair
            // of day columns.
            if (daysInspected.contains("2")) { // TUESDAY
                if (checklistItem2.contains(checklist.get(i))) {
                    if (statusItem2.get(checklistItem2.indexOf(checklist.get(i))).equalsIgnoreCase("1")) {
                        zeroBorderTable.addCell(checkImg(1));
                        zeroBorderTable.addCell(inspectionItem(" "));

                    } else if (statusItem2.get(checklistItem2.indexOf(checklist.get(i))).equalsIgnoreCase("2")) {
                        zeroBorderTable.addCell(inspectionItem(" "));
                        zeroBorderTable.addCell(checkImg(2));

                    } else if (statusItem2.get(checklistItem2.indexOf(checklist.get(i))).equalsIgnoreCase("3")) {
                        zeroBorderTable.addCell(checkImg(1));
                        zeroBorderTable.addCell(checkImg(2));

                    } else {
                        zeroBorderTable.addCell(inspectionItemCenter(mcontext.getString(R.string.na)));
                        zeroBorderTable.addCell(inspectionItem(" "));

                    }
                    String cmnt = noteItem2.get(checklistItem2.indexOf(checklist.get(i)));
                    if (!cmnt.trim().isEmpty()) {
                        comment2 += " " + (i + 1) + "." + cmnt;
                    }

                } else {
                    zeroBorderTable.addCell(inspectionItemCenter(mcontext.getString(R.string.ni)));
                    zeroBorderTable.addCell(inspectionItem(" "));

                }
            } else {
                zeroBorderTable.addCell(inspectionItem(" "));
                zeroBorderTable.addCell(inspectionItem(" "));
            }

            // Writes the Wednesday label count to the log once per checklist row; it has no effect
            // on the table.
            Log.i("avd", "" + checklistItem3.size());
            if (daysInspected.contains("3")) { // WEDNESDAY
                if (checklistItem3.contains(checklist.get(i))) {
                    if (statusItem3.get(checklistItem3.indexOf(checklist.get(i))).equalsIgnoreCase("1")) {
                        zeroBorderTable.addCell(checkImg(1));
                        zeroBorderTable.addCell(inspectionItem(" "));

                    } else if (statusItem3.get(checklistItem3.indexOf(checklist.get(i))).equalsIgnoreCase("2")) {
                        zeroBorderTable.addCell(inspectionItem(" "));
                        zeroBorderTable.addCell(checkImg(2));

                    } else if (statusItem3.get(checklistItem3.indexOf(checklist.get(i))).equalsIgnoreCase("3")) {
                        zeroBorderTable.addCell(checkImg(1));
                        zeroBorderTable.addCell(checkImg(2));

                    } else {
                        zeroBorderTable.addCell(inspectionItemCenter(mcontext.getString(R.string.na)));
                        zeroBorderTable.addCell(inspectionItem(" "));

                    }
                    String cmnt = noteItem3.get(checklistItem3.indexOf(checklist.get(i)));
                    if (!cmnt.trim().isEmpty()) {
                        comment2 += " " + (i + 1) + "." + cmnt;
                    }

                } else {
                    zeroBorderTable.addCell(inspectionItemCenter(mcontext.getString(R.string.ni)));
                    zeroBorderTable.addCell(inspectionItem(" "));

                }

            } else {
                zeroBorderTable.addCell(inspectionItem(" "));
                zeroBorderTable.addCell(inspectionItem(" "));

            }
            if (daysInspected.contains("4")) { // THURSDAY
                if (checklistItem4.contains(checklist.get(i))) {
                    if (statusItem4.get(checklistItem4.indexOf(checklist.get(i))).equalsIgnoreCase("1")) {
                        zeroBorderTable.addCell(checkImg(1));
                        zeroBorderTable.addCell(inspectionItem(" "));

                    } else if (statusItem4.get(checklistItem4.indexOf(checklist.get(i))).equalsIgnoreCase("2")) {
                        zeroBorderTable.addCell(inspectionItem(" "));
                        zeroBorderTable.addCell(checkImg(2));

                    } else if (statusItem4.get(checklistItem4.indexOf(checklist.get(i))).equalsIgnoreCase("3")) {
                        zeroBorderTable.addCell(checkImg(1));
                        zeroBorderTable.addCell(checkImg(2));

                    } else {
                        zeroBorderTable.addCell(inspectionItemCenter(mcontext.getString(R.string.na)));
                        zeroBorderTable.addCell(inspectionItem(" "));

                    }
                    String cmnt = noteItem4.get(checklistItem4.indexOf(checklist.get(i)));
                    if (!cmnt.trim().isEmpty()) {
                        comment2 += " " + (i + 1) + "." + cmnt;
                    }

                } else {
                    zeroBorderTable.addCell(inspectionItemCenter(mcontext.getString(R.string.ni)));
                    zeroBorderTable.addCell(inspectionItem(" "));

                }
            } else {
                zeroBorderTable.addCell(inspectionItem(" "));
                zeroBorderTable.addCell(inspectionItem(" "));

            }
            if (daysInspected.contains("5")) { // FRIDAY
                if (checklistItem5.contains(checklist.get(i))) {
                    if (statusItem5.get(checklistItem5.indexOf(checklist.get(i))).equalsIgnoreCase("1")) {
                        zeroBorderTable.addCell(checkImg(1));
                        zeroBorderTable.addCell(inspectionItem(" "));

                    } else if (statusItem5.get(checklistItem5.indexOf(checklist.get(i))).equalsIgnoreCase("2")) {
                        zeroBorderTable.addCell(inspectionItem(" "));
                        zeroBorderTable.addCell(checkImg(2));

                    } else if (statusItem5.get(checklistItem5.indexOf(checklist.get(i))).equalsIgnoreCase("3")) {
                        zeroBorderTable.addCell(checkImg(1));
                        zeroBorderTable.addCell(checkImg(2));

                    } else {
                        zeroBorderTable.addCell(inspectionItemCenter(mcontext.getString(R.string.na)));
                        zeroBorderTable.addCell(inspectionItem(" "));

                    }
                    String cmnt = noteItem5.get(checklistItem5.indexOf(checklist.get(i)));
                    if (!cmnt.trim().isEmpty()) {
                        comment2 += " " + (i + 1) + "." + cmnt;
                    }

                } else {
                    zeroBorderTable.addCell(inspectionItemCenter(mcontext.getString(R.string.ni)));
                    zeroBorderTable.addCell(inspectionItem(" "));

                }
            } else {
                zeroBorderTable.addCell(inspectionItem(" "));
                zeroBorderTable.addCell(inspectionItem(" "));

            }
            if (daysInspected.contains("6")) { // SATURDAY
                if (checklistItem6.contains(checklist.get(i))) {
                    if (statusItem6.get(checklistItem6.indexOf(checklist.get(i))).equalsIgnoreCase("1")) {
                        zeroBorderTable.addCell(checkImg(1));
                        zeroBorderTable.addCell(inspectionItem(" "));

                    } else if (statusItem6.get(checklistItem6.indexOf(checklist.get(i))).equalsIgnoreCase("2")) {
                        zeroBorderTable.addCell(inspectionItem(" "));
                        zeroBorderTable.addCell(checkImg(2));

                    } else if (statusItem6.get(checklistItem6.indexOf(checklist.get(i))).equalsIgnoreCase("3")) {
                        zeroBorderTable.addCell(checkImg(1));
                        zeroBorderTable.addCell(checkImg(2));

                    } else {
                        zeroBorderTable.addCell(inspectionItemCenter(mcontext.getString(R.string.na)));
                        zeroBorderTable.addCell(inspectionItem(" "));

                    }
                    String cmnt = noteItem6.get(checklistItem6.indexOf(checklist.get(i)));
                    if (!cmnt.trim().isEmpty()) {
                        comment2 += " " + (i + 1) + "." + cmnt;
                    }

                } else {
                    zeroBorderTable.addCell(inspectionItemCenter(mcontext.getString(R.string.ni)));
                    zeroBorderTable.addCell(inspectionItem(" "));

                }
            } else {
                zeroBorderTable.addCell(inspectionItem(" "));
                zeroBorderTable.addCell(inspectionItem(" "));

            }
            // Code 0 reads the suffix-7 lists and fills the last pair of day columns.
            if (daysInspected.contains("0")) { // SUNDAY
                if (checklistItem7.contains(checklist.get(i))) {
                    if (statusItem7.get(checklistItem7.indexOf(checklist.get(i))).equalsIgnoreCase("1")) {
                        zeroBorderTable.addCell(checkImg(1));
                        zeroBorderTable.addCell(inspectionItem(" "));

                    } else if (statusItem7.get(checklistItem7.indexOf(checklist.get(i))).equalsIgnoreCase("2")) {
                        zeroBorderTable.addCell(inspectionItem(" "));
                        zeroBorderTable.addCell(checkImg(2));

                    } else if (statusItem7.get(checklistItem7.indexOf(checklist.get(i))).equalsIgnoreCase("3")) {
                        zeroBorderTable.addCell(checkImg(1));
                        zeroBorderTable.addCell(checkImg(2));

                    } else {
                        zeroBorderTable.addCell(inspectionItemCenter(mcontext.getString(R.string.na)));
                        zeroBorderTable.addCell(inspectionItem(" "));
                    }
                    String cmnt = noteItem7.get(checklistItem7.indexOf(checklist.get(i)));
                    if (!cmnt.trim().isEmpty()) {
                        comment2 += " " + (i + 1) + "." + cmnt;
                    }

                } else {
                    zeroBorderTable.addCell(inspectionItemCenter(mcontext.getString(R.string.ni)));
                    zeroBorderTable.addCell(inspectionItem(" "));

                }
            } else {
                zeroBorderTable.addCell(inspectionItem(" "));
                zeroBorderTable.addCell(inspectionItem(" "));

            }

        }
        // The grid and its comment box go to tablePage1 as separate rows, each wrapped without
        // padding so they sit flush against each other.
        tablePage1.addCell(zerSpaceCell(zeroBorderTable));

        // Widths 3 and 7 make the label 30 percent wide, the same as the serial and item columns
        // of the grid above (3 + 27 of 100), so the comment box starts under the first day column.
        PdfPTable commentTable2 = new PdfPTable(2);
        commentTable2.setHorizontalAlignment(Element.ALIGN_CENTER);
        commentTable2.setWidths(new float[]{3, 7});

        commentTable2.addCell(commentLbl(mcontext.getString(R.string.comment)));
        commentTable2.addCell(commentBox(comment2));

        tablePage1.addCell(zerSpaceCell(commentTable2));
    }

    /**
     * Builds the fluid grid on tablePage2 with the same 16-column layout as the pre-start grid,
     * but each day's pair is headed OK and Added. It is the first section on tablePage2.
     */
    private void addDataToCell3() throws DocumentException {
        // FLUID CHECK
        List<String> daysInspected = Arrays.asList(mList.getDaily_day().split("\\^+"));

        ArrayList<String> checklist = ArrayUtils.toArrayList(mcontext.getResources().getStringArray(R.array.fluid_checks));
        PdfPTable zeroBorderTable = new PdfPTable(16);
        zeroBorderTable.setHorizontalAlignment(Element.ALIGN_CENTER);
        zeroBorderTable.setWidths(new float[]{3, 27, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5});

        zeroBorderTable.addCell(checkListHeader(mcontext.getString(R.string.sn)));
        zeroBorderTable.addCell(checkListHeader(mcontext.getString(R.string.fluid_check)));

        zeroBorderTable.addCell(checkListHeader(mcontext.getString(R.string.ok)));
        zeroBorderTable.addCell(checkListHeader(mcontext.getString(R.string.added)));

        zeroBorderTable.addCell(checkListHeader(mcontext.getString(R.string.ok)));
        zeroBorderTable.addCell(checkListHeader(mcontext.getString(R.string.added)));

        zeroBorderTable.addCell(checkListHeader(mcontext.getString(R.string.ok)));
        zeroBorderTable.addCell(checkListHeader(mcontext.getString(R.string.added)));

        zeroBorderTable.addCell(checkListHeader(mcontext.getString(R.string.ok)));
        zeroBorderTable.addCell(checkListHeader(mcontext.getString(R.string.added)));

        zeroBorderTable.addCell(checkListHeader(mcontext.getString(R.string.ok)));
        zeroBorderTable.addCell(checkListHeader(mcontext.getString(R.string.added)));

        zeroBorderTable.addCell(checkListHeader(mcontext.getString(R.string.ok)));
        zeroBorderTable.addCell(checkListHeader(mcontext.getString(R.string.added)));

        zeroBorderTable.addCell(checkListHeader(mcontext.getString(R.string.ok)));
        zeroBorderTable.addCell(checkListHeader(mcontext.getString(R.string.added)));


        String comment3 = "";
        for (int i = 0; i < checklist.size(); i++) {
            zeroBorderTable.addCell(sn(i + 1 + ""));
            zeroBorderTable.addCell(inspectionItem(checklist.get(i) + ""));

            if (daysInspected.contains("1")) {
                if (checklistItem1.contains(checklist.get(i))) {
                    // Here 1 checks OK; 22 leaves OK blank and prints the day's added text under
                    // Added; 3 shows both images; any other value, 2 included, prints NA under OK.
                    if (statusItem1.get(checklistItem1.indexOf(checklist.get(i))).equalsIgnoreCase("1")) { // OK
                        zeroBorderTable.addCell(checkImg(1));
                        zeroBorderTable.addCell(inspectionItem(" "));

                    } else if (statusItem1.get(checklistItem1.indexOf(checklist.get(i))).equalsIgnoreCase("22")) { //ADDED
                        zeroBorderTable.addCell(inspectionItem(" "));
                        // The added text is taken at the label's index, so an added list shorter
                        // than the label list makes get throw whenever status 22 points past its
                        // end.
                        zeroBorderTable.addCell(addedCell(addedItem1.get(checklistItem1.indexOf(checklist.get(i)))));

                    } else if (statusItem1.get(checklistItem1.indexOf(checklist.get(i))).equalsIgnoreCase("3")) {
                        zeroBorderTable.addCell(checkImg(1));
                        zeroBorderTable.addCell(checkImg(2));

                    } else {
                        zeroBorderTable.addCell(inspectionItemCenter(mcontext.getString(R.string.na)));
                        zeroBorderTable.addCell(inspectionItem(" "));

                    }
                    String cmnt = noteItem1.get(checklistItem1.indexOf(checklist.get(i)));
                    if (!cmnt.trim().isEmpty()) {
                        comment3 += " " + (i + 1) + "." + cmnt;
                    }

                } else {
                    zeroBorderTable.addCell(inspectionItemCenter(mcontext.getString(R.string.ni)));
                    zeroBorderTable.addCell(inspectionItem(" "));

                }
            } else {
                zeroBorderTable.addCell(inspectionItem(" "));
                zeroBorderTable.addCell(inspectionItem(" "));


            }
            if (daysInspected.contains("2")) {
                if (checklistItem2.contains(checklist.get(i))) {
                    if (statusItem2.get(checklistItem2.indexOf(checklist.get(i))).equalsIgnoreCase("1")) {
                        zeroBorderTable.addCell(checkImg(1));
                        zeroBorderTable.addCell(inspectionItem(" "));

                    } else if (statusItem2.get(checklistItem2.indexOf(checklist.get(i))).equalsIgnoreCase("22")) { //ADDED
                        zeroBorderTable.addCell(inspectionItem(" "));
                        zeroBorderTable.addCell(addedCell(addedItem2.get(checklistItem2.indexOf(checklist.get(i)))));

                    } else if (statusItem2.get(checklistItem2.indexOf(checklist.get(i))).equalsIgnoreCase("3")) {
                        zeroBorderTable.addCell(checkImg(1));
                        zeroBorderTable.addCell(checkImg(2));

                    } else {
                        zeroBorderTable.addCell(inspectionItemCenter(mcontext.getString(R.string.na)));
                        zeroBorderTable.addCell(inspectionItem(" "));

                    }
                    String cmnt = noteItem2.get(checklistItem2.indexOf(checklist.get(i)));
                    if (!cmnt.trim().isEmpty()) {
                        comment3 += " " + (i + 1) + "." + cmnt;
                    }

                } else {
                    zeroBorderTable.addCell(inspectionItemCenter(mcontext.getString(R.string.ni)));
                    zeroBorderTable.addCell(inspectionItem(" "));

                }
            } else {
                zeroBorderTable.addCell(inspectionItem(" "));
                zeroBorderTable.addCell(inspectionItem(" "));
            }
            if (daysInspected.contains("3")) {
                if (checklistItem3.contains(checklist.get(i))) {
                    if (statusItem3.get(checklistItem3.indexOf(checklist.get(i))).equalsIgnoreCase("1")) {
                        zeroBorderTable.addCell(checkImg(1));
                        zeroBorderTable.addCell(inspectionItem(" "));

                    } else if (statusItem3.get(checklistItem3.indexOf(checklist.get(i))).equalsIgnoreCase("22")) { //ADDED
                        zeroBorderTable.addCell(inspectionItem(" "));
                        zeroBorderTable.addCell(addedCell(addedItem3.get(checklistItem3.indexOf(checklist.get(i)))));

                    } else if (statusItem3.get(checklistItem3.indexOf(checklist.get(i))).equalsIgnoreCase("3")) {
                        zeroBorderTable.addCell(checkImg(1));
                        zeroBorderTable.addCell(checkImg(2));

                    } else {
                        zeroBorderTable.addCell(inspectionItemCenter(mcontext.getString(R.string.na)));
                        zeroBorderTable.addCell(inspectionItem(" "));

                    }
                    String cmnt = noteItem3.get(checklistItem3.indexOf(checklist.get(i)));
                    if (!cmnt.trim().isEmpty()) {
                        comment3 += " " + (i + 1) + "." + cmnt;
                    }

                } else {
                    zeroBorderTable.addCell(inspectionItemCenter(mcontext.getString(R.string.ni)));
                    zeroBorderTable.addCell(inspectionItem(" "));

                }

            } else {
                zeroBorderTable.addCell(inspectionItem(" "));
                zeroBorderTable.addCell(inspectionItem(" "));

            }
            if (daysInspected.contains("4")) {
                if (checklistItem4.contains(checklist.get(i))) {
                    if (statusItem4.get(checklistItem4.indexOf(checklist.get(i))).equalsIgnoreCase("1")) {
                        zeroBorderTable.addCell(checkImg(1));
                        zeroBorderTable.addCell(inspectionItem(" "));

                    } else if (statusItem4.get(checklistItem4.indexOf(checklist.get(i))).equalsIgnoreCase("22")) { //ADDED
                        zeroBorderTable.addCell(inspectionItem(" "));
                        zeroBorderTable.addCell(addedCell(addedItem4.get(checklistItem4.indexOf(checklist.get(i)))));

                    } else if (statusItem4.get(checklistItem4.indexOf(checklist.get(i))).equalsIgnoreCase("3")) {
                        zeroBorderTable.addCell(checkImg(1));
                        zeroBorderTable.addCell(checkImg(2));

                    } else {
                        zeroBorderTable.addCell(inspectionItemCenter(mcontext.getString(R.string.na)));
                        zeroBorderTable.addCell(inspectionItem(" "));

                    }
                    String cmnt = noteItem4.get(checklistItem4.indexOf(checklist.get(i)));
                    if (!cmnt.trim().isEmpty()) {
                        comment3 += " " + (i + 1) + "." + cmnt;
                    }

                } else {
                    zeroBorderTable.addCell(inspectionItemCenter(mcontext.getString(R.string.ni)));
                    zeroBorderTable.addCell(inspectionItem(" "));

                }
            } else {
                zeroBorderTable.addCell(inspectionItem(" "));
                zeroBorderTable.addCell(inspectionItem(" "));

            }
            if (daysInspected.contains("5")) {
                if (checklistItem5.contains(checklist.get(i))) {
                    if (statusItem5.get(checklistItem5.indexOf(checklist.get(i))).equalsIgnoreCase("1")) {
                        zeroBorderTable.addCell(checkImg(1));
                        zeroBorderTable.addCell(inspectionItem(" "));

                    } else if (statusItem5.get(checklistItem5.indexOf(checklist.get(i))).equalsIgnoreCase("22")) { //ADDED
                        zeroBorderTable.addCell(inspectionItem(" "));
                        zeroBorderTable.addCell(addedCell(addedItem5.get(checklistItem5.indexOf(checklist.get(i)))));

                    } else if (statusItem5.get(checklistItem5.indexOf(checklist.get(i))).equalsIgnoreCase("3")) {
                        zeroBorderTable.addCell(checkImg(1));
                        zeroBorderTable.addCell(checkImg(2));

                    } else {
                        zeroBorderTable.addCell(inspectionItemCenter(mcontext.getString(R.string.na)));
                        zeroBorderTable.addCell(inspectionItem(" "));

                    }
                    String cmnt = noteItem5.get(checklistItem5.indexOf(checklist.get(i)));
                    if (!cmnt.trim().isEmpty()) {
                        comment3 += " " + (i + 1) + "." + cmnt;
                    }

                } else {
                    zeroBorderTable.addCell(inspectionItemCenter(mcontext.getString(R.string.ni)));
                    zeroBorderTable.addCell(inspectionItem(" "));

                }
            } else {
                zeroBorderTable.addCell(inspectionItem(" "));
                zeroBorderTable.addCell(inspectionItem(" "));

            }

            if (daysInspected.contains("6")) {
                if (checklistItem6.contains(checklist.get(i))) {
                    if (statusItem6.get(checklistItem6.indexOf(checklist.get(i))).equalsIgnoreCase("1")) {
                        zeroBorderTable.addCell(checkImg(1));
                        zeroBorderTable.addCell(inspectionItem(" "));

                    } else if (statusItem6.get(checklistItem6.indexOf(checklist.get(i))).equalsIgnoreCase("22")) { //ADDED
                        zeroBorderTable.addCell(inspectionItem(" "));
                        zeroBorderTable.addCell(addedCell(addedItem6.get(checklistItem6.indexOf(checklist.get(i)))));

                    } else if (statusItem6.get(checklistItem6.indexOf(checklist.get(i))).equalsIgnoreCase("3")) {
                        zeroBorderTable.addCell(checkImg(1));
                        zeroBorderTable.addCell(checkImg(2));

                    } else {
                        zeroBorderTable.addCell(inspectionItemCenter(mcontext.getString(R.string.na)));
                        zeroBorderTable.addCell(inspectionItem(" "));

                    }
                    String cmnt = noteItem6.get(checklistItem6.indexOf(checklist.get(i)));
                    if (!cmnt.trim().isEmpty()) {
                        comment3 += " " + (i + 1) + "." + cmnt;
                    }

                } else {
                    zeroBorderTable.addCell(inspectionItemCenter(mcontext.getString(R.string.ni)));
                    zeroBorderTable.addCell(inspectionItem(" "));

                }
            } else {
                zeroBorderTable.addCell(inspectionItem(" "));
                zeroBorderTable.addCell(inspectionItem(" "));

            }
            if (daysInspected.contains("0")) {
                if (checklistItem7.contains(checklist.get(i))) {
                    if (statusItem7.get(checklistItem7.indexOf(checklist.get(i))).equalsIgnoreCase("1")) {
                        zeroBorderTable.addCell(checkImg(1));
                        zeroBorderTable.addCell(inspectionItem(" "));

                    } else if (statusItem7.get(checklistItem7.indexOf(checklist.get(i))).equalsIgnoreCase("22")) { //ADDED
                        zeroBorderTable.addCell(inspectionItem(" "));
                        zeroBorderTable.addCell(addedCell(addedItem7.get(checklistItem7.indexOf(checklist.get(i)))));

                    } else if (statusItem7.get(checklistItem7.indexOf(checklist.get(i))).equalsIgnoreCase("3")) {
                        zeroBorderTable.addCell(checkImg(1));
                        zeroBorderTable.addCell(checkImg(2));

                    } else {
                        zeroBorderTable.addCell(inspectionItemCenter(mcontext.getString(R.string.na)));
                        zeroBorderTable.addCell(inspectionItem(" "));

                    }
                    String cmnt = noteItem7.get(checklistItem7.indexOf(checklist.get(i)));
                    if (!cmnt.trim().isEmpty()) {
                        comment3 += " " + (i + 1) + "." + cmnt;
                    }

                } else {
                    zeroBorderTable.addCell(inspectionItemCenter(mcontext.getString(R.string.ni)));
                    zeroBorderTable.addCell(inspectionItem(" "));

                }
            } else {
                zeroBorderTable.addCell(inspectionItem(" "));
                zeroBorderTable.addCell(inspectionItem(" "));

            }

        }
        // The fluid grid and its comment row open tablePage2, before the downtime rows that
        // addDataToCell5 adds next.
        tablePage2.addCell(zerSpaceCell(zeroBorderTable));

        PdfPTable commentTable3 = new PdfPTable(2);
        commentTable3.setHorizontalAlignment(Element.ALIGN_CENTER);
        commentTable3.setWidths(new float[]{3, 7});

        commentTable3.addCell(commentLbl(mcontext.getString(R.string.comment)));
        commentTable3.addCell(commentBox(comment3));
        tablePage2.addCell(zerSpaceCell(commentTable3));
    }

    /**
     * Builds the in-cab grid with the same layout and status rules as the pre-start grid.
     * createTable calls it right after addDataToCell2, so it follows the pre-start section on
     * tablePage1.
     */
    private void addDataToCell4() throws DocumentException {
        // IN CABIN CHECKS
        List<String> daysInspected = Arrays.asList(mList.getDaily_day().split("\\^+"));

        ArrayList<String> checklist = ArrayUtils.toArrayList(mcontext.getResources().getStringArray(R.array.in_cab_checks));
        PdfPTable zeroBorderTable = new PdfPTable(16);
        zeroBorderTable.setHorizontalAlignment(Element.ALIGN_CENTER);
        zeroBorderTable.setWidths(new float[]{3, 27, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5});

        zeroBorderTable.addCell(checkListHeader(mcontext.getString(R.string.sn)));
        zeroBorderTable.addCell(checkListHeader(mcontext.getString(R.string.in_cab_check)));

        zeroBorderTable.addCell(checkListHeader(mcontext.getString(R.string.ok)));
        zeroBorderTable.addCell(checkListHeader(mcontext.getString(R.string.faulty)));

        zeroBorderTable.addCell(checkListHeader(mcontext.getString(R.string.ok)));
        zeroBorderTable.addCell(checkListHeader(mcontext.getString(R.string.faulty)));

        zeroBorderTable.addCell(checkListHeader(mcontext.getString(R.string.ok)));
        zeroBorderTable.addCell(checkListHeader(mcontext.getString(R.string.faulty)));

        zeroBorderTable.addCell(checkListHeader(mcontext.getString(R.string.ok)));
        zeroBorderTable.addCell(checkListHeader(mcontext.getString(R.string.faulty)));

        zeroBorderTable.addCell(checkListHeader(mcontext.getString(R.string.ok)));
        zeroBorderTable.addCell(checkListHeader(mcontext.getString(R.string.faulty)));

        zeroBorderTable.addCell(checkListHeader(mcontext.getString(R.string.ok)));
        zeroBorderTable.addCell(checkListHeader(mcontext.getString(R.string.faulty)));

        zeroBorderTable.addCell(checkListHeader(mcontext.getString(R.string.ok)));
        zeroBorderTable.addCell(checkListHeader(mcontext.getString(R.string.faulty)));

        String comment4 = "";
        for (int i = 0; i < checklist.size(); i++) {
            zeroBorderTable.addCell(sn(i + 1 + ""));
            zeroBorderTable.addCell(inspectionItem(checklist.get(i) + ""));

            if (daysInspected.contains("1")) {
                if (checklistItem1.contains(checklist.get(i))) {
                    if (statusItem1.get(checklistItem1.indexOf(checklist.get(i))).equalsIgnoreCase("1")) {
                        zeroBorderTable.addCell(checkImg(1));
                        zeroBorderTable.addCell(inspectionItem(" "));

                    } else if (statusItem1.get(checklistItem1.indexOf(checklist.get(i))).equalsIgnoreCase("2")) {
                        zeroBorderTable.addCell(inspectionItem(" "));
                        zeroBorderTable.addCell(checkImg(2));

                    } else if (statusItem1.get(checklistItem1.indexOf(checklist.get(i))).equalsIgnoreCase("3")) {
                        zeroBorderTable.addCell(checkImg(1));
                        zeroBorderTable.addCell(checkImg(2));

                    } else {
                        zeroBorderTable.addCell(inspectionItemCenter(mcontext.getString(R.string.na)));
                        zeroBorderTable.addCell(inspectionItem(" "));
                    }

                    // Notes found for in-cab items go into comment4 with the same item-number
                    // prefix used by the other grids.
                    String cmnt = noteItem1.get(checklistItem1.indexOf(checklist.get(i)));
                    if (!cmnt.trim().isEmpty()) {
                        comment4 += " " + (i + 1) + "." + cmnt;
                    }

                } else {
                    zeroBorderTable.addCell(inspectionItemCenter(mcontext.getString(R.string.ni)));
                    zeroBorderTable.addCell(inspectionItem(" "));

                }
            } else {
                zeroBorderTable.addCell(inspectionItem(" "));
                zeroBorderTable.addCell(inspectionItem(" "));


            }
            if (daysInspected.contains("2")) {
                if (checklistItem2.contains(checklist.get(i))) {
                    if (statusItem2.get(checklistItem2.indexOf(checklist.get(i))).equalsIgnoreCase("1")) {
                        zeroBorderTable.addCell(checkImg(1));
                        zeroBorderTable.addCell(inspectionItem(" "));

                    } else if (statusItem2.get(checklistItem2.indexOf(checklist.get(i))).equalsIgnoreCase("2")) {
                        zeroBorderTable.addCell(inspectionItem(" "));
                        zeroBorderTable.addCell(checkImg(2));

                    } else if (statusItem2.get(checklistItem2.indexOf(checklist.get(i))).equalsIgnoreCase("3")) {
                        zeroBorderTable.addCell(checkImg(1));
                        zeroBorderTable.addCell(checkImg(2));

                    } else {
                        zeroBorderTable.addCell(inspectionItemCenter(mcontext.getString(R.string.na)));
                        zeroBorderTable.addCell(inspectionItem(" "));

                    }
                    String cmnt = noteItem2.get(checklistItem2.indexOf(checklist.get(i)));
                    if (!cmnt.trim().isEmpty()) {
                        comment4 += " " + (i + 1) + "." + cmnt;
                    }

                } else {
                    zeroBorderTable.addCell(inspectionItemCenter(mcontext.getString(R.string.ni)));
                    zeroBorderTable.addCell(inspectionItem(" "));

                }
            } else {
                zeroBorderTable.addCell(inspectionItem(" "));
                zeroBorderTable.addCell(inspectionItem(" "));
            }
            if (daysInspected.contains("3")) {
                if (checklistItem3.contains(checklist.get(i))) {
                    if (statusItem3.get(checklistItem3.indexOf(checklist.get(i))).equalsIgnoreCase("1")) {
                        zeroBorderTable.addCell(checkImg(1));
                        zeroBorderTable.addCell(inspectionItem(" "));

                    } else if (statusItem3.get(checklistItem3.indexOf(checklist.get(i))).equalsIgnoreCase("2")) {
                        zeroBorderTable.addCell(inspectionItem(" "));
                        zeroBorderTable.addCell(checkImg(2));

                    } else if (statusItem3.get(checklistItem3.indexOf(checklist.get(i))).equalsIgnoreCase("3")) {
                        zeroBorderTable.addCell(checkImg(1));
                        zeroBorderTable.addCell(checkImg(2));

                    } else {
                        zeroBorderTable.addCell(inspectionItemCenter(mcontext.getString(R.string.na)));
                        zeroBorderTable.addCell(inspectionItem(" "));

                    }
                    String cmnt = noteItem3.get(checklistItem3.indexOf(checklist.get(i)));
                    if (!cmnt.trim().isEmpty()) {
                        comment4 += " " + (i + 1) + "." + cmnt;
                    }

                } else {
                    zeroBorderTable.addCell(inspectionItemCenter(mcontext.getString(R.string.ni)));
                    zeroBorderTable.addCell(inspectionItem(" "));

                }

            } else {
                zeroBorderTable.addCell(inspectionItem(" "));
                zeroBorderTable.addCell(inspectionItem(" "));

            }
            if (daysInspected.contains("4")) {
                if (checklistItem4.contains(checklist.get(i))) {
                    if (statusItem4.get(checklistItem4.indexOf(checklist.get(i))).equalsIgnoreCase("1")) {
                        zeroBorderTable.addCell(checkImg(1));
                        zeroBorderTable.addCell(inspectionItem(" "));

                    } else if (statusItem4.get(checklistItem4.indexOf(checklist.get(i))).equalsIgnoreCase("2")) {
                        zeroBorderTable.addCell(inspectionItem(" "));
                        zeroBorderTable.addCell(checkImg(2));

                    } else if (statusItem4.get(checklistItem4.indexOf(checklist.get(i))).equalsIgnoreCase("3")) {
                        zeroBorderTable.addCell(checkImg(1));
                        zeroBorderTable.addCell(checkImg(2));

                    } else {
                        zeroBorderTable.addCell(inspectionItemCenter(mcontext.getString(R.string.na)));
                        zeroBorderTable.addCell(inspectionItem(" "));

                    }
                    String cmnt = noteItem4.get(checklistItem4.indexOf(checklist.get(i)));
                    if (!cmnt.trim().isEmpty()) {
                        comment4 += " " + (i + 1) + "." + cmnt;
                    }

                } else {
                    zeroBorderTable.addCell(inspectionItemCenter(mcontext.getString(R.string.ni)));
                    zeroBorderTable.addCell(inspectionItem(" "));

                }
            } else {
                zeroBorderTable.addCell(inspectionItem(" "));
                zeroBorderTable.addCell(inspectionItem(" "));

            }
            if (daysInspected.contains("5")) {
                if (checklistItem5.contains(checklist.get(i))) {
                    if (statusItem5.get(checklistItem5.indexOf(checklist.get(i))).equalsIgnoreCase("1")) {
                        zeroBorderTable.addCell(checkImg(1));
                        zeroBorderTable.addCell(inspectionItem(" "));

                    } else if (statusItem5.get(checklistItem5.indexOf(checklist.get(i))).equalsIgnoreCase("2")) {
                        zeroBorderTable.addCell(inspectionItem(" "));
                        zeroBorderTable.addCell(checkImg(2));

                    } else if (statusItem5.get(checklistItem5.indexOf(checklist.get(i))).equalsIgnoreCase("3")) {
                        zeroBorderTable.addCell(checkImg(1));
                        zeroBorderTable.addCell(checkImg(2));

                    } else {
                        zeroBorderTable.addCell(inspectionItemCenter(mcontext.getString(R.string.na)));
                        zeroBorderTable.addCell(inspectionItem(" "));

                    }
                    String cmnt = noteItem5.get(checklistItem5.indexOf(checklist.get(i)));
                    if (!cmnt.trim().isEmpty()) {
                        comment4 += " " + (i + 1) + "." + cmnt;
                    }

                } else {
                    zeroBorderTable.addCell(inspectionItemCenter(mcontext.getString(R.string.ni)));
                    zeroBorderTable.addCell(inspectionItem(" "));

                }
            } else {
                zeroBorderTable.addCell(inspectionItem(" "));
                zeroBorderTable.addCell(inspectionItem(" "));

            }
            if (daysInspected.contains("6")) {
                if (checklistItem6.contains(checklist.get(i))) {
                    if (statusItem6.get(checklistItem6.indexOf(checklist.get(i))).equalsIgnoreCase("1")) {
                        zeroBorderTable.addCell(checkImg(1));
                        zeroBorderTable.addCell(inspectionItem(" "));

                    } else if (statusItem6.get(checklistItem6.indexOf(checklist.get(i))).equalsIgnoreCase("2")) {
                        zeroBorderTable.addCell(inspectionItem(" "));
                        zeroBorderTable.addCell(checkImg(2));

                    } else if (statusItem6.get(checklistItem6.indexOf(checklist.get(i))).equalsIgnoreCase("3")) {
                        zeroBorderTable.addCell(checkImg(1));
                        zeroBorderTable.addCell(checkImg(2));

                    } else {
                        zeroBorderTable.addCell(inspectionItemCenter(mcontext.getString(R.string.na)));
                        zeroBorderTable.addCell(inspectionItem(" "));

                    }
                    String cmnt = noteItem6.get(checklistItem6.indexOf(checklist.get(i)));
                    if (!cmnt.trim().isEmpty()) {
                        comment4 += " " + (i + 1) + "." + cmnt;
                    }

                } else {
                    zeroBorderTable.addCell(inspectionItemCenter(mcontext.getString(R.string.ni)));
                    zeroBorderTable.addCell(inspectionItem(" "));

                }
            } else {
                zeroBorderTable.addCell(inspectionItem(" "));
                zeroBorderTable.addCell(inspectionItem(" "));

            }
            if (daysInspected.contains("0")) {
                if (checklistItem7.contains(checklist.get(i))) {
                    if (statusItem7.get(checklistItem7.indexOf(checklist.get(i))).equalsIgnoreCase("1")) {
                        zeroBorderTable.addCell(checkImg(1));
                        zeroBorderTable.addCell(inspectionItem(" "));

                    } else if (statusItem7.get(checklistItem7.indexOf(checklist.get(i))).equalsIgnoreCase("2")) {
                        zeroBorderTable.addCell(inspectionItem(" "));
                        zeroBorderTable.addCell(checkImg(2));

                    } else if (statusItem7.get(checklistItem7.indexOf(checklist.get(i))).equalsIgnoreCase("3")) {
                        zeroBorderTable.addCell(checkImg(1));
                        zeroBorderTable.addCell(checkImg(2));

                    } else {
                        zeroBorderTable.addCell(inspectionItemCenter(mcontext.getString(R.string.na)));
                        zeroBorderTable.addCell(inspectionItem(" "));

                    }
                    String cmnt = noteItem7.get(checklistItem7.indexOf(checklist.get(i)));
                    if (!cmnt.trim().isEmpty()) {
                        comment4 += " " + (i + 1) + "." + cmnt;
                    }

                } else {
                    zeroBorderTable.addCell(inspectionItemCenter(mcontext.getString(R.string.ni)));
                    zeroBorderTable.addCell(inspectionItem(" "));

                }
            } else {
                zeroBorderTable.addCell(inspectionItem(" "));
                zeroBorderTable.addCell(inspectionItem(" "));

            }

        }
        // The in-cab grid and its comment row end tablePage1.
        tablePage1.addCell(zerSpaceCell(zeroBorderTable));

        PdfPTable commentTable4 = new PdfPTable(2);
        commentTable4.setHorizontalAlignment(Element.ALIGN_CENTER);
        commentTable4.setWidths(new float[]{3, 7});

        commentTable4.addCell(commentLbl(mcontext.getString(R.string.comment)));
        commentTable4.addCell(commentBox(comment4));

        tablePage1.addCell(zerSpaceCell(commentTable4));

    }


    /**
     * Adds the downtime section to tablePage2: a spacer, the eight-column downtime status row, a
     * comment row, the operator row, the shift row and a closing spacer, in that order.
     */
    private void addDataToCell5() throws DocumentException {

        List<String> daysInspected = Arrays.asList(mList.getDaily_day().split("\\^+"));

        //TABLE DATA

        PdfPTable zeroBorderTable = new PdfPTable(8);
        zeroBorderTable.setHorizontalAlignment(Element.ALIGN_CENTER);
        zeroBorderTable.setWidths(new float[]{3, 1, 1, 1, 1, 1, 1, 1});
        // The label cell is the first of eight, leaving seven day cells with the same 30/10
        // percent split as the date rows.
        zeroBorderTable.addCell(commentLbl(mcontext.getString(R.string.downtime)));

        // Holds the downtime label and one box with every day's downtime comment; the box is added
        // after the seven day checks below.
        PdfPTable commentTable4 = new PdfPTable(2);
        commentTable4.setHorizontalAlignment(Element.ALIGN_CENTER);
        commentTable4.setWidths(new float[]{3, 7});
        commentTable4.addCell(commentLbl(mcontext.getString(R.string.comment)));



        PdfPTable operatorTbl = new PdfPTable(8);
        operatorTbl.setHorizontalAlignment(Element.ALIGN_CENTER);
        operatorTbl.setWidths(new float[]{3, 1, 1, 1, 1, 1, 1, 1});
        operatorTbl.addCell(commentLbl(mcontext.getString(R.string.operator)));

        PdfPTable shiftTbl = new PdfPTable(8);
        shiftTbl.setHorizontalAlignment(Element.ALIGN_CENTER);
        shiftTbl.setWidths(new float[]{3, 1, 1, 1, 1, 1, 1, 1});
        shiftTbl.addCell(commentLbl(mcontext.getString(R.string.shift)));


        // Each non-blank downtime comment is prefixed with its column position 1 to 7 rather than
        // its daily_day code: a Tuesday comment tyre and a Sunday comment rain give 2.tyre 7.rain,
        // each followed by a space.
        String comment5 = "";
        if (daysInspected.contains("1")) {  // MONDAY
            // Each inspected day adds one cell to the status, operator and shift rows, and a day
            // not inspected adds one blank to each, so all three rows stay at eight cells.
            zeroBorderTable.addCell(inspectionItem(dayItem1.get(2)+""));    // DOWNTIME STATUS

            if(!dayItem1.get(3).trim().isEmpty()){
                comment5 += "1."+dayItem1.get(3)+" ";                                   // DOWNTIME COMMENT
            }
            operatorTbl.addCell(inspectionItem(dayItem1.get(4)+""));        // OPERATOR NAME
            shiftTbl.addCell(inspectionItem(dayItem1.get(5)+""));          // SHIFT NO

        } else {
            zeroBorderTable.addCell(inspectionItem(" "));
            operatorTbl.addCell(inspectionItem(" "));          // OPERATOR NAME
            shiftTbl.addCell(inspectionItem(" "));             // SHIFT NO
        }
        if (daysInspected.contains("2")) { //TUESDAY
            zeroBorderTable.addCell(inspectionItem(dayItem2.get(2)+""));

            if(!dayItem2.get(3).trim().isEmpty()){
                comment5 += "2."+dayItem2.get(3)+" ";
            }
            operatorTbl.addCell(inspectionItem(dayItem2.get(4)+""));           // OPERATOR NAME
            shiftTbl.addCell(inspectionItem(dayItem2.get(5)+""));

        } else {
            zeroBorderTable.addCell(inspectionItem(" "));             // DOWNTIME STATUS
            operatorTbl.addCell(inspectionItem(" "));          // OPERATOR NAME
            shiftTbl.addCell(inspectionItem(" "));             // SHIFT NO
        }
        if (daysInspected.contains("3")) { //WEDNESDAY
            zeroBorderTable.addCell(inspectionItem(dayItem3.get(2)+""));

            if(!dayItem3.get(3).trim().isEmpty()){
                comment5 += "3."+dayItem3.get(3)+" ";
            }
            operatorTbl.addCell(inspectionItem(dayItem3.get(4)+""));           // OPERATOR NAME
            shiftTbl.addCell(inspectionItem(dayItem3.get(5)+""));

        } else {
            zeroBorderTable.addCell(inspectionItem(" "));      // DOWNTIME STATUS
            operatorTbl.addCell(inspectionItem(" "));        // OPERATOR NAME
            shiftTbl.addCell(inspectionItem(" "));           // SHIFT NO
        }
        if (daysInspected.contains("4")) { //THURSDAY
            zeroBorderTable.addCell(inspectionItem(dayItem4.get(2)+""));

            if(!dayItem4.get(3).trim().isEmpty()){
                comment5 += "4."+dayItem4.get(3)+" ";
            }
            operatorTbl.addCell(inspectionItem(dayItem4.get(4)+""));          // OPERATOR NAME
            shiftTbl.addCell(inspectionItem(dayItem4.get(5)+""));      // SHIFT NO

        } else {
            zeroBorderTable.addCell(inspectionItem(" "));       // DOWNTIME STATUS
            operatorTbl.addCell(inspectionItem(" "));          // OPERATOR NAME
            shiftTbl.addCell(inspectionItem(" "));         // SHIFT NO
        }
        if (daysInspected.contains("5")) { //FRIDAY
            zeroBorderTable.addCell(inspectionItem(dayItem5.get(2)+""));

            if(!dayItem5.get(3).trim().isEmpty()){
                comment5 += "5."+dayItem5.get(3)+" ";                           //DOWNTIME COMMENT
            }
            operatorTbl.addCell(inspectionItem(dayItem5.get(4)+""));
            shiftTbl.addCell(inspectionItem(dayItem5.get(5)+""));

        } else {
            zeroBorderTable.addCell(inspectionItem(" "));              // DOWNTIME STATUS
            operatorTbl.addCell(inspectionItem(" "));          // OPERATOR NAME
            shiftTbl.addCell(inspectionItem(" "));              // SHIFT NO
        }
        if (daysInspected.contains("6")) { //SATURDAY
            zeroBorderTable.addCell(inspectionItem(dayItem6.get(2)+""));

            if(!dayItem6.get(3).trim().isEmpty()){
                comment5 += "6."+dayItem6.get(3)+" ";
            }
            operatorTbl.addCell(inspectionItem(dayItem6.get(4)+""));           // OPERATOR NAME
            shiftTbl.addCell(inspectionItem(dayItem6.get(5)+""));                // SHIFT NO

        } else {
            zeroBorderTable.addCell(inspectionItem(" "));      // DOWNTIME STATUS
            operatorTbl.addCell(inspectionItem(" "));          // OPERATOR NAME
            shiftTbl.addCell(inspectionItem(" "));           // SHIFT NO

        }
        // Code 0 reads dayItem7 and uses prefix 7, matching its last-column position.
        if (daysInspected.contains("0")) { //SUNDAY
            zeroBorderTable.addCell(inspectionItem(dayItem7.get(2)+""));            // DOWNTIME STATUS
            if(!dayItem7.get(3).trim().isEmpty()){

                comment5 += "7."+dayItem7.get(3)+" ";
            }
            operatorTbl.addCell(inspectionItem(dayItem7.get(4)+""));           // OPERATOR NAME
            shiftTbl.addCell(inspectionItem(dayItem7.get(5)+""));        // SHIFT NO

        } else {
            zeroBorderTable.addCell(inspectionItem(" "));           // DOWNTIME STATUS
            operatorTbl.addCell(inspectionItem(" "));          // OPERATOR NAME
            shiftTbl.addCell(inspectionItem(" "));        // SHIFT NO

        }

        // Adding an empty string only ensures a String; an empty comment still yields a 60-point
        // box.
        commentTable4.addCell(commentBox(comment5+""));



        // The spacer rows before and after separate the downtime block from the fluid section
        // above and the weekly section below.
        tablePage2.addCell("\n");
        tablePage2.addCell(zerSpaceCell(zeroBorderTable));

        tablePage2.addCell(zerSpaceCell(commentTable4));

        tablePage2.addCell(zerSpaceCell(operatorTbl));
        tablePage2.addCell(zerSpaceCell(shiftTbl));
        tablePage2.addCell("\n");
    }

    /**
     * Builds the weekly grid on tablePage2 with the same layout and status codes as the pre-start
     * grid. One rule differs: a weekly item absent from an inspected day's list leaves an empty
     * centred cell instead of NI.
     */
    private void addDataToCell6() throws DocumentException {
        //WEEKLY CHECK
        List<String> daysInspected = Arrays.asList(mList.getDaily_day().split("\\^+"));

        ArrayList<String> checklist = ArrayUtils.toArrayList(mcontext.getResources().getStringArray(R.array.weekly_checks));
        PdfPTable zeroBorderTable = new PdfPTable(16);
        zeroBorderTable.setHorizontalAlignment(Element.ALIGN_CENTER);
        zeroBorderTable.setWidths(new float[]{3, 27, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5});

        zeroBorderTable.addCell(checkListHeader(mcontext.getString(R.string.sn)));
        zeroBorderTable.addCell(checkListHeader(mcontext.getString(R.string.weekly_checks)));

        zeroBorderTable.addCell(checkListHeader(mcontext.getString(R.string.ok)));
        zeroBorderTable.addCell(checkListHeader(mcontext.getString(R.string.faulty)));

        zeroBorderTable.addCell(checkListHeader(mcontext.getString(R.string.ok)));
        zeroBorderTable.addCell(checkListHeader(mcontext.getString(R.string.faulty)));

        zeroBorderTable.addCell(checkListHeader(mcontext.getString(R.string.ok)));
        zeroBorderTable.addCell(checkListHeader(mcontext.getString(R.string.faulty)));

        zeroBorderTable.addCell(checkListHeader(mcontext.getString(R.string.ok)));
        zeroBorderTable.addCell(checkListHeader(mcontext.getString(R.string.faulty)));

        zeroBorderTable.addCell(checkListHeader(mcontext.getString(R.string.ok)));
        zeroBorderTable.addCell(checkListHeader(mcontext.getString(R.string.faulty)));

        zeroBorderTable.addCell(checkListHeader(mcontext.getString(R.string.ok)));
        zeroBorderTable.addCell(checkListHeader(mcontext.getString(R.string.faulty)));

        zeroBorderTable.addCell(checkListHeader(mcontext.getString(R.string.ok)));
        zeroBorderTable.addCell(checkListHeader(mcontext.getString(R.string.faulty)));


        String comment6 = "";
        for (int i = 0; i < checklist.size(); i++) {
            zeroBorderTable.addCell(sn(i + 1 + ""));
            zeroBorderTable.addCell(inspectionItem(checklist.get(i) + ""));
            if (daysInspected.contains("1")) {
                if (checklistItem1.contains(checklist.get(i))) {
                    if (statusItem1.get(checklistItem1.indexOf(checklist.get(i))).equalsIgnoreCase("1")) { // OK
                        zeroBorderTable.addCell(checkImg(1));
                        zeroBorderTable.addCell(inspectionItem(" "));

                    } else if (statusItem1.get(checklistItem1.indexOf(checklist.get(i))).equalsIgnoreCase("2")) {
                        zeroBorderTable.addCell(inspectionItem(" "));
                        zeroBorderTable.addCell(checkImg(2));

                    } else if (statusItem1.get(checklistItem1.indexOf(checklist.get(i))).equalsIgnoreCase("3")) {
                        zeroBorderTable.addCell(checkImg(1));
                        zeroBorderTable.addCell(checkImg(2));

                    } else {
                        zeroBorderTable.addCell(inspectionItemCenter(mcontext.getString(R.string.na)));
                        zeroBorderTable.addCell(inspectionItem(" "));

                    }

                    String cmnt = noteItem1.get(checklistItem1.indexOf(checklist.get(i)));
                    if (!cmnt.trim().isEmpty()) {
                        comment6 += " " + (i + 1) + "." + cmnt;
                    }

                } else {
                    // An empty centred cell rather than NI for an unrecorded weekly item; the cell
                    // count per day stays at two.
                    zeroBorderTable.addCell(inspectionItemCenter(""));
                    zeroBorderTable.addCell(inspectionItem(" "));

                }
            } else {
                zeroBorderTable.addCell(inspectionItem(" "));
                zeroBorderTable.addCell(inspectionItem(" "));


            }
            if (daysInspected.contains("2")) {
                if (checklistItem2.contains(checklist.get(i))) {
                    if (statusItem2.get(checklistItem2.indexOf(checklist.get(i))).equalsIgnoreCase("1")) {
                        zeroBorderTable.addCell(checkImg(1));
                        zeroBorderTable.addCell(inspectionItem(" "));

                    } else if (statusItem2.get(checklistItem2.indexOf(checklist.get(i))).equalsIgnoreCase("2")) {
                        zeroBorderTable.addCell(inspectionItem(" "));
                        zeroBorderTable.addCell(checkImg(2));

                    } else if (statusItem2.get(checklistItem2.indexOf(checklist.get(i))).equalsIgnoreCase("3")) {
                        zeroBorderTable.addCell(checkImg(1));
                        zeroBorderTable.addCell(checkImg(2));

                    } else {
                        zeroBorderTable.addCell(inspectionItemCenter(mcontext.getString(R.string.na)));
                        zeroBorderTable.addCell(inspectionItem(" "));

                    }
                    String cmnt = noteItem2.get(checklistItem2.indexOf(checklist.get(i)));
                    if (!cmnt.trim().isEmpty()) {
                        comment6 += " " + (i + 1) + "." + cmnt;
                    }

                } else {
                    zeroBorderTable.addCell(inspectionItemCenter(""));
                    zeroBorderTable.addCell(inspectionItem(" "));

                }
            } else {
                zeroBorderTable.addCell(inspectionItem(" "));
                zeroBorderTable.addCell(inspectionItem(" "));
            }
            if (daysInspected.contains("3")) {
                if (checklistItem3.contains(checklist.get(i))) {
                    if (statusItem3.get(checklistItem3.indexOf(checklist.get(i))).equalsIgnoreCase("1")) {
                        zeroBorderTable.addCell(checkImg(1));
                        zeroBorderTable.addCell(inspectionItem(" "));

                    } else if (statusItem3.get(checklistItem3.indexOf(checklist.get(i))).equalsIgnoreCase("2")) {
                        zeroBorderTable.addCell(inspectionItem(" "));
                        zeroBorderTable.addCell(checkImg(2));

                    } else if (statusItem3.get(checklistItem3.indexOf(checklist.get(i))).equalsIgnoreCase("3")) {
                        zeroBorderTable.addCell(checkImg(1));
                        zeroBorderTable.addCell(checkImg(2));

                    } else {
                        zeroBorderTable.addCell(inspectionItemCenter(mcontext.getString(R.string.na)));
                        zeroBorderTable.addCell(inspectionItem(" "));

                    }
                    String cmnt = noteItem3.get(checklistItem3.indexOf(checklist.get(i)));
                    if (!cmnt.trim().isEmpty()) {
                        comment6 += " " + (i + 1) + "." + cmnt;
                    }

                } else {
                    zeroBorderTable.addCell(inspectionItemCenter(""));
                    zeroBorderTable.addCell(inspectionItem(" "));

                }

            } else {
                zeroBorderTable.addCell(inspectionItem(" "));
                zeroBorderTable.addCell(inspectionItem(" "));

            }
            if (daysInspected.contains("4")) {
                if (checklistItem4.contains(checklist.get(i))) {
                    if (statusItem4.get(checklistItem4.indexOf(checklist.get(i))).equalsIgnoreCase("1")) {
                        zeroBorderTable.addCell(checkImg(1));
                        zeroBorderTable.addCell(inspectionItem(" "));

                    } else if (statusItem4.get(checklistItem4.indexOf(checklist.get(i))).equalsIgnoreCase("2")) {
                        zeroBorderTable.addCell(inspectionItem(" "));
                        zeroBorderTable.addCell(checkImg(2));

                    } else if (statusItem4.get(checklistItem4.indexOf(checklist.get(i))).equalsIgnoreCase("3")) {
                        zeroBorderTable.addCell(checkImg(1));
                        zeroBorderTable.addCell(checkImg(2));

                    } else {
                        zeroBorderTable.addCell(inspectionItemCenter(mcontext.getString(R.string.na)));
                        zeroBorderTable.addCell(inspectionItem(" "));

                    }
                    String cmnt = noteItem4.get(checklistItem4.indexOf(checklist.get(i)));
                    if (!cmnt.trim().isEmpty()) {
                        comment6 += " " + (i + 1) + "." + cmnt;
                    }

                } else {
                    zeroBorderTable.addCell(inspectionItemCenter(""));
                    zeroBorderTable.addCell(inspectionItem(" "));

                }
            } else {
                zeroBorderTable.addCell(inspectionItem(" "));
                zeroBorderTable.addCell(inspectionItem(" "));

            }
            if (daysInspected.contains("5")) {
                if (checklistItem5.contains(checklist.get(i))) {
                    if (statusItem5.get(checklistItem5.indexOf(checklist.get(i))).equalsIgnoreCase("1")) {
                        zeroBorderTable.addCell(checkImg(1));
                        zeroBorderTable.addCell(inspectionItem(" "));

                    } else if (statusItem5.get(checklistItem5.indexOf(checklist.get(i))).equalsIgnoreCase("2")) {
                        zeroBorderTable.addCell(inspectionItem(" "));
                        zeroBorderTable.addCell(checkImg(2));

                    } else if (statusItem5.get(checklistItem5.indexOf(checklist.get(i))).equalsIgnoreCase("3")) {
                        zeroBorderTable.addCell(checkImg(1));
                        zeroBorderTable.addCell(checkImg(2));

                    } else {
                        zeroBorderTable.addCell(inspectionItemCenter(mcontext.getString(R.string.na)));
                        zeroBorderTable.addCell(inspectionItem(" "));

                    }
                    String cmnt = noteItem5.get(checklistItem5.indexOf(checklist.get(i)));
                    if (!cmnt.trim().isEmpty()) {
                        comment6 += " " + (i + 1) + "." + cmnt;
                    }

                } else {
                    zeroBorderTable.addCell(inspectionItemCenter(""));
                    zeroBorderTable.addCell(inspectionItem(" "));

                }
            } else {
                zeroBorderTable.addCell(inspectionItem(" "));
                zeroBorderTable.addCell(inspectionItem(" "));

            }

            if (daysInspected.contains("6")) {
                if (checklistItem6.contains(checklist.get(i))) {
                    if (statusItem6.get(checklistItem6.indexOf(checklist.get(i))).equalsIgnoreCase("1")) {
                        zeroBorderTable.addCell(checkImg(1));
                        zeroBorderTable.addCell(inspectionItem(" "));

                    } else if (statusItem6.get(checklistItem6.indexOf(checklist.get(i))).equalsIgnoreCase("2")) {
                        zeroBorderTable.addCell(inspectionItem(" "));
                        zeroBorderTable.addCell(checkImg(2));

                    } else if (statusItem6.get(checklistItem6.indexOf(checklist.get(i))).equalsIgnoreCase("3")) {
                        zeroBorderTable.addCell(checkImg(1));
                        zeroBorderTable.addCell(checkImg(2));

                    } else {
                        zeroBorderTable.addCell(inspectionItemCenter(mcontext.getString(R.string.na)));
                        zeroBorderTable.addCell(inspectionItem(" "));

                    }
                    String cmnt = noteItem6.get(checklistItem6.indexOf(checklist.get(i)));
                    if (!cmnt.trim().isEmpty()) {
                        comment6 += " " + (i + 1) + "." + cmnt;
                    }

                } else {
                    zeroBorderTable.addCell(inspectionItemCenter(""));
                    zeroBorderTable.addCell(inspectionItem(" "));

                }
            } else {
                zeroBorderTable.addCell(inspectionItem(" "));
                zeroBorderTable.addCell(inspectionItem(" "));

            }
            if (daysInspected.contains("0")) {
                if (checklistItem7.contains(checklist.get(i))) {
                    if (statusItem7.get(checklistItem7.indexOf(checklist.get(i))).equalsIgnoreCase("1")) {
                        zeroBorderTable.addCell(checkImg(1));
                        zeroBorderTable.addCell(inspectionItem(" "));

                    } else if (statusItem7.get(checklistItem7.indexOf(checklist.get(i))).equalsIgnoreCase("2")) {
                        zeroBorderTable.addCell(inspectionItem(" "));
                        zeroBorderTable.addCell(checkImg(2));

                    } else if (statusItem7.get(checklistItem7.indexOf(checklist.get(i))).equalsIgnoreCase("3")) {
                        zeroBorderTable.addCell(checkImg(1));
                        zeroBorderTable.addCell(checkImg(2));

                    } else {
                        zeroBorderTable.addCell(inspectionItemCenter(mcontext.getString(R.string.na)));
                        zeroBorderTable.addCell(inspectionItem(" "));

                    }
                    String cmnt = noteItem7.get(checklistItem7.indexOf(checklist.get(i)));
                    if (!cmnt.trim().isEmpty()) {
                        comment6 += " " + (i + 1) + "." + cmnt;
                    }

                } else {
                    zeroBorderTable.addCell(inspectionItemCenter(""));
                    zeroBorderTable.addCell(inspectionItem(" "));

                }
            } else {
                zeroBorderTable.addCell(inspectionItem(" "));
                zeroBorderTable.addCell(inspectionItem(" "));

            }

        }
        // The weekly grid and its comment row follow the downtime rows on tablePage2; the tyre
        // pressure diagram comes last.
        tablePage2.addCell(zerSpaceCell(zeroBorderTable));

        PdfPTable commentTable6 = new PdfPTable(2);
        commentTable6.setHorizontalAlignment(Element.ALIGN_CENTER);
        commentTable6.setWidths(new float[]{3, 7});

        commentTable6.addCell(commentLbl(mcontext.getString(R.string.comment)));
        commentTable6.addCell(commentBox(comment6));
        tablePage2.addCell(zerSpaceCell(commentTable6));
    }

    /**
     * Lays the eight pressure values out as five six-column rows in a 70-percent-wide frame. Value
     * indexes by row: 2; then 0, 3, 6; a centre row with the front label and arrow; then 1, 4, 7;
     * then 5. Each value sits in column 1, 3 or 5 with its psi unit to its right.
     */
    private void addDataToCell7() throws DocumentException, IOException {

        // The pressure string must split into at least eight fields, indices 0 to 7. The limit -1
        // keeps trailing empty fields. A shorter list makes a get below throw before the grid is
        // finished.
        ArrayList<String> psi = ArrayUtils.toArrayList(mList.getPressure().split("\\^", -1));
        // PRESSURE

        PdfPTable mainPressureTableData = new PdfPTable(2);
        mainPressureTableData.setHorizontalAlignment(Element.ALIGN_CENTER);
        mainPressureTableData.setWidths(new float[]{3, 7});

        mainPressureTableData.addCell(commentLbl(mcontext.getString(R.string.tyre_pressure)));

        PdfPTable boderTable7 = new PdfPTable(1);
        boderTable7.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        boderTable7.setWidthPercentage(70f);
        boderTable7.setHorizontalAlignment(Element.ALIGN_CENTER);


        PdfPTable table7LeftTop = new PdfPTable(6);
        table7LeftTop.setHorizontalAlignment(Element.ALIGN_CENTER);
        // Widths 1, 0.5, 1, 0.5, 1, 1 sum to 5, so each value column is 20 percent, the first two
        // unit columns 10 percent and the last unit column 20 percent. All five rows share these
        // widths, so their columns line up.
        table7LeftTop.setWidths(new float[]{1, 0.5f, 1, 0.5f, 1, 1});

        PdfPTable table7LeftCenter = new PdfPTable(6);
        table7LeftCenter.setHorizontalAlignment(Element.ALIGN_CENTER);
        table7LeftCenter.setWidths(new float[]{1, 0.5f, 1, 0.5f, 1, 1});

        PdfPTable table7Center = new PdfPTable(6);
        table7Center.setHorizontalAlignment(Element.ALIGN_CENTER);
        table7Center.setWidths(new float[]{1, 0.5f, 1, 0.5f, 1, 1});

        PdfPTable table7RightCenter = new PdfPTable(6);
        table7RightCenter.setHorizontalAlignment(Element.ALIGN_CENTER);
        table7RightCenter.setWidths(new float[]{1, 0.5f, 1, 0.5f, 1, 1});

        PdfPTable table7RightBottom = new PdfPTable(6);
        table7RightBottom.setHorizontalAlignment(Element.ALIGN_CENTER);
        table7RightBottom.setWidths(new float[]{1, 0.5f, 1, 0.5f, 1, 1});


        // The arrow is decoded from resources, re-encoded as PNG and turned into an iText image,
        // because Image.getInstance builds an image from encoded bytes; scaleToFit keeps its
        // aspect ratio within 80 by 40 points.
        Bitmap icon = BitmapFactory.decodeResource(mcontext.getResources(), R.drawable.arrowleft);

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        icon.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] byteArray = stream.toByteArray();
        com.itextpdf.text.Image myImg = Image.getInstance(byteArray);

        //image code

        myImg.scaleToFit(80, 40);
        PdfPCell imageCell = new PdfPCell(myImg, false);
        imageCell.setBorder(Rectangle.NO_BORDER);
        imageCell.setHorizontalAlignment(Element.ALIGN_CENTER);


        // Two blank cells, the value, its unit and two more blanks fill the top row's six columns
        // and centre the single value.
        table7LeftTop.addCell(blanckCell());

        table7LeftTop.addCell(blanckCell());

        // An empty value becomes a single-space cell, the same filler the other grids use for an
        // empty box.
        if (psi.get(2).isEmpty()) {
            table7LeftTop.addCell(inspectionItem(" "));
        } else {

            table7LeftTop.addCell(inspectionItem(psi.get(2) + ""));
        }
        table7LeftTop.addCell(psiCell(mcontext.getString(R.string.psi)));
        table7LeftTop.addCell(blanckCell());
        table7LeftTop.addCell(blanckCell());

        if (psi.get(0).isEmpty()) {
            table7LeftCenter.addCell(inspectionItem(" "));
        } else {
            table7LeftCenter.addCell(inspectionItem(psi.get(0) + ""));
        }
        table7LeftCenter.addCell(psiCell(mcontext.getString(R.string.psi)));
        if (psi.get(3).isEmpty()) {
            table7LeftCenter.addCell(inspectionItem(" "));
        } else {
            table7LeftCenter.addCell(inspectionItem(psi.get(3) + ""));
        }
        table7LeftCenter.addCell(psiCell(mcontext.getString(R.string.psi)));
        if (psi.get(6).isEmpty()) {
            table7LeftCenter.addCell(inspectionItem(" "));
        } else {
            table7LeftCenter.addCell(inspectionItem(psi.get(6) + ""));
        }
        table7LeftCenter.addCell(psiCell(mcontext.getString(R.string.psi)));

        // Blank, front label, arrow, an empty unit cell and two blanks keep the centre row at six
        // cells like the value rows.
        table7Center.addCell(blanckCell());
        table7Center.addCell(frontCell(mcontext.getString(R.string.front)));
        table7Center.addCell(imageCell);
        table7Center.addCell(psiCell(""));
        table7Center.addCell(blanckCell());
        table7Center.addCell(blanckCell());

        if (psi.get(1).isEmpty()) {
            table7RightCenter.addCell(inspectionItem(" "));
        } else {
            table7RightCenter.addCell(inspectionItem(psi.get(1) + ""));
        }
        table7RightCenter.addCell(psiCell(mcontext.getString(R.string.psi)));

        if (psi.get(4).isEmpty()) {
            table7RightCenter.addCell(inspectionItem(" "));
        } else {
            table7RightCenter.addCell(inspectionItem(psi.get(4) + ""));
        }
        table7RightCenter.addCell(psiCell(mcontext.getString(R.string.psi)));

        if (psi.get(7).isEmpty()) {
            table7RightCenter.addCell(inspectionItem(" "));
        } else {
            table7RightCenter.addCell(inspectionItem(psi.get(7) + ""));
        }
        table7RightCenter.addCell(psiCell(mcontext.getString(R.string.psi)));


        // The bottom row mirrors the top row: the single value sits in the third column between
        // pairs of blanks.
        table7RightBottom.addCell(blanckCell());
        table7RightBottom.addCell(blanckCell());

        if (psi.get(5).isEmpty()) {
            table7RightBottom.addCell(inspectionItem(" "));
        } else {
            table7RightBottom.addCell(inspectionItem(psi.get(5) + ""));
        }
        table7RightBottom.addCell(psiCell(mcontext.getString(R.string.psi)));

        table7RightBottom.addCell(blanckCell());
        table7RightBottom.addCell(blanckCell());

        // Spacer rows go after the top row and before the bottom row, so the three middle rows
        // form one block.
        boderTable7.addCell(table7LeftTop);
        boderTable7.addCell("\n");
        boderTable7.addCell(table7LeftCenter);
        boderTable7.addCell(table7Center);
        boderTable7.addCell(table7RightCenter);
        boderTable7.addCell("\n");
        boderTable7.addCell(table7RightBottom);

        // pressureCell frames the whole diagram with 5 points of padding, placed in the 70-percent
        // column next to the 30-percent tyre pressure label.
        mainPressureTableData.addCell(pressureCell(boderTable7));


        tablePage2.addCell(zerSpaceCell(mainPressureTableData));

    }


    /**
     * Returns a two-column, full-width table holding the check image beside the uncheck image, the
     * pair that status 3 shows.
     */
    private PdfPTable checkedTable() {
        PdfPTable table = new PdfPTable(2);
        table.setWidthPercentage(100f);
        PdfPCell maincontainerCell = new PdfPCell();
        maincontainerCell.setBorder(Rectangle.NO_BORDER);
        maincontainerCell.setHorizontalAlignment(Element.ALIGN_LEFT);
        maincontainerCell.setBackgroundColor(WebColors.getRGBColor("#" + "000000"));
        maincontainerCell.setMinimumHeight(2f);
        table.addCell(checkImg(1));
        table.addCell(checkImg(2));
        return table;

    }


    /**
     * Compresses the signature to PNG at quality 100 and builds an iText image from the bytes.
     * scaleToFit keeps the aspect ratio within 100 by 80 points, and the cell is framed on all
     * four sides with 5 points above and below.
     */
    private PdfPCell singCell(Bitmap signeBitmap) throws IOException, BadElementException {

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        signeBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] byteArray = stream.toByteArray();
        com.itextpdf.text.Image myImg = Image.getInstance(byteArray);

        myImg.scaleToFit(100, 80);
        PdfPCell imageCell = new PdfPCell(myImg, false);
        imageCell.setHorizontalAlignment(Element.ALIGN_CENTER);
        imageCell.setBorder(Rectangle.TOP | Rectangle.BOTTOM | Rectangle.LEFT | Rectangle.RIGHT);
        imageCell.setPaddingTop(5);
        imageCell.setPaddingBottom(5);
        return imageCell;
    }

    /**
     * 1 selects the check drawable and any other value the uncheck drawable. The bitmap is decoded
     * and PNG-encoded again for every cell, because iText builds its image from encoded bytes;
     * scaleToFit keeps the aspect ratio inside a 25-point square.
     */
    private PdfPCell checkImg(int file) {

        Bitmap icon = null;
        if (file == 1) {
            icon = BitmapFactory.decodeResource(mcontext.getResources(), R.drawable.check);
        } else {
            icon = BitmapFactory.decodeResource(mcontext.getResources(), R.drawable.uncheck);
        }

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        icon.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] byteArray = stream.toByteArray();
        com.itextpdf.text.Image myImg = null;
        try {
            myImg = Image.getInstance(byteArray);
        } catch (BadElementException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        myImg.scaleToFit(25, 25);
        PdfPCell imageCell = new PdfPCell(myImg, false);
        imageCell.setBorder(Rectangle.TOP | Rectangle.BOTTOM | Rectangle.LEFT | Rectangle.RIGHT);
        imageCell.setHorizontalAlignment(Element.ALIGN_CENTER);
        return imageCell;
    }

    /**
     * Builds the same cell as checkImg, with the same four-side border and centring; the glossary
     * uses it for its symbol samples.
     */
    private PdfPCell checkImgNoBorder(int file) {

        Bitmap icon = null;
        if (file == 1) {
            icon = BitmapFactory.decodeResource(mcontext.getResources(), R.drawable.check);
        } else {
            icon = BitmapFactory.decodeResource(mcontext.getResources(), R.drawable.uncheck);
        }

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        icon.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] byteArray = stream.toByteArray();
        com.itextpdf.text.Image myImg = null;
        try {
            myImg = Image.getInstance(byteArray);
        } catch (BadElementException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        myImg.scaleToFit(25, 25);
        PdfPCell imageCell = new PdfPCell(myImg, false);
        imageCell.setBorder(Rectangle.TOP | Rectangle.BOTTOM | Rectangle.LEFT | Rectangle.RIGHT);
        imageCell.setHorizontalAlignment(Element.ALIGN_CENTER);
        return imageCell;
    }


    /**
     * Places the app logo, scaled to fit 80 by 80 points, right-aligned without a border. On an
     * image error the trace is printed and the empty cell created first is returned, so the header
     * row still gets its second cell.
     */
    private PdfPCell setLogo() {
        PdfPCell imageCell = new PdfPCell();
        try {
            Bitmap icon = BitmapFactory.decodeResource(mcontext.getResources(), R.drawable.heavylogo);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            icon.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] byteArray = stream.toByteArray();
            com.itextpdf.text.Image myImg = Image.getInstance(byteArray);
            myImg.scaleToFit(80, 80);
            imageCell = new PdfPCell(myImg, false);
            imageCell.setBorder(Rectangle.NO_BORDER);
            imageCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (BadElementException e) {
            e.printStackTrace();
        }

        return imageCell;
    }

    /**
     * A full-width single-column table whose only cell is black and at least 2 points tall,
     * drawing a horizontal rule.
     */
    private PdfPTable pdfLine() {
        PdfPTable table = new PdfPTable(1);
        table.setWidthPercentage(100f);
        PdfPCell maincontainerCell = new PdfPCell();
        maincontainerCell.setBorder(Rectangle.NO_BORDER);
        maincontainerCell.setHorizontalAlignment(Element.ALIGN_LEFT);
        maincontainerCell.setBackgroundColor(WebColors.getRGBColor("#" + "000000"));
        maincontainerCell.setMinimumHeight(2f);
        table.addCell(maincontainerCell);
        return table;

    }

    /**
     * Header cell: centred text on a light grey background, framed on all sides, with 5 points of
     * padding on the left and below.
     */
    private PdfPCell checkListHeader(String txt) {
        PdfPCell mainHeader = new PdfPCell(new Phrase(txt, subFont));
        BaseColor myColor = WebColors.getRGBColor("#" + "D3D3D3");
        mainHeader.setHorizontalAlignment(Element.ALIGN_CENTER);
        mainHeader.setBackgroundColor(myColor);
        mainHeader.setPaddingBottom(5f);
        mainHeader.setBorder(Rectangle.TOP | Rectangle.BOTTOM | Rectangle.LEFT | Rectangle.RIGHT);
        mainHeader.setPaddingLeft(5f);
        return mainHeader;
    }

    /**
     * Same look as checkListHeader; used for the row labels of the comment, downtime, operator,
     * shift and tyre pressure rows.
     */
    private PdfPCell commentLbl(String txt) {
        PdfPCell mainHeader = new PdfPCell(new Phrase(txt, subFont));
        BaseColor myColor = WebColors.getRGBColor("#" + "D3D3D3");
        mainHeader.setHorizontalAlignment(Element.ALIGN_CENTER);
        mainHeader.setBackgroundColor(myColor);
        mainHeader.setPaddingBottom(5f);
        mainHeader.setBorder(Rectangle.TOP | Rectangle.BOTTOM | Rectangle.LEFT | Rectangle.RIGHT);
        mainHeader.setPaddingLeft(5f);
        return mainHeader;
    }


    /**
     * Plain body cell, left-aligned and framed on all sides; callers pass a single space for an
     * empty slot so the box is still drawn.
     */
    private PdfPCell inspectionItem(String txt) {
        PdfPCell mainHeader = new PdfPCell(new Phrase(txt, subFont));
        mainHeader.setHorizontalAlignment(Element.ALIGN_LEFT);
        mainHeader.setPaddingBottom(5f);
        mainHeader.setBorder(Rectangle.TOP | Rectangle.BOTTOM | Rectangle.LEFT | Rectangle.RIGHT);
        mainHeader.setPaddingLeft(5f);
        return mainHeader;
    }

    /**
     * Centred version of inspectionItem, used for the NA and NI labels and for the empty weekly
     * cell.
     */
    private PdfPCell inspectionItemCenter(String txt) {
        PdfPCell mainHeader = new PdfPCell(new Phrase(txt, subFont));
        mainHeader.setHorizontalAlignment(Element.ALIGN_CENTER);
        mainHeader.setPaddingBottom(5f);
        mainHeader.setBorder(Rectangle.TOP | Rectangle.BOTTOM | Rectangle.LEFT | Rectangle.RIGHT);
        mainHeader.setPaddingLeft(5f);
        return mainHeader;
    }

    /**
     * Wraps a nested table in a borderless cell with no left or bottom padding, so stacked tables
     * sit flush; top and right padding keep iText's default.
     */
    private PdfPCell zerSpaceCell(PdfPTable pdfPTable) {
        PdfPCell mainHeader = new PdfPCell(pdfPTable);
        mainHeader.setHorizontalAlignment(Element.ALIGN_CENTER);
        mainHeader.setPaddingBottom(0);
        mainHeader.setBorder(Rectangle.NO_BORDER);
        mainHeader.setPaddingLeft(0);
        return mainHeader;
    }

    /**
     * Borderless, left-aligned text cell with 5 points of bottom padding.
     */
    private PdfPCell createBelowValueCell(String txt) {
        PdfPCell cell2 = new PdfPCell(new Phrase(txt, subFont));
        cell2.setBorder(Rectangle.NO_BORDER);
        cell2.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell2.setPaddingBottom(5f);
        return cell2;
    }

    /**
     * Borderless, centred caption in the 12-point bold font, used above and below the signature
     * image.
     */
    private PdfPCell boldHeading2(String txt) {
        PdfPCell mainHeader = new PdfPCell(new Phrase(txt, catFont));
        mainHeader.setBorder(Rectangle.NO_BORDER);
        mainHeader.setHorizontalAlignment(Element.ALIGN_CENTER);
        mainHeader.setPaddingBottom(5f);
        mainHeader.setPaddingLeft(5f);
        return mainHeader;
    }

    /**
     * Frames a nested table on all four sides with 5 points of padding on every side.
     */
    private PdfPCell pressureCell(PdfPTable pdfPTable) {
        PdfPCell mainHeader = new PdfPCell(pdfPTable);
        mainHeader.setHorizontalAlignment(Element.ALIGN_CENTER);
        mainHeader.setPadding(5f);
        mainHeader.setBorder(Rectangle.TOP | Rectangle.BOTTOM | Rectangle.LEFT | Rectangle.RIGHT);
        return mainHeader;
    }

    /**
     * Empty, borderless filler that keeps a six-column pressure row complete.
     */
    private PdfPCell blanckCell() {
        PdfPCell mainHeader = new PdfPCell();
        mainHeader.setHorizontalAlignment(Element.ALIGN_CENTER);
        mainHeader.setBorder(Rectangle.NO_BORDER);
        return mainHeader;
    }

    /**
     * Borderless, left-aligned unit label placed next to a pressure value; an empty string makes
     * it a plain filler.
     */
    private PdfPCell psiCell(String txt) {
        PdfPCell mainHeader = new PdfPCell(new Phrase(txt, subFont));
        mainHeader.setHorizontalAlignment(Element.ALIGN_LEFT);
        mainHeader.setBorder(Rectangle.NO_BORDER);
        return mainHeader;
    }

    /**
     * Borderless, centred label with 10 points of top padding, which pushes the text down within
     * its row.
     */
    private PdfPCell frontCell(String txt) {
        PdfPCell mainHeader = new PdfPCell(new Phrase(txt, subFont));
        mainHeader.setHorizontalAlignment(Element.ALIGN_CENTER);
        mainHeader.setPaddingTop(10f);
        mainHeader.setBorder(Rectangle.NO_BORDER);
        return mainHeader;
    }


    /**
     * Centred, fully framed cell for the added text in the fluid grid; its padding keeps iText's
     * default.
     */
    private PdfPCell addedCell(String txt) {
        PdfPCell mainHeader = new PdfPCell(new Phrase(txt, subFont));
        mainHeader.setHorizontalAlignment(Element.ALIGN_CENTER);
        mainHeader.setBorder(Rectangle.TOP | Rectangle.BOTTOM | Rectangle.LEFT | Rectangle.RIGHT);
        return mainHeader;
    }


    /**
     * Framed, left-aligned comment box. The 60-point minimum height keeps the box the same size
     * even when no notes were collected.
     */
    private PdfPCell commentBox(String txt) {
        PdfPCell mainHeader = new PdfPCell(new Phrase(txt, subFont));
        mainHeader.setHorizontalAlignment(Element.ALIGN_LEFT);
        mainHeader.setPaddingBottom(5f);
        mainHeader.setBorder(Rectangle.TOP | Rectangle.BOTTOM | Rectangle.LEFT | Rectangle.RIGHT);
        mainHeader.setPaddingLeft(5f);
        mainHeader.setMinimumHeight(60f);
        return mainHeader;
    }

    /**
     * Centred, framed cell for the 1-based item number at the start of each checklist row.
     */
    private PdfPCell sn(String txt) {
        PdfPCell mainHeader = new PdfPCell(new Phrase(txt, subFont));
        mainHeader.setHorizontalAlignment(Element.ALIGN_CENTER);
        mainHeader.setPaddingBottom(5f);
        mainHeader.setBorder(Rectangle.TOP | Rectangle.BOTTOM | Rectangle.LEFT | Rectangle.RIGHT);
        mainHeader.setPaddingLeft(5f);
        return mainHeader;
    }

    /**
     * Borderless, left-aligned text cell used for the vehicle details and the left footer text.
     */
    private PdfPCell userHeaderValue(String txt) {
        PdfPCell mainHeader = new PdfPCell(new Phrase(txt, subFont));
        mainHeader.setBorder(Rectangle.NO_BORDER);
        mainHeader.setHorizontalAlignment(Element.ALIGN_LEFT);
        mainHeader.setPaddingBottom(5f);
        mainHeader.setPaddingLeft(5f);
        return mainHeader;
    }

    /**
     * Page event that draws the header phrase at x 37, y 806, measured in points from the
     * lower-left corner of the page, on the under-content layer, so the page's own content paints
     * over it. The phrase drawn is whatever setHeader last stored.
     */
    public class Header extends PdfPageEventHelper {
        /**
         * The header text.
         */
        protected Phrase header;

        /**
         * Allows you to change the header.
         *
         * @param header the new header phrase
         */
        public void setHeader(Phrase header) {
            this.header = header;
        }

        /**
         * Adds the header.
         */
        public void onEndPage(PdfWriter writer, Document document) {
            // Left alignment with rotation 0 places the start of the phrase's baseline at that
            // point.
            ColumnText.showTextAligned(writer.getDirectContentUnder(),
                    Element.ALIGN_LEFT,
                    header,
                    37, 806, 0);
        }
    }


    /**
     * Page event that draws one given table at the end of every page. That table needs a total
     * width before the first page ends, which createTable provides through setTotalWidth.
     */
    public class FooterTable extends PdfPageEventHelper {
        /**
         * The table that will be used as the footer.
         */
        protected PdfPTable footer;

        /**
         * Initialize the footer.
         *
         * @param footer a PdfPTable
         */
        public FooterTable(PdfPTable footer) {
            // Keeps the caller's table itself, so changes made to it after registration appear on
            // pages that end later.
            this.footer = footer;
        }

        /**
         * Adds the footer table on every page.
         */
        public void onEndPage(PdfWriter writer, Document document) {
            // Rows 0 to -1 select every row; 36 and 64 are the x and y of the table's top-left
            // corner in points, and the table is drawn over the page content.
            footer.writeSelectedRows(0, -1, 36, 64, writer.getDirectContent());
        }
    }

}
