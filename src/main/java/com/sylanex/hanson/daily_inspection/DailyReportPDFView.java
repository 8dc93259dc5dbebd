/*
 * Builds a daily vehicle inspection report as an A3 PDF from one HVI_DailyInspection record,
 * stores the record in DailyDB, queues the file for a multipart upload and then shows a dialog
 * that can open it. The constructor runs everything in order: createPDF lays the report out
 * through createTable, which fills two page tables from lists parsed by iniDataArray, and savePdf
 * then stores, uploads and calls openPDF. A day slot is present when its digit appears in the
 * caret-separated daily-day string: 1 to 6 are the first six columns, and 0 is the seventh.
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
import android.widget.Toast;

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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.UploadNotificationConfig;

public class DailyReportPDFView {
    /**
     * Chooses the database call in savePdf. Only a value equal to "update", ignoring case, takes
     * the update path. Any other non-null value, including the default "insert", inserts a new
     * row.
     */
    String action = "insert";
    /**
     * Static, so every new report overwrites them for all instances. createTable assigns all three
     * before any cell is built with them.
     */
    private static Font smallBold1, subFont1, linkfont;
    /**
     * Item names recorded for each day slot. Slots 1 to 6 match day digits 1 to 6, and slot 7 is
     * filled when the day digit is 0. An item's position in its list is the index used to read its
     * status, note and added value from the parallel lists of the same slot.
     */
    ArrayList<String> checklistItem1 = new ArrayList<>(), checklistItem2 = new ArrayList<>(), checklistItem3 = new ArrayList<>(), checklistItem4 = new ArrayList<>(),
            checklistItem5 = new ArrayList<>(), checklistItem6 = new ArrayList<>(), checklistItem7 = new ArrayList<>();
    /**
     * Status codes parallel to the checklist lists. The table builders read them as follows: "1"
     * draws the check image in the first column of a day pair, "2" draws the uncheck image in the
     * second, "3" draws both, and any other value prints the NA text.
     */
    ArrayList<String> statusItem1 = new ArrayList<>(), statusItem2 = new ArrayList<>(), statusItem3 = new ArrayList<>(), statusItem4 = new ArrayList<>(),
            statusItem5 = new ArrayList<>(), statusItem6 = new ArrayList<>(), statusItem7 = new ArrayList<>();
    /**
     * Per-item notes parallel to the checklist lists. Each non-blank note is appended to the
     * comment box under its section, prefixed by the item's row number.
     */
    ArrayList<String> noteItem1 = new ArrayList<>(), noteItem2 = new ArrayList<>(), noteItem3 = new ArrayList<>(), noteItem4 = new ArrayList<>(),
            noteItem5 = new ArrayList<>(), noteItem6 = new ArrayList<>(), noteItem7 = new ArrayList<>();
    /**
     * Per-item added amounts parallel to the checklist lists. Only the fluid check table reads
     * them, printing the value in the second column of a day pair.
     */
    ArrayList<String> addedItem1 = new ArrayList<>(), addedItem2 = new ArrayList<>(), addedItem3 = new ArrayList<>(), addedItem4 = new ArrayList<>(),
            addedItem5 = new ArrayList<>(), addedItem6 = new ArrayList<>(), addedItem7 = new ArrayList<>();
    /**
     * Per-day header values read by fixed position. Unlike the checklist lists, these are not
     * indexed by item.
     */
    ArrayList<String> dayItem1 = new ArrayList<>(), dayItem2 = new ArrayList<>(), dayItem3 = new ArrayList<>(), dayItem4 = new ArrayList<>(),
            dayItem5 = new ArrayList<>(), dayItem6 = new ArrayList<>(), dayItem7 = new ArrayList<>();
    /**
     * Used for resources, preferences, the database, the upload request and dialogs. openPDF casts
     * it to Activity, so the caller must pass an Activity.
     */
    Context mcontext;
    /**
     * Set by createPDF and read by savePdf and openPDF. Because it is static, the path of the most
     * recently created report is visible to every instance.
     */
    private static String pdfFilePath = "";
    public static String tempDir;
    PdfPTable table;
    /**
     * The source record. savePdf writes the generated file path into it before it is inserted or
     * updated.
     */
    private HVI_DailyInspection mList;
    /**
     * Page-one section table: title, vehicle details with logo, the day, date and meter rows, the
     * walk-around checks and the in-cab checks, each followed by its comment box.
     */
    PdfPTable tablePage1;
    /**
     * Page-two section table: fluid checks, the downtime, comment, operator and shift rows, weekly
     * checks and the tyre pressure diagram.
     */
    PdfPTable tablePage2;
    /**
     * Kept as a field so createTable can register the footer page event after the document has
     * already been opened.
     */
    PdfWriter writer;
    /**
     * Created in createTable. The cell helpers read subFont and catFont, so every helper call must
     * come after createTable has assigned them.
     */
    private Font catFont, catFont2, catFontHead, catFontWhite;
    private Font subFont;

    /**
     * Runs the whole sequence synchronously on the calling thread: make the folder, write the PDF,
     * store the record, queue the upload and show the dialog. action must not be null, because
     * savePdf calls equalsIgnoreCase on it.
     */
    public DailyReportPDFView(Context context, HVI_DailyInspection List,String action) {
        // The folder sits under the external storage root. It is static, so every instance writes
        // into the same place.
        tempDir = Environment.getExternalStorageDirectory() + "/Heavy Vehicle Inspection/" + "DailyPDF/";
        mcontext = context;
        // The folder is created up front so the FileOutputStream in createPDF can create its file.
        // The result of mkdirs is not checked.
        File dir = new File(tempDir);
        if (!dir.exists())
            dir.mkdirs();
        this.action = action;
        mList = List;
        // createPDF must come first, because savePdf reads the static path that createPDF sets.
        createPDF();
        savePdf();
    }

    /**
     * Records the file path on the inspection and then chooses the database update path or the
     * insert path. Both paths go on to the upload and the dialog.
     */
    private void savePdf() {
        // Done before the database call so the stored row refers to the file just written.
        mList.setFile_path(pdfFilePath);

        // Case is ignored, so "UPDATE" or "Update" also update. Every other string falls through
        // to insert.
        if (action.equalsIgnoreCase("update")) {
            uploadUpdate(pdfFilePath);
        } else {
            uploadInsert(pdfFilePath);
        }
    }

    /**
     * Inserts the record, queues the upload of the PDF and shows the result dialog, in that order.
     * The database insert happens first and stays in place even when the upload cannot be started.
     */
    private void uploadInsert(String pdfFilePath) {
        String encodedemail = mList.getUser_email().replaceAll("[@.]", "");
        DailyDB eqsDb = new DailyDB(mcontext);
        eqsDb.insert(mList);


        try {
            // The notification shows one title for every upload state, and autoClear removes the
            // notification once the upload completes.
            UploadNotificationConfig config = new UploadNotificationConfig();
            config.getCompleted().autoClear = true;
            config.setTitleForAllStatuses(mcontext.getString(R.string.report_uploading));
            // A fresh random id per call, so each report is queued as a separate upload request
            // rather than replacing an earlier one.
            String UUID_req = UUID.randomUUID().toString();
            // Sends the file as the multipart part "pdf", with text parts "name" (the record's
            // blob name) and "email" (the stripped address). Up to five retries are allowed, and
            // the upload runs in the upload service after startUpload returns.
            new MultipartUploadRequest(mcontext, UUID_req, "https://fleetreports.example/upload/daily.php")
                    .addFileToUpload(pdfFilePath, "pdf") //Adding file
                    .addParameter("name", mList.getBlob_name()) //Adding text parameter to the request
                    .addParameter("email", encodedemail)
                    .setNotificationConfig(config)
                    .setMaxRetries(5)
                    .startUpload(); //Starting the upload
        } catch (Exception exc) {
            // Any error while building or starting the request only shows a short toast with its
            // message. Execution still continues to the dialog.
            Toast.makeText(mcontext, exc.getMessage(), Toast.LENGTH_SHORT).show();
        }
        // Called whether or not the upload started, so the dialog can appear while the upload is
        // still running.
        openPDF();
    }

    /**
     * Same steps as uploadInsert, except that the existing database row is updated instead of a
     * new one being inserted. The upload and the dialog are identical.
     */
    private void uploadUpdate(String pdfFilePath) {
        String encodedemail = mList.getUser_email().replaceAll("[@.]", "");
        DailyDB eDb = new DailyDB(mcontext);
       eDb.update(mList);


        try {
            UploadNotificationConfig config = new UploadNotificationConfig();
            config.getCompleted().autoClear = true;
            config.setTitleForAllStatuses(mcontext.getString(R.string.report_uploading));
            String UUID_req = UUID.randomUUID().toString();
            new MultipartUploadRequest(mcontext, UUID_req, "https://fleetreports.example/upload/daily.php")
                    .addFileToUpload(pdfFilePath, "pdf") //Adding file
                    .addParameter("name", mList.getBlob_name()) //Adding text parameter to the request
                    .addParameter("email", encodedemail)
                    .setNotificationConfig(config)
                    .setMaxRetries(5)
                    .startUpload(); //Starting the upload
        } catch (Exception exc) {
            // An error starting the upload only produces a toast. The updated row stays in the
            // database.
            Toast.makeText(mcontext, exc.getMessage(), Toast.LENGTH_SHORT).show();
        }
        openPDF();
    }

    /**
     * Shows a blocking dialog on the UI thread. When a PDF viewer exists and the file is present,
     * it offers to open the report; otherwise it reports that no viewer was found. Every button
     * ends by restarting MainActivity.
     */
    private void openPDF() {
        // Final so the click listener created below can still reach it after this method returns.
        final File file = new File(pdfFilePath);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= 24) {
            builder.detectFileUriExposure();
        }
        PackageManager packageManager = mcontext.getPackageManager();
        // A probe intent carrying only the MIME type, used to ask the package manager whether any
        // installed activity can display a PDF.
        Intent testIntent = new Intent(Intent.ACTION_VIEW);
        testIntent.setType("application/pdf");
        // Both conditions must hold for the success dialog. A missing file, for example one
        // removed after a failure in createPDF, leads to the "No PDF viewer found" dialog even
        // when a viewer is installed.
        if (packageManager.queryIntentActivities(testIntent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0
                && file.isFile()) {
            ((Activity) mcontext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Not cancelable, so the user has to press one of the two buttons, and both of
                    // them leave this screen for MainActivity.
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mcontext)
                            .setIcon(R.drawable.ic_success_alert)
                            .setTitle(R.string.success)
                            .setMessage("Daily inspection report generated")
                            .setCancelable(false)
                            .setPositiveButton(mcontext.getString(R.string.view_report), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // return to the main screen, then open the report in a PDF viewer
                                    Intent intent = new Intent(mcontext, MainActivity.class);
                                    // NEW_TASK together with CLEAR_TASK clears the existing task,
                                    // so the back button cannot return to the inspection screens
                                    // once the report has been made.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    mcontext.startActivity(intent);
                                    // The viewer is started after MainActivity, so it opens on top
                                    // of the fresh main screen. It receives a plain file URI of
                                    // the report.
                                    Intent target = new Intent(Intent.ACTION_VIEW);
                                    target.setDataAndType(Uri.fromFile(file), "application/pdf");
                                    // NEW_TASK is set because the activity is launched through the
                                    // stored context.
                                    target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    mcontext.startActivity(target);
                                }
                            })
                            .setNegativeButton(mcontext.getString(R.string.back), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // return to the main screen
                                    Intent intent = new Intent(mcontext, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    mcontext.startActivity(intent);
                                }
                            });
                    // create alert dialog
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    // show it
                    alertDialog.show();

                }
            });

        } else {
            ((Activity) mcontext).runOnUiThread(new Runnable() {
                // Fallback dialog. Its only button returns to a fresh MainActivity, clearing the
                // task in the same way as the success dialog.
                @Override
                public void run() {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mcontext)
                            .setIcon(R.drawable.ic_failed_alert)
                            .setTitle(R.string.alert)
                            .setMessage("No PDF viewer found")
                            .setCancelable(false)
                            .setPositiveButton(mcontext.getString(R.string.back), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // return to the main screen
                                    Intent intent = new Intent(mcontext, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    mcontext.startActivity(intent);
                                }
                            });
                    // create alert dialog
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    // show it
                    alertDialog.show();


                }
            });

        }
    }

    /**
     * Writes the whole report to a new timestamped file in tempDir. It registers the header event,
     * opens the document, adds content and closes it, and on any exception it closes the stream
     * and deletes the partial file.
     */
    private void createPDF() {
        // The time is in whole seconds, so the file is named like "HVI_DailyReport_<seconds>.pdf".
        // Two reports started within the same second share a name, and the later one overwrites
        // the earlier.
        String timeStamp = Long.toString(System.currentTimeMillis() / 1000L);
        pdfFilePath = tempDir + "HVI_DailyReport_" + timeStamp + ".pdf";
        FileOutputStream fos = null;
        try {
            // A3 portrait with margins in points: 18 left, 18 right, 18 top and 36 bottom.
            Document document1 = new Document(PageSize.A3, 18, 18, 18, 36);
            fos = new FileOutputStream(pdfFilePath);
            // The writer is tied to the open stream. Closing the document later flushes it and
            // closes that stream.
            writer = PdfWriter.getInstance(document1, fos);
            // Registered before open so its onEndPage runs for every page, including the first.
            Header hdr = new Header();
            writer.setPageEvent(hdr);
            document1.open();
            addContent(document1);
            // close writes the finished file. If anything above throws, close is skipped and the
            // incomplete file is removed, so it is neither uploaded nor offered to the viewer.
            document1.close();
        } catch (Exception e) {
            // Catches every Exception, including runtime ones such as an index out of range from a
            // short day or pressure list, so any layout error ends with the cleanup below.
            e.printStackTrace();
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
            new File(pdfFilePath).delete();
        }
    }

    /**
     * Wraps the whole report table in one Paragraph and adds it to the document in a single add
     * call.
     */
    private void addContent(Document document) throws DocumentException,
            IOException {


        new Paragraph("", subFont);

        Paragraph paragraph = new Paragraph();


        // createTable puts the complete main table into the paragraph before the paragraph reaches
        // the document.
        createTable(paragraph);
        document.add(paragraph);


    }

    /**
     * Builds fonts, the title and vehicle block, both page tables, the legend with signature block
     * and the footer page event, then adds the main table to the given paragraph. It reads the
     * footer texts from the "HVI" preferences, falling back to string resources.
     */
    private void createTable(Paragraph subCatPart) throws DocumentException, IOException {
        table = new PdfPTable(1);
        table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        // set Table width in percentage
        table.setWidthPercentage(100);
        // Private preferences named "HVI". Each footer value falls back to a string resource when
        // the key has never been saved.
        SharedPreferences sharedpref = mcontext.getSharedPreferences("HVI", Context.MODE_PRIVATE);
        String logo = sharedpref.getString("logo", "https://fleetreports.example/upload/logo/logo.png");
        String fontSize = sharedpref.getString("fontSize", mcontext.getString(R.string.small));
        String leftFooter = sharedpref.getString("leftFooter", mcontext.getString(R.string.jrs_innovation));
        String rightFooter = sharedpref.getString("rightFooter", mcontext.getString(R.string.officeAddress));
        // All sizes are in points. Every cell helper uses subFont (12 normal), and boldHeading2
        // uses catFont (12 bold).
        catFontWhite =new Font(Font.FontFamily.TIMES_ROMAN,12,Font.BOLD);

        catFont = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.BOLD);

        catFont2 = new Font(Font.FontFamily.TIMES_ROMAN, 14, Font.BOLD);
        catFontHead = new Font(Font.FontFamily.TIMES_ROMAN, 18, Font.BOLD);
        subFont = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.NORMAL);

        subFont1 = new Font(Font.FontFamily.TIMES_ROMAN, 14,
                Font.ITALIC);
        smallBold1 = new Font(Font.FontFamily.TIMES_ROMAN, 10,
                Font.NORMAL);
        linkfont = new Font(Font.FontFamily.TIMES_ROMAN, 14,
                Font.BOLD);

        // One-column outer table. Page one, page two and the legend row are stacked in it in that
        // order.
        PdfPTable mianTable = new PdfPTable(1);
        mianTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        mianTable.setWidthPercentage(100);

        //1st table
        tablePage1 = new PdfPTable(1);
        // set Table width in percentage
        tablePage1.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        tablePage1.setWidthPercentage(100);

        //page 2
        tablePage2 = new PdfPTable(1);
        tablePage2.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        // set Table width in percentage
        tablePage2.setWidthPercentage(100);

        //Table 2nd main
        //1st row
        PdfPTable header = new PdfPTable(1);
        PdfPCell header1 = new PdfPCell(new Phrase(mcontext.getString(R.string.daily_equipment_inspection_report), catFontHead));
        header1.setBorder(Rectangle.NO_BORDER);
        header1.setVerticalAlignment(0);
        header1.setBackgroundColor(WebColors.getRGBColor("#ffffff"));
        header.addCell(header1);
        tablePage1.addCell(header);
        // A string cell containing only a newline works as a blank spacer row between blocks.
        tablePage1.addCell("\n");
        //2nd row
        PdfPTable row2 = new PdfPTable(2);
        row2.setHorizontalAlignment(Element.ALIGN_CENTER);
        row2.getDefaultCell().setBorder(Rectangle.NO_BORDER);

        //2nd row value1
        PdfPTable userdetails = new PdfPTable(1);
        userdetails.setHorizontalAlignment(PdfPCell.ALIGN_LEFT);
        // Each line is the localized label, " : " and the record's value. Values are concatenated
        // as they are, so a null prints as "null".
        userdetails.addCell(userHeaderValue(mcontext.getString(R.string.report_no) + " : " + mList.getReport_number()));
        userdetails.addCell(userHeaderValue(mcontext.getString(R.string.vehicle_name) + " : " + mList.getVehicleName() ));
        userdetails.addCell(userHeaderValue(mcontext.getString(R.string.vehicle_no) + " : " + mList.getVehicle_number()));
        userdetails.addCell(userHeaderValue(mcontext.getString(R.string.vin_no) + " :  " +  mList.getVin_number()));
        row2.addCell(userdetails);

        //2nd row value2
        PdfPCell logo1 = setLogo();
        row2.addCell(logo1);
        tablePage1.addCell(row2);
        tablePage1.addCell("\n");

        // iniDataArray must run first, because the section builders read the lists it fills. Page
        // one receives sections 1, 2 and 4, and page two receives 3, 5, 6 and 7. Cells are
        // appended in call order, so reordering calls within a page moves those sections.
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
            // A DocumentException skips the remaining sections but still produces a document.
            // Runtime errors are not caught here and reach createPDF, which deletes the file.
            e.printStackTrace();
        }


        // The page tables are wrapped after every section has been appended to them.
        mianTable.addCell(tablePage1);
        mianTable.addCell(tablePage2);


        //row Key
        PdfPTable keyRow = new PdfPTable(3);
        keyRow.setHorizontalAlignment(Element.ALIGN_RIGHT);
        keyRow.getDefaultCell().setBorder(Rectangle.NO_BORDER);

        // Inner table
        PdfPTable Key = new PdfPTable(3);
        Key.setHorizontalAlignment(Element.ALIGN_RIGHT);
        float[] key1 = new float[]{2, 2, 6};
        Key.setWidths(key1);
        // The first row is two blanks and the glossary heading. Every later row adds exactly three
        // cells, so the rows stay aligned.
        Key.addCell("");
        Key.addCell("");
        Key.addCell(checkListHeader(mcontext.getString(R.string.glossary)));
        // The legend mirrors the status codes: the check image alone means status "1", the uncheck
        // image alone means "2", and both together mean "3".
        Key.addCell(checkImgNoBorder(1));
        Key.addCell("");
        Key.addCell(mcontext.getString(R.string.ok_goo_working));

        Key.addCell(checkImgNoBorder(2));
        Key.addCell("");
        Key.addCell(mcontext.getString(R.string.faulty_repair_replace));

        Key.addCell(checkImgNoBorder(1));
        Key.addCell(checkImgNoBorder(2));
        Key.addCell(mcontext.getString(R.string.faulty_but_working));

        // The NA and NI rows show the same strings the section tables print for an unmatched
        // status code and for an item not recorded on a present day.
        Key.addCell(inspectionItemCenter(mcontext.getString(R.string.na)));
        Key.addCell("");
        Key.addCell(mcontext.getString(R.string.not_applicable));

        Key.addCell(inspectionItemCenter(mcontext.getString(R.string.ni)));
        Key.addCell("");
        Key.addCell(mcontext.getString(R.string.not_inspected));
        keyRow.addCell(Key);

        //Signature Block
        keyRow.addCell(""); //Empty Cell to separate Key and sign area
        // A label row followed by an empty row, which leaves room for a signature below the
        // "submitted by" heading.
        PdfPTable submitBlock = new PdfPTable(1);
        submitBlock.setHorizontalAlignment(Element.ALIGN_CENTER);
        submitBlock.addCell(boldHeading2(mcontext.getString(R.string.submited_by)));
        submitBlock.addCell(boldHeading2(""));
        keyRow.addCell(submitBlock);

        mianTable.addCell(keyRow);

        //Footer

        //FooterTable
        PdfPTable table1 = new PdfPTable(2);
        table1.setTotalWidth(800);
        table1.setHorizontalAlignment(Element.ALIGN_RIGHT);
        table1.getDefaultCell().setBorder(Rectangle.NO_BORDER);

        // The right-hand footer text is used both as the visible text and as the link target.
        Anchor anchor = new Anchor(rightFooter, smallBold1);
        anchor.setReference(rightFooter);

        // A thin black rule spanning both columns sits above the two footer texts.
        PdfPCell footerLine = new PdfPCell(pdfLine());
        footerLine.setColspan(2);
        table1.addCell(footerLine);
        // The left footer cell is the report19 string joined directly to the left footer text,
        // with no separator added.
        table1.addCell(userHeaderValue(mcontext.getString(R.string.report19) + leftFooter));
        linkfont.setColor(BaseColor.BLUE);
        PdfPCell anchorCell = new PdfPCell(anchor);
        anchorCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        anchorCell.setBorder(Rectangle.NO_BORDER);
        table1.addCell(anchorCell);
        // Registered after the document was opened but before the first page ends. iText forwards
        // to every registered page event, so both the header and this footer run on each page.
        FooterTable footerTable = new FooterTable(table1);
        writer.setPageEvent(footerTable);
        // The only place where the built layout reaches the paragraph that addContent adds to the
        // document.
        subCatPart.add(mianTable);
    }

    /**
     * Page event that draws the phrase stored through setHeader on each page, left-aligned at x
     * 37, y 806, with no rotation. It draws on the layer under the page content.
     */
    public class Header extends PdfPageEventHelper {
        protected Phrase header;

        public void setHeader(Phrase value) {
            this.header = value;
        }

        @Override
        public void onEndPage(PdfWriter writer,
                              Document document) {
            ColumnText.showTextAligned(writer.getDirectContentUnder(),
                    Element.ALIGN_LEFT, header, 37, 806, 0);
        }
    }

    /**
     * Page event that draws the same prepared footer table at the bottom of every page as the page
     * ends.
     */
    public class FooterTable extends PdfPageEventHelper {
        protected PdfPTable footer;

        public FooterTable(PdfPTable footer) {
            this.footer = footer;
        }

        @Override
        public void onEndPage(PdfWriter writer,
                              Document document) {
            // Rows 0 to -1 mean all rows. The table's top-left corner goes to x 36, y 64, measured
            // from the page's bottom-left, on the content layer above the body.
            footer.writeSelectedRows(0,
                    -1, 36, 64, writer.getDirectContent());
        }
    }

    /**
     * Fills the per-slot lists for each day digit present in the daily-day string. Days that are
     * absent keep the empty lists from their declarations, and the section builders never read
     * them because they check the day list first.
     */
    private void iniDataArray() {
        // One or more carets count as one separator. For example "1^^3^0" gives ["1","3","0"], so
        // slots 1, 3 and 7 are filled.
        List<String> dayList = Arrays.asList(mList.getDaily_day().split("\\^+"));
        if (dayList.contains("1")) {
            // These splits have no limit, so trailing empty strings are dropped. The note lists
            // use a negative limit and keep them. Status and added values are read at the same
            // index as the item's name here.
            checklistItem1 = ArrayUtils.toArrayList(mList.getChecklist1().split("\\^"));
            statusItem1 = ArrayUtils.toArrayList(mList.getStatus1().split("\\^"));
            noteItem1 = ArrayUtils.toArrayList(mList.getNote1().split("\\^", -1));
            addedItem1 = ArrayUtils.toArrayList(mList.getAdded1().split("\\^"));
            // The day list is read by fixed position elsewhere: 0 is the date, 1 the meter
            // reading, 2 downtime, 3 the day comment, 4 the operator and 5 the shift. A listed day
            // needs all six entries. The negative limit keeps trailing empty strings, so a blank
            // shift or operator still has its entry.
            dayItem1 = ArrayUtils.toArrayList(mList.getMonday().split("\\^", -1));
        }
        // Day digit 2 fills the second slot from the Tuesday field and the second set of checklist
        // fields.
        if (dayList.contains("2")) {
            checklistItem2 = ArrayUtils.toArrayList(mList.getChecklist2().split("\\^"));
            statusItem2 = ArrayUtils.toArrayList(mList.getStatus2().split("\\^"));
            noteItem2 = ArrayUtils.toArrayList(mList.getNote2().split("\\^", -1));
            addedItem2 = ArrayUtils.toArrayList(mList.getAdded2().split("\\^"));
            dayItem2 = ArrayUtils.toArrayList(mList.getTuesday().split("\\^", -1));

        }
        if (dayList.contains("3")) {
            checklistItem3 = ArrayUtils.toArrayList(mList.getChecklist3().split("\\^"));
            statusItem3 = ArrayUtils.toArrayList(mList.getStatus3().split("\\^"));
            noteItem3 = ArrayUtils.toArrayList(mList.getNote3().split("\\^", -1));
            addedItem3 = ArrayUtils.toArrayList(mList.getAdded3().split("\\^"));
            dayItem3 = ArrayUtils.toArrayList(mList.getWednesday().split("\\^", -1));
        }
        // Day digit 4 fills the fourth slot from the Thursday field.
        if (dayList.contains("4")) {
            checklistItem4 = ArrayUtils.toArrayList(mList.getChecklist4().split("\\^"));
            statusItem4 = ArrayUtils.toArrayList(mList.getStatus4().split("\\^"));
            noteItem4 = ArrayUtils.toArrayList(mList.getNote4().split("\\^", -1));
            addedItem4 = ArrayUtils.toArrayList(mList.getAdded4().split("\\^"));
            dayItem4 = ArrayUtils.toArrayList(mList.getThursday().split("\\^", -1));
        }
        if (dayList.contains("5")) {
            checklistItem5 = ArrayUtils.toArrayList(mList.getChecklist5().split("\\^"));
            statusItem5 = ArrayUtils.toArrayList(mList.getStatus5().split("\\^"));
            noteItem5 = ArrayUtils.toArrayList(mList.getNote5().split("\\^", -1));
            addedItem5 = ArrayUtils.toArrayList(mList.getAdded5().split("\\^"));
            dayItem5 = ArrayUtils.toArrayList(mList.getFriday().split("\\^", -1));

        }
        // Day digit 6 fills the sixth slot from the Saturday field.
        if (dayList.contains("6")) {
            checklistItem6 = ArrayUtils.toArrayList(mList.getChecklist6().split("\\^"));
            statusItem6 = ArrayUtils.toArrayList(mList.getStatus6().split("\\^"));
            noteItem6 = ArrayUtils.toArrayList(mList.getNote6().split("\\^", -1));
            addedItem6 = ArrayUtils.toArrayList(mList.getAdded6().split("\\^"));
            dayItem6 = ArrayUtils.toArrayList(mList.getSaturday().split("\\^", -1));

        }
        // Day digit 0, not 7, fills the seventh slot from the Sunday field and the seventh set of
        // fields. Its values are drawn in the last day column.
        if (dayList.contains("0")) {
            checklistItem7 = ArrayUtils.toArrayList(mList.getChecklist7().split("\\^"));
            statusItem7 = ArrayUtils.toArrayList(mList.getStatus7().split("\\^"));
            noteItem7 = ArrayUtils.toArrayList(mList.getNote7().split("\\^", -1));
            addedItem7 = ArrayUtils.toArrayList(mList.getAdded7().split("\\^"));
            dayItem7 = ArrayUtils.toArrayList(mList.getSunday().split("\\^", -1));

        }

    }

    /**
     * Builds three eight-column rows on page one: day headings, dates, and meter readings. Each
     * present day supplies positions 0 and 1 of its day list, and each absent day gets blank
     * cells.
     */
    private void addDataToCell1() throws DocumentException {

        //1st day row
        PdfPTable dayTable = new PdfPTable(8);
        dayTable.setHorizontalAlignment(Element.ALIGN_CENTER);
        // Weights 3 plus seven times 1 total 10, so the label column takes 30% and each day column
        // 10%.
        float[] day = new float[]{3, 1, 1, 1, 1, 1, 1, 1};
        dayTable.setWidths(day);
        dayTable.addCell(checkListHeader(mcontext.getString(R.string.day)));
        dayTable.addCell(checkListHeader(mcontext.getString(R.string.day1)));
        dayTable.addCell(checkListHeader(mcontext.getString(R.string.day2)));
        dayTable.addCell(checkListHeader(mcontext.getString(R.string.day3)));
        dayTable.addCell(checkListHeader(mcontext.getString(R.string.day4)));
        dayTable.addCell(checkListHeader(mcontext.getString(R.string.day5)));
        dayTable.addCell(checkListHeader(mcontext.getString(R.string.day6)));
        dayTable.addCell(checkListHeader(mcontext.getString(R.string.day7)));

        //Date Table
        PdfPTable dateTable = new PdfPTable(8);
        dateTable.setHorizontalAlignment(Element.ALIGN_CENTER);
        float[] dateList = new float[]{3, 1, 1, 1, 1, 1, 1, 1};
        dateTable.setWidths(dateList);
        dateTable.addCell(checkListHeader(mcontext.getString(R.string.date)));

        //Meter Reading Table
        PdfPTable meterTable = new PdfPTable(8);
        meterTable.setHorizontalAlignment(Element.ALIGN_CENTER);
        float[] mList1 = new float[]{3, 1, 1, 1, 1, 1, 1, 1};
        meterTable.setWidths(mList1);
        meterTable.addCell(checkListHeader(mcontext.getString(R.string.meter_reading)));

        // Recomputed the same way as in iniDataArray, so the slots drawn here are exactly the ones
        // that were filled.
        List<String> dayList = Arrays.asList(mList.getDaily_day().split("\\^+"));
        if (dayList.contains("1")) {
            // Position 0 is the date and position 1 the meter reading. A present day whose list
            // has fewer than two entries throws here.
            dateTable.addCell(inspectionItem("" + dayItem1.get(0)));
            meterTable.addCell(inspectionItem("" + dayItem1.get(1)));
        } else {
            // A single space keeps the cell the same style and height as the filled ones, and
            // every row keeps its eight cells.
            dateTable.addCell(inspectionItem(" "));
            meterTable.addCell(inspectionItem(" "));
        }
        if (dayList.contains("2")) {
            dateTable.addCell(inspectionItem("" + dayItem2.get(0)));
            meterTable.addCell(inspectionItem("" + dayItem2.get(1)));
        } else {
            dateTable.addCell(inspectionItem(" "));
            meterTable.addCell(inspectionItem(" "));
        }
        if (dayList.contains("3")) {
            dateTable.addCell(inspectionItem("" + dayItem3.get(0)));
            meterTable.addCell(inspectionItem("" + dayItem3.get(1)));
        } else {
            dateTable.addCell(inspectionItem(" "));
            meterTable.addCell(inspectionItem(" "));
        }
        if (dayList.contains("4")) {
            dateTable.addCell(inspectionItem("" + dayItem4.get(0)));
            meterTable.addCell(inspectionItem("" + dayItem4.get(1)));
        } else {
            dateTable.addCell(inspectionItem(" "));
            meterTable.addCell(inspectionItem(" "));
        }
        if (dayList.contains("5")) {
            dateTable.addCell(inspectionItem("" + dayItem5.get(0)));
            meterTable.addCell(inspectionItem("" + dayItem5.get(1)));
        } else {
            dateTable.addCell(inspectionItem(" "));
            meterTable.addCell(inspectionItem(" "));
        }
        if (dayList.contains("6")) {
            dateTable.addCell(inspectionItem("" + dayItem6.get(0)));
            meterTable.addCell(inspectionItem("" + dayItem6.get(1)));
        } else {
            dateTable.addCell(inspectionItem(" "));
            meterTable.addCell(inspectionItem(" "));
        }
        // The seventh column is chosen by digit 0 and read from the seventh slot.
        if (dayList.contains("0")) {
            dateTable.addCell(inspectionItem("" + dayItem7.get(0)));
            meterTable.addCell(inspectionItem("" + dayItem7.get(1)));
        } else {
            dateTable.addCell(inspectionItem(" "));
            meterTable.addCell(inspectionItem(" "));
        }

        // Wrapped with no border or padding so the three rows sit flush and their columns line up.
        tablePage1.addCell(zerSpaceCell(dayTable));
        tablePage1.addCell(zerSpaceCell(dateTable));
        tablePage1.addCell(zerSpaceCell(meterTable));
    }

    /**
     * Builds the walk-around check grid for page one, with one row per entry of the resource
     * array, followed by a comment box. The box collects every non-blank note found for these
     * items on every present day.
     */
    private void addDataToCell2() throws DocumentException {
        List<String> dayList = Arrays.asList(mList.getDaily_day().split("\\^+"));

        int i = 0;
        // The resource array fixes both the row order and the item numbers used in the comment
        // text. It comes from the current locale's resources.
        ArrayList<String> cabCheck = ArrayUtils.toArrayList(mcontext.getResources().getStringArray(R.array.pre_start_walk_around_checks));
        PdfPTable checkListTable = new PdfPTable(16);
        checkListTable.setHorizontalAlignment(Element.ALIGN_CENTER);
        // Weights total 100 (3 + 27 + 14 × 5), so the number column takes 3%, the item name 27%,
        // and each of the fourteen day columns 5%.
        float[] daysList1 = new float[]{3, 27, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5};
        checkListTable.setWidths(daysList1);
        // 2nd row
        String comment = "";
        // Header row: number, section title, and then an OK/faulty pair for each of the seven day
        // slots, which makes sixteen cells.
        checkListTable.addCell(checkListHeader(mcontext.getString(R.string.sn)));
        checkListTable.addCell(checkListHeader(mcontext.getString(R.string.pre_walk_start)));
        checkListTable.addCell(checkListHeader(mcontext.getString(R.string.ok)));
        checkListTable.addCell(checkListHeader(mcontext.getString(R.string.faulty)));
        checkListTable.addCell(checkListHeader(mcontext.getString(R.string.ok)));
        checkListTable.addCell(checkListHeader(mcontext.getString(R.string.faulty)));
        checkListTable.addCell(checkListHeader(mcontext.getString(R.string.ok)));
        checkListTable.addCell(checkListHeader(mcontext.getString(R.string.faulty)));
        checkListTable.addCell(checkListHeader(mcontext.getString(R.string.ok)));
        checkListTable.addCell(checkListHeader(mcontext.getString(R.string.faulty)));
        checkListTable.addCell(checkListHeader(mcontext.getString(R.string.ok)));
        checkListTable.addCell(checkListHeader(mcontext.getString(R.string.faulty)));
        checkListTable.addCell(checkListHeader(mcontext.getString(R.string.ok)));
        checkListTable.addCell(checkListHeader(mcontext.getString(R.string.faulty)));
        checkListTable.addCell(checkListHeader(mcontext.getString(R.string.ok)));
        checkListTable.addCell(checkListHeader(mcontext.getString(R.string.faulty)));
        // 3rd row
        for (i = 0; i < cabCheck.size(); i++) {
            checkListTable.addCell(sn((i + 1) + ""));
            checkListTable.addCell(inspectionItem(cabCheck.get(i) + ""));
            if (dayList.contains("1")) {
                // Matching is by exact text, so a stored item name must equal the current resource
                // wording. An item stored under other wording shows as not inspected.
                if (checklistItem1.contains(cabCheck.get(i))) {
                    // indexOf returns the first match, so if a name is stored twice, only its
                    // first status, note and added value are used.
                    if (statusItem1.get(checklistItem1.indexOf(cabCheck.get(i))).equalsIgnoreCase("1")) {
                        checkListTable.addCell(checkImg(1));
                        checkListTable.addCell(inspectionItem(" "));
                    } else if (statusItem1.get(checklistItem1.indexOf(cabCheck.get(i))).equalsIgnoreCase("2")) {
                        checkListTable.addCell(inspectionItem(" "));
                        checkListTable.addCell(checkImg(2));

                    } else if (statusItem1.get(checklistItem1.indexOf(cabCheck.get(i))).equalsIgnoreCase("3")) {
                        // Status "3" draws both images, matching the legend row for faulty but
                        // still working.
                        checkListTable.addCell(checkImg(1));
                        checkListTable.addCell(checkImg(2));
                    } else {
                        // Any status other than "1", "2" or "3" prints NA in the first cell of the
                        // pair.
                        checkListTable.addCell(inspectionItemCenter(mcontext.getString(R.string.na)));
                        checkListTable.addCell(inspectionItem(" "));
                    }
                    // noteItem1 must reach this index. The notes are split with a negative limit,
                    // so blank trailing notes are kept and the list stays as long as
                    // checklistItem1.
                    String mCom=noteItem1.get(checklistItem1.indexOf(cabCheck.get(i)));
                    // Blank or whitespace-only notes are skipped. For example, a note "loose" on
                    // item 3 appends " 3.loose", and the same note on two days appears twice.
                    if(!mCom.trim().isEmpty()) {
                        comment += " " + (i + 1) + "." + mCom;
                    }
                } else {
                    // The day was recorded but this item was not in its list, so the pair shows
                    // the not-inspected text.
                    checkListTable.addCell(inspectionItemCenter(mcontext.getString(R.string.ni)));
                    checkListTable.addCell(inspectionItem(" "));
                }
            } else {
                // The day is absent, so both cells of the pair stay blank.
                checkListTable.addCell(inspectionItem(" "));
                checkListTable.addCell(inspectionItem(" "));
            }
            // Second day slot, using the second set of lists. A note found here is numbered by
            // item, not by day, so it cannot be told apart from the same item's note on another
            // day.
            if (dayList.contains("2")) {
                if (checklistItem2.contains(cabCheck.get(i))) {
                    if (statusItem2.get(checklistItem2.indexOf(cabCheck.get(i))).equalsIgnoreCase("1")) {
                        checkListTable.addCell(checkImg(1));
                        checkListTable.addCell(inspectionItem(" "));
                    } else if (statusItem2.get(checklistItem2.indexOf(cabCheck.get(i))).equalsIgnoreCase("2")) {
                        checkListTable.addCell(inspectionItem(" "));
                        checkListTable.addCell(checkImg(2));

                    } else if (statusItem2.get(checklistItem2.indexOf(cabCheck.get(i))).equalsIgnoreCase("3")) {
                        checkListTable.addCell(checkImg(1));
                        checkListTable.addCell(checkImg(2));
                    } else {
                        checkListTable.addCell(inspectionItemCenter(mcontext.getString(R.string.na)));
                        checkListTable.addCell(inspectionItem(" "));
                    }
                    String mCom=noteItem2.get(checklistItem2.indexOf(cabCheck.get(i)));
                    if(!mCom.trim().isEmpty()) {
                        comment += " " + (i + 1) + "." + mCom;
                    }

                } else {
                    checkListTable.addCell(inspectionItemCenter(mcontext.getString(R.string.ni)));
                    checkListTable.addCell(inspectionItem(" "));
                }
            } else {
                checkListTable.addCell(inspectionItem(" "));
                checkListTable.addCell(inspectionItem(" "));
            }
            // Third day slot. The same four status outcomes and the same note rule apply, using
            // the third slot's lists.
            if (dayList.contains("3")) {
                if (checklistItem3.contains(cabCheck.get(i))) {
                    if (statusItem3.get(checklistItem3.indexOf(cabCheck.get(i))).equalsIgnoreCase("1")) {
                        checkListTable.addCell(checkImg(1));
                        checkListTable.addCell(inspectionItem(" "));
                    } else if (statusItem3.get(checklistItem3.indexOf(cabCheck.get(i))).equalsIgnoreCase("2")) {
                        checkListTable.addCell(inspectionItem(" "));
                        checkListTable.addCell(checkImg(2));

                    } else if (statusItem3.get(checklistItem3.indexOf(cabCheck.get(i))).equalsIgnoreCase("3")) {
                        checkListTable.addCell(checkImg(1));
                        checkListTable.addCell(checkImg(2));
                    } else {
                        checkListTable.addCell(inspectionItemCenter(mcontext.getString(R.string.na)));
                        checkListTable.addCell(inspectionItem(" "));
                    }
                    String mCom=noteItem3.get(checklistItem3.indexOf(cabCheck.get(i)));
                    if(!mCom.trim().isEmpty()) {
                        comment += " " + (i + 1) + "." + mCom;
                    }
                } else {
                    checkListTable.addCell(inspectionItemCenter(mcontext.getString(R.string.ni)));
                    checkListTable.addCell(inspectionItem(" "));
                }
            } else {
                checkListTable.addCell(inspectionItem(" "));
                checkListTable.addCell(inspectionItem(" "));
            }
            if (dayList.contains("4")) {
                if (checklistItem4.contains(cabCheck.get(i))) {
                    if (statusItem4.get(checklistItem4.indexOf(cabCheck.get(i))).equalsIgnoreCase("1")) {
                        checkListTable.addCell(checkImg(1));
                        checkListTable.addCell(inspectionItem(" "));
                    } else if (statusItem4.get(checklistItem4.indexOf(cabCheck.get(i))).equalsIgnoreCase("2")) {
                        checkListTable.addCell(inspectionItem(" "));
                        checkListTable.addCell(checkImg(2));

                    } else if (statusItem4.get(checklistItem4.indexOf(cabCheck.get(i))).equalsIgnoreCase("3")) {
                        checkListTable.addCell(checkImg(1));
                        checkListTable.addCell(checkImg(2));
                    } else {
                        checkListTable.addCell(inspectionItemCenter(mcontext.getString(R.string.na)));
                        checkListTable.addCell(inspectionItem(" "));
                    }
                    String mCom=noteItem4.get(checklistItem4.indexOf(cabCheck.get(i)));
                    if(!mCom.trim().isEmpty()) {
                        comment += " " + (i + 1) + "." + mCom;
                    }
                } else {
                    checkListTable.addCell(inspectionItemCenter(mcontext.getString(R.string.ni)));
                    checkListTable.addCell(inspectionItem(" "));
                }
            } else {
                checkListTable.addCell(inspectionItem(" "));
                checkListTable.addCell(inspectionItem(" "));
            }
            // Fifth day slot, read from the fifth lists.
            if (dayList.contains("5")) {
                if (checklistItem5.contains(cabCheck.get(i))) {
                    if (statusItem5.get(checklistItem5.indexOf(cabCheck.get(i))).equalsIgnoreCase("1")) {
                        checkListTable.addCell(checkImg(1));
                        checkListTable.addCell(inspectionItem(" "));
                    } else if (statusItem5.get(checklistItem5.indexOf(cabCheck.get(i))).equalsIgnoreCase("2")) {
                        checkListTable.addCell(inspectionItem(" "));
                        checkListTable.addCell(checkImg(2));

                    } else if (statusItem5.get(checklistItem5.indexOf(cabCheck.get(i))).equalsIgnoreCase("3")) {
                        checkListTable.addCell(checkImg(1));
                        checkListTable.addCell(checkImg(2));
                    } else {
                        checkListTable.addCell(inspectionItemCenter(mcontext.getString(R.string.na)));
                        checkListTable.addCell(inspectionItem(" "));
                    }
                    String mCom=noteItem5.get(checklistItem5.indexOf(cabCheck.get(i)));
                    if(!mCom.trim().isEmpty()) {
                        comment += " " + (i + 1) + "." + mCom;
                    }
                } else {
                    checkListTable.addCell(inspectionItemCenter(mcontext.getString(R.string.ni)));
                    checkListTable.addCell(inspectionItem(" "));
                }
            } else {
                checkListTable.addCell(inspectionItem(" "));
                checkListTable.addCell(inspectionItem(" "));
            }
            if (dayList.contains("6")) {
                if (checklistItem6.contains(cabCheck.get(i))) {
                    if (statusItem6.get(checklistItem6.indexOf(cabCheck.get(i))).equalsIgnoreCase("1")) {
                        checkListTable.addCell(checkImg(1));
                        checkListTable.addCell(inspectionItem(" "));
                    } else if (statusItem6.get(checklistItem6.indexOf(cabCheck.get(i))).equalsIgnoreCase("2")) {
                        checkListTable.addCell(inspectionItem(" "));
                        checkListTable.addCell(checkImg(2));

                    } else if (statusItem6.get(checklistItem6.indexOf(cabCheck.get(i))).equalsIgnoreCase("3")) {
                        checkListTable.addCell(checkImg(1));
                        checkListTable.addCell(checkImg(2));
                    } else {
                        checkListTable.addCell(inspectionItemCenter(mcontext.getString(R.string.na)));
                        checkListTable.addCell(inspectionItem(" "));
                    }
                    String mCom=noteItem6.get(checklistItem6.indexOf(cabCheck.get(i)));
                    if(!mCom.trim().isEmpty()) {
                        comment += " " + (i + 1) + "." + mCom;
                    }
                } else {
                    checkListTable.addCell(inspectionItemCenter(mcontext.getString(R.string.ni)));
                    checkListTable.addCell(inspectionItem(" "));
                }
            } else {
                checkListTable.addCell(inspectionItem(" "));
                checkListTable.addCell(inspectionItem(" "));
            }
            // The seventh column is keyed by digit 0 and reads the seventh slot's lists.
            if (dayList.contains("0")) {
                if (checklistItem7.contains(cabCheck.get(i))) {
                    if (statusItem7.get(checklistItem7.indexOf(cabCheck.get(i))).equalsIgnoreCase("1")) {
                        checkListTable.addCell(checkImg(1));
                        checkListTable.addCell(inspectionItem(" "));
                    } else if (statusItem7.get(checklistItem7.indexOf(cabCheck.get(i))).equalsIgnoreCase("2")) {
                        checkListTable.addCell(inspectionItem(" "));
                        checkListTable.addCell(checkImg(2));

                    } else if (statusItem7.get(checklistItem7.indexOf(cabCheck.get(i))).equalsIgnoreCase("3")) {
                        checkListTable.addCell(checkImg(1));
                        checkListTable.addCell(checkImg(2));
                    } else {
                        checkListTable.addCell(inspectionItemCenter(mcontext.getString(R.string.na)));
                        checkListTable.addCell(inspectionItem(" "));
                    }
                    String mCom=noteItem7.get(checklistItem7.indexOf(cabCheck.get(i)));
                    if(!mCom.trim().isEmpty()) {
                        comment += " " + (i + 1) + "." + mCom;
                    }
                } else {
                    checkListTable.addCell(inspectionItemCenter(mcontext.getString(R.string.ni)));
                    checkListTable.addCell(inspectionItem(" "));
                }
            } else {
                checkListTable.addCell(inspectionItem(" "));
                checkListTable.addCell(inspectionItem(" "));
            }
        }

        // The grid and then its comment table are appended to page one in that order.
        tablePage1.addCell(zerSpaceCell(checkListTable));

        //Comment section
        PdfPTable commentTable = new PdfPTable(2);
        commentTable.setHorizontalAlignment(Element.ALIGN_CENTER);
        // Weights 3:7 put the label in 30% of the width and the collected notes in the remaining
        // 70%.
        float[] commentRow = new float[]{3, 7};
        commentTable.setWidths(commentRow);
        commentTable.addCell(commentLbl(mcontext.getString(R.string.comment)));
        commentTable.addCell(commentBox(comment));
        tablePage1.addCell(zerSpaceCell(commentTable));
    }

    /**
     * Builds the fluid check grid for page two, followed by its comment box. The second column of
     * each day pair is headed as added and can show the recorded added amount in place of an
     * image.
     */
    private void addDataToCell3() throws DocumentException {
        List<String> dayList = Arrays.asList(mList.getDaily_day().split("\\^+"));

        int i = 0;
        // Row order and the numbers used in the comment come from the fluid checks resource array.
        ArrayList<String> fluidCheck = ArrayUtils.toArrayList(mcontext.getResources().getStringArray(R.array.fluid_checks));
        PdfPTable fluidCheckTable = new PdfPTable(16);
        fluidCheckTable.setHorizontalAlignment(Element.ALIGN_CENTER);
        float[] daysList2 = new float[]{3, 27, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5};
        fluidCheckTable.setWidths(daysList2);
        // 2nd row
        String comment = "";
        fluidCheckTable.addCell(checkListHeader(mcontext.getString(R.string.sn)));
        fluidCheckTable.addCell(checkListHeader(mcontext.getString(R.string.fluid_check)));
        // Header row: an OK/added pair for each of the seven day slots.
        fluidCheckTable.addCell(checkListHeader(mcontext.getString(R.string.ok)));
        fluidCheckTable.addCell(checkListHeader(mcontext.getString(R.string.added)));
        fluidCheckTable.addCell(checkListHeader(mcontext.getString(R.string.ok)));
        fluidCheckTable.addCell(checkListHeader(mcontext.getString(R.string.added)));
        fluidCheckTable.addCell(checkListHeader(mcontext.getString(R.string.ok)));
        fluidCheckTable.addCell(checkListHeader(mcontext.getString(R.string.added)));
        fluidCheckTable.addCell(checkListHeader(mcontext.getString(R.string.ok)));
        fluidCheckTable.addCell(checkListHeader(mcontext.getString(R.string.added)));
        fluidCheckTable.addCell(checkListHeader(mcontext.getString(R.string.ok)));
        fluidCheckTable.addCell(checkListHeader(mcontext.getString(R.string.added)));
        fluidCheckTable.addCell(checkListHeader(mcontext.getString(R.string.ok)));
        fluidCheckTable.addCell(checkListHeader(mcontext.getString(R.string.added)));
        fluidCheckTable.addCell(checkListHeader(mcontext.getString(R.string.ok)));
        fluidCheckTable.addCell(checkListHeader(mcontext.getString(R.string.added)));
        // 3rd row
        for (i = 0; i < fluidCheck.size(); i++) {
            fluidCheckTable.addCell(sn((i + 1) + ""));
            fluidCheckTable.addCell(inspectionItem(fluidCheck.get(i) + ""));
            if (dayList.contains("1")) {
                if (checklistItem1.contains(fluidCheck.get(i))) {
                    // Status "1" draws the check image in the OK column and leaves the added
                    // column blank.
                    if (statusItem1.get(checklistItem1.indexOf(fluidCheck.get(i))).equalsIgnoreCase("1")) {
                        fluidCheckTable.addCell(checkImg(1));
                        fluidCheckTable.addCell(inspectionItem(" "));
                    } else if (statusItem1.get(checklistItem1.indexOf(fluidCheck.get(i))).equalsIgnoreCase("2"+"2")) {
                        fluidCheckTable.addCell(inspectionItem(" "));
                        // Prints the added amount stored at the item's position, as text in a
                        // centered boxed cell.
                        fluidCheckTable.addCell(addedCell(addedItem1.get(checklistItem1.indexOf(fluidCheck.get(i)))));

                    } else if (statusItem1.get(checklistItem1.indexOf(fluidCheck.get(i))).equalsIgnoreCase("3")) {
                        // This branch draws both images in the pair.
                        fluidCheckTable.addCell(checkImg(1));
                        fluidCheckTable.addCell(checkImg(2));
                    } else {
                        fluidCheckTable.addCell(inspectionItemCenter(mcontext.getString(R.string.na)));
                        fluidCheckTable.addCell(inspectionItem(" "));
                    }
                    // Notes follow the same rule as in the other grids: blank ones are skipped and
                    // the rest are prefixed with the item number.
                    String mCom=noteItem1.get(checklistItem1.indexOf(fluidCheck.get(i)));
                    if(!mCom.trim().isEmpty()) {
                        comment += " " + (i + 1) + "." + mCom;
                    }
                } else {
                    fluidCheckTable.addCell(inspectionItemCenter(mcontext.getString(R.string.ni)));
                    fluidCheckTable.addCell(inspectionItem(" "));
                }
            } else {
                fluidCheckTable.addCell(inspectionItem(" "));
                fluidCheckTable.addCell(inspectionItem(" "));
            }
            if (dayList.contains("2")) {
                if (checklistItem2.contains(fluidCheck.get(i))) {
                    if (statusItem2.get(checklistItem2.indexOf(fluidCheck.get(i))).equalsIgnoreCase("1")) {
                        fluidCheckTable.addCell(checkImg(1));
                        fluidCheckTable.addCell(inspectionItem(" "));
                    } else if (statusItem2.get(checklistItem2.indexOf(fluidCheck.get(i))).equalsIgnoreCase("2"+"2")) {
                        fluidCheckTable.addCell(inspectionItem(" "));
                        fluidCheckTable.addCell(addedCell(addedItem2.get(checklistItem2.indexOf(fluidCheck.get(i)))));

                    } else if (statusItem2.get(checklistItem2.indexOf(fluidCheck.get(i))).equalsIgnoreCase("3")) {
                        fluidCheckTable.addCell(checkImg(1));
                        fluidCheckTable.addCell(checkImg(2));
                    } else {
                        fluidCheckTable.addCell(inspectionItemCenter(mcontext.getString(R.string.na)));
                        fluidCheckTable.addCell(inspectionItem(" "));
                    }
                    String mCom=noteItem2.get(checklistItem2.indexOf(fluidCheck.get(i)));
                    if(!mCom.trim().isEmpty()) {
                        comment += " " + (i + 1) + "." + mCom;
                    }
                } else {
                    fluidCheckTable.addCell(inspectionItemCenter(mcontext.getString(R.string.ni)));
                    fluidCheckTable.addCell(inspectionItem(" "));
                }
            } else {
                fluidCheckTable.addCell(inspectionItem(" "));
                fluidCheckTable.addCell(inspectionItem(" "));
            }
            if (dayList.contains("3")) {
                if (checklistItem3.contains(fluidCheck.get(i))) {
                    if (statusItem3.get(checklistItem3.indexOf(fluidCheck.get(i))).equalsIgnoreCase("1")) {
                        fluidCheckTable.addCell(checkImg(1));
                        fluidCheckTable.addCell(inspectionItem(" "));
                    } else if (statusItem3.get(checklistItem3.indexOf(fluidCheck.get(i))).equalsIgnoreCase("2"+"2")) {
                        fluidCheckTable.addCell(inspectionItem(" "));
                        fluidCheckTable.addCell(addedCell(addedItem3.get(checklistItem3.indexOf(fluidCheck.get(i)))));


                    } else if (statusItem3.get(checklistItem3.indexOf(fluidCheck.get(i))).equalsIgnoreCase("3")) {
                        fluidCheckTable.addCell(checkImg(1));
                        fluidCheckTable.addCell(checkImg(2));
                    } else {
                        fluidCheckTable.addCell(inspectionItemCenter(mcontext.getString(R.string.na)));
                        fluidCheckTable.addCell(inspectionItem(" "));
                    }
                    String mCom=noteItem3.get(checklistItem3.indexOf(fluidCheck.get(i)));
                    if(!mCom.trim().isEmpty()) {
                        comment += " " + (i + 1) + "." + mCom;
                    }
                } else {
                    fluidCheckTable.addCell(inspectionItemCenter(mcontext.getString(R.string.ni)));
                    fluidCheckTable.addCell(inspectionItem(" "));
                }
            } else {
                fluidCheckTable.addCell(inspectionItem(" "));
                fluidCheckTable.addCell(inspectionItem(" "));
            }
            if (dayList.contains("4")) {
                if (checklistItem4.contains(fluidCheck.get(i))) {
                    if (statusItem4.get(checklistItem4.indexOf(fluidCheck.get(i))).equalsIgnoreCase("1")) {
                        fluidCheckTable.addCell(checkImg(1));
                        fluidCheckTable.addCell(inspectionItem(" "));
                    } else if (statusItem4.get(checklistItem4.indexOf(fluidCheck.get(i))).equalsIgnoreCase("2"+"2")) {
                        fluidCheckTable.addCell(inspectionItem(" "));
                        fluidCheckTable.addCell(addedCell(addedItem4.get(checklistItem4.indexOf(fluidCheck.get(i)))));

                    } else if (statusItem4.get(checklistItem4.indexOf(fluidCheck.get(i))).equalsIgnoreCase("3")) {
                        fluidCheckTable.addCell(checkImg(1));
                        fluidCheckTable.addCell(checkImg(2));
                    } else {
                        fluidCheckTable.addCell(inspectionItemCenter(mcontext.getString(R.string.na)));
                        fluidCheckTable.addCell(inspectionItem(" "));
                    }
                    String mCom=noteItem4.get(checklistItem4.indexOf(fluidCheck.get(i)));
                    if(!mCom.trim().isEmpty()) {
                        comment += " " + (i + 1) + "." + mCom;
                    }
                } else {
                    fluidCheckTable.addCell(inspectionItemCenter(mcontext.getString(R.string.ni)));
                    fluidCheckTable.addCell(inspectionItem(" "));
                }
            } else {
                fluidCheckTable.addCell(inspectionItem(" "));
                fluidCheckTable.addCell(inspectionItem(" "));
            }
            if (dayList.contains("5")) {
                if (checklistItem5.contains(fluidCheck.get(i))) {
                    if (statusItem5.get(checklistItem5.indexOf(fluidCheck.get(i))).equalsIgnoreCase("1")) {
                        fluidCheckTable.addCell(checkImg(1));
                        fluidCheckTable.addCell(inspectionItem(" "));
                    } else if (statusItem5.get(checklistItem5.indexOf(fluidCheck.get(i))).equalsIgnoreCase("2"+"2")) {
                        fluidCheckTable.addCell(inspectionItem(" "));
                        fluidCheckTable.addCell(addedCell(addedItem5.get(checklistItem5.indexOf(fluidCheck.get(i)))));

                    } else if (statusItem5.get(checklistItem5.indexOf(fluidCheck.get(i))).equalsIgnoreCase("3")) {
                        fluidCheckTable.addCell(checkImg(1));
                        fluidCheckTable.addCell(checkImg(2));
                    } else {
                        fluidCheckTable.addCell(inspectionItemCenter(mcontext.getString(R.string.na)));
                        fluidCheckTable.addCell(inspectionItem(" "));
                    }
                    String mCom=noteItem5.get(checklistItem5.indexOf(fluidCheck.get(i)));
                    if(!mCom.trim().isEmpty()) {
                        comment += " " + (i + 1) + "." + mCom;
                    }
                } else {
                    fluidCheckTable.addCell(inspectionItemCenter(mcontext.getString(R.string.ni)));
                    fluidCheckTable.addCell(inspectionItem(" "));
                }
            } else {
                fluidCheckTable.addCell(inspectionItem(" "));
                fluidCheckTable.addCell(inspectionItem(" "));
            }
            if (dayList.contains("6")) {
                if (checklistItem6.contains(fluidCheck.get(i))) {
                    if (statusItem6.get(checklistItem6.indexOf(fluidCheck.get(i))).equalsIgnoreCase("1")) {
                        fluidCheckTable.addCell(checkImg(1));
                        fluidCheckTable.addCell(inspectionItem(" "));
                    } else if (statusItem6.get(checklistItem6.indexOf(fluidCheck.get(i))).equalsIgnoreCase("2"+"2")) {
                        fluidCheckTable.addCell(inspectionItem(" "));
                        fluidCheckTable.addCell(addedCell(addedItem6.get(checklistItem6.indexOf(fluidCheck.get(i)))));

                    } else if (statusItem6.get(checklistItem6.indexOf(fluidCheck.get(i))).equalsIgnoreCase("3")) {
                        fluidCheckTable.addCell(checkImg(1));
                        fluidCheckTable.addCell(checkImg(2));
                    } else {
                        fluidCheckTable.addCell(inspectionItemCenter(mcontext.getString(R.string.na)));
                        fluidCheckTable.addCell(inspectionItem(" "));
                    }
                    String mCom=noteItem6.get(checklistItem6.indexOf(fluidCheck.get(i)));
                    if(!mCom.trim().isEmpty()) {
                        comment += " " + (i + 1) + "." + mCom;
                    }
                } else {
                    fluidCheckTable.addCell(inspectionItemCenter(mcontext.getString(R.string.ni)));
                    fluidCheckTable.addCell(inspectionItem(" "));
                }
            } else {
                fluidCheckTable.addCell(inspectionItem(" "));
                fluidCheckTable.addCell(inspectionItem(" "));
            }
            // Seventh slot, chosen by digit 0.
            if (dayList.contains("0")) {
                if (checklistItem7.contains(fluidCheck.get(i))) {
                    if (statusItem7.get(checklistItem7.indexOf(fluidCheck.get(i))).equalsIgnoreCase("1")) {
                        fluidCheckTable.addCell(checkImg(1));
                        fluidCheckTable.addCell(inspectionItem(" "));
                    } else if (statusItem7.get(checklistItem7.indexOf(fluidCheck.get(i))).equalsIgnoreCase("2"+"2")) {
                        fluidCheckTable.addCell(inspectionItem(" "));
                        fluidCheckTable.addCell(addedCell(addedItem7.get(checklistItem7.indexOf(fluidCheck.get(i)))));
                    } else if (statusItem7.get(checklistItem7.indexOf(fluidCheck.get(i))).equalsIgnoreCase("3")) {
                        fluidCheckTable.addCell(checkImg(1));
                        fluidCheckTable.addCell(checkImg(2));
                    } else {
                        fluidCheckTable.addCell(inspectionItemCenter(mcontext.getString(R.string.na)));
                        fluidCheckTable.addCell(inspectionItem(" "));
                    }
                    String mCom=noteItem7.get(checklistItem7.indexOf(fluidCheck.get(i)));
                    if(!mCom.trim().isEmpty()) {
                        comment += " " + (i + 1) + "." + mCom;
                    }
                } else {
                    fluidCheckTable.addCell(inspectionItemCenter(mcontext.getString(R.string.ni)));
                    fluidCheckTable.addCell(inspectionItem(" "));
                }
            } else {
                fluidCheckTable.addCell(inspectionItem(" "));
                fluidCheckTable.addCell(inspectionItem(" "));
            }
        }

        // Fluid checks start page two, ahead of the downtime block that addDataToCell5 appends
        // next.
        tablePage2.addCell(zerSpaceCell(fluidCheckTable));

        //Comment section
        PdfPTable commentTable = new PdfPTable(2);
        commentTable.setHorizontalAlignment(Element.ALIGN_CENTER);
        float[] commentRow = new float[]{3, 7};
        commentTable.setWidths(commentRow);
        commentTable.addCell(commentLbl(mcontext.getString(R.string.comment)));
        commentTable.addCell(commentBox(comment));
        tablePage2.addCell(zerSpaceCell(commentTable));
    }

    /**
     * Builds the in-cab check grid with its comment box. It is called after the walk-around grid,
     * so it follows it on page one.
     */
    private void addDataToCell4() throws DocumentException {
        List<String> dayList = Arrays.asList(mList.getDaily_day().split("\\^+"));

        int i = 0;
        // Rows come from the in-cab checks array. The resulting table is named after pre-start
        // checks, but the array it reads is the in-cab one.
        ArrayList<String> preStartCheck = ArrayUtils.toArrayList(mcontext.getResources().getStringArray(R.array.in_cab_checks));
        PdfPTable preStartCheckListTable = new PdfPTable(16);
        preStartCheckListTable.setHorizontalAlignment(Element.ALIGN_CENTER);
        float[] daysList3 = new float[]{3, 27, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5};
        preStartCheckListTable.setWidths(daysList3);
        // 2nd row
        String comment = "";
        preStartCheckListTable.addCell(checkListHeader(mcontext.getString(R.string.sn)));
        preStartCheckListTable.addCell(checkListHeader(mcontext.getString(R.string.in_cab_check)));
        preStartCheckListTable.addCell(checkListHeader(mcontext.getString(R.string.ok)));
        preStartCheckListTable.addCell(checkListHeader(mcontext.getString(R.string.faulty)));
        preStartCheckListTable.addCell(checkListHeader(mcontext.getString(R.string.ok)));
        preStartCheckListTable.addCell(checkListHeader(mcontext.getString(R.string.faulty)));
        preStartCheckListTable.addCell(checkListHeader(mcontext.getString(R.string.ok)));
        preStartCheckListTable.addCell(checkListHeader(mcontext.getString(R.string.faulty)));
        preStartCheckListTable.addCell(checkListHeader(mcontext.getString(R.string.ok)));
        preStartCheckListTable.addCell(checkListHeader(mcontext.getString(R.string.faulty)));
        preStartCheckListTable.addCell(checkListHeader(mcontext.getString(R.string.ok)));
        preStartCheckListTable.addCell(checkListHeader(mcontext.getString(R.string.faulty)));
        preStartCheckListTable.addCell(checkListHeader(mcontext.getString(R.string.ok)));
        preStartCheckListTable.addCell(checkListHeader(mcontext.getString(R.string.faulty)));
        preStartCheckListTable.addCell(checkListHeader(mcontext.getString(R.string.ok)));
        preStartCheckListTable.addCell(checkListHeader(mcontext.getString(R.string.faulty)));
        // 3rd row
        for (i = 0; i < preStartCheck.size(); i++) {
            preStartCheckListTable.addCell(sn((i + 1) + ""));
            preStartCheckListTable.addCell(inspectionItem(preStartCheck.get(i) + ""));
            if (dayList.contains("1")) {
                // An item that is absent from a present day's list shows the not-inspected text.
                if (checklistItem1.contains(preStartCheck.get(i))) {

                    if (statusItem1.get(checklistItem1.indexOf(preStartCheck.get(i))).equalsIgnoreCase("1")) {
                        preStartCheckListTable.addCell(checkImg(1));
                        preStartCheckListTable.addCell(inspectionItem(" "));
                    } else if (statusItem1.get(checklistItem1.indexOf(preStartCheck.get(i))).equalsIgnoreCase("2")) {
                        preStartCheckListTable.addCell(inspectionItem(" "));
                        preStartCheckListTable.addCell(checkImg(2));

                    } else if (statusItem1.get(checklistItem1.indexOf(preStartCheck.get(i))).equalsIgnoreCase("3")) {
                        preStartCheckListTable.addCell(checkImg(1));
                        preStartCheckListTable.addCell(checkImg(2));
                    } else {
                        preStartCheckListTable.addCell(inspectionItemCenter(mcontext.getString(R.string.na)));
                        preStartCheckListTable.addCell(inspectionItem(" "));
                    }
                    String mCom=noteItem1.get(checklistItem1.indexOf(preStartCheck.get(i)));
                    if(!mCom.trim().isEmpty()) {
                        comment += " " + (i + 1) + "." + mCom;
                    }

                } else {
                    preStartCheckListTable.addCell(inspectionItemCenter(mcontext.getString(R.string.ni)));
                    preStartCheckListTable.addCell(inspectionItem(" "));
                }
            } else {
                preStartCheckListTable.addCell(inspectionItem(" "));
                preStartCheckListTable.addCell(inspectionItem(" "));
            }
            if (dayList.contains("2")) {
                if (checklistItem2.contains(preStartCheck.get(i))) {

                    if (statusItem2.get(checklistItem2.indexOf(preStartCheck.get(i))).equalsIgnoreCase("1")) {
                        preStartCheckListTable.addCell(checkImg(1));
                        preStartCheckListTable.addCell(inspectionItem(" "));
                    } else if (statusItem2.get(checklistItem2.indexOf(preStartCheck.get(i))).equalsIgnoreCase("2")) {
                        preStartCheckListTable.addCell(inspectionItem(" "));
                        preStartCheckListTable.addCell(checkImg(2));

                    } else if (statusItem2.get(checklistItem2.indexOf(preStartCheck.get(i))).equalsIgnoreCase("3")) {
                        preStartCheckListTable.addCell(checkImg(1));
                        preStartCheckListTable.addCell(checkImg(2));
                    } else {
                        preStartCheckListTable.addCell(inspectionItemCenter(mcontext.getString(R.string.na)));
                        preStartCheckListTable.addCell(inspectionItem(" "));
                    }
                    String mCom=noteItem2.get(checklistItem2.indexOf(preStartCheck.get(i)));
                    if(!mCom.trim().isEmpty()) {
                        comment += " " + (i + 1) + "." + mCom;
                    }
                } else {
                    preStartCheckListTable.addCell(inspectionItemCenter(mcontext.getString(R.string.ni)));
                    preStartCheckListTable.addCell(inspectionItem(" "));
                }
            } else {
                preStartCheckListTable.addCell(inspectionItem(" "));
                preStartCheckListTable.addCell(inspectionItem(" "));
            }
            if (dayList.contains("3")) {
                if (checklistItem3.contains(preStartCheck.get(i))) {

                    if (statusItem3.get(checklistItem3.indexOf(preStartCheck.get(i))).equalsIgnoreCase("1")) {
                        preStartCheckListTable.addCell(checkImg(1));
                        preStartCheckListTable.addCell(inspectionItem(" "));
                    } else if (statusItem3.get(checklistItem3.indexOf(preStartCheck.get(i))).equalsIgnoreCase("2")) {
                        preStartCheckListTable.addCell(inspectionItem(" "));
                        preStartCheckListTable.addCell(checkImg(2));

                    } else if (statusItem3.get(checklistItem3.indexOf(preStartCheck.get(i))).equalsIgnoreCase("3")) {
                        preStartCheckListTable.addCell(checkImg(1));
                        preStartCheckListTable.addCell(checkImg(2));
                    } else {
                        preStartCheckListTable.addCell(inspectionItemCenter(mcontext.getString(R.string.na)));
                        preStartCheckListTable.addCell(inspectionItem(" "));
                    }
                    String mCom=noteItem3.get(checklistItem3.indexOf(preStartCheck.get(i)));
                    if(!mCom.trim().isEmpty()) {
                        comment += " " + (i + 1) + "." + mCom;
                    }
                } else {
                    preStartCheckListTable.addCell(inspectionItemCenter(mcontext.getString(R.string.ni)));
                    preStartCheckListTable.addCell(inspectionItem(" "));
                }
            } else {
                preStartCheckListTable.addCell(inspectionItem(" "));
                preStartCheckListTable.addCell(inspectionItem(" "));
            }
            if (dayList.contains("4")) {
                if (checklistItem4.contains(preStartCheck.get(i))) {

                    if (statusItem4.get(checklistItem4.indexOf(preStartCheck.get(i))).equalsIgnoreCase("1")) {
                        preStartCheckListTable.addCell(checkImg(1));
                        preStartCheckListTable.addCell(inspectionItem(" "));
                    } else if (statusItem4.get(checklistItem4.indexOf(preStartCheck.get(i))).equalsIgnoreCase("2")) {
                        preStartCheckListTable.addCell(inspectionItem(" "));
                        preStartCheckListTable.addCell(checkImg(2));

                    } else if (statusItem4.get(checklistItem4.indexOf(preStartCheck.get(i))).equalsIgnoreCase("3")) {
                        preStartCheckListTable.addCell(checkImg(1));
                        preStartCheckListTable.addCell(checkImg(2));
                    } else {
                        preStartCheckListTable.addCell(inspectionItemCenter(mcontext.getString(R.string.na)));
                        preStartCheckListTable.addCell(inspectionItem(" "));
                    }
                    String mCom=noteItem4.get(checklistItem4.indexOf(preStartCheck.get(i)));
                    if(!mCom.trim().isEmpty()) {
                        comment += " " + (i + 1) + "." + mCom;
                    }
                } else {
                    preStartCheckListTable.addCell(inspectionItemCenter(mcontext.getString(R.string.ni)));
                    preStartCheckListTable.addCell(inspectionItem(" "));
                }
            } else {
                preStartCheckListTable.addCell(inspectionItem(" "));
                preStartCheckListTable.addCell(inspectionItem(" "));
            }
            if (dayList.contains("5")) {
                if (checklistItem5.contains(preStartCheck.get(i))) {

                    if (statusItem5.get(checklistItem5.indexOf(preStartCheck.get(i))).equalsIgnoreCase("1")) {
                        preStartCheckListTable.addCell(checkImg(1));
                        preStartCheckListTable.addCell(inspectionItem(" "));
                    } else if (statusItem5.get(checklistItem5.indexOf(preStartCheck.get(i))).equalsIgnoreCase("2")) {
                        preStartCheckListTable.addCell(inspectionItem(" "));
                        preStartCheckListTable.addCell(checkImg(2));

                    } else if (statusItem5.get(checklistItem5.indexOf(preStartCheck.get(i))).equalsIgnoreCase("3")) {
                        preStartCheckListTable.addCell(checkImg(1));
                        preStartCheckListTable.addCell(checkImg(2));
                    } else {
                        preStartCheckListTable.addCell(inspectionItemCenter(mcontext.getString(R.string.na)));
                        preStartCheckListTable.addCell(inspectionItem(" "));
                    }
                    String mCom=noteItem5.get(checklistItem5.indexOf(preStartCheck.get(i)));
                    if(!mCom.trim().isEmpty()) {
                        comment += " " + (i + 1) + "." + mCom;
                    }
                } else {
                    preStartCheckListTable.addCell(inspectionItemCenter(mcontext.getString(R.string.ni)));
                    preStartCheckListTable.addCell(inspectionItem(" "));
                }
            } else {
                preStartCheckListTable.addCell(inspectionItem(" "));
                preStartCheckListTable.addCell(inspectionItem(" "));
            }
            if (dayList.contains("6")) {
                if (checklistItem6.contains(preStartCheck.get(i))) {

                    if (statusItem6.get(checklistItem6.indexOf(preStartCheck.get(i))).equalsIgnoreCase("1")) {
                        preStartCheckListTable.addCell(checkImg(1));
                        preStartCheckListTable.addCell(inspectionItem(" "));
                    } else if (statusItem6.get(checklistItem6.indexOf(preStartCheck.get(i))).equalsIgnoreCase("2")) {
                        preStartCheckListTable.addCell(inspectionItem(" "));
                        preStartCheckListTable.addCell(checkImg(2));

                    } else if (statusItem6.get(checklistItem6.indexOf(preStartCheck.get(i))).equalsIgnoreCase("3")) {
                        preStartCheckListTable.addCell(checkImg(1));
                        preStartCheckListTable.addCell(checkImg(2));
                    } else {
                        preStartCheckListTable.addCell(inspectionItemCenter(mcontext.getString(R.string.na)));
                        preStartCheckListTable.addCell(inspectionItem(" "));
                    }
                    String mCom=noteItem6.get(checklistItem6.indexOf(preStartCheck.get(i)));
                    if(!mCom.trim().isEmpty()) {
                        comment += " " + (i + 1) + "." + mCom;
                    }

                } else {
                    preStartCheckListTable.addCell(inspectionItemCenter(mcontext.getString(R.string.ni)));
                    preStartCheckListTable.addCell(inspectionItem(" "));
                }
            } else {
                preStartCheckListTable.addCell(inspectionItem(" "));
                preStartCheckListTable.addCell(inspectionItem(" "));
            }
            // Last day column, keyed by digit 0.
            if (dayList.contains("0")) {
                if (checklistItem7.contains(preStartCheck.get(i))) {

                    if (statusItem7.get(checklistItem7.indexOf(preStartCheck.get(i))).equalsIgnoreCase("1")) {
                        preStartCheckListTable.addCell(checkImg(1));
                        preStartCheckListTable.addCell(inspectionItem(" "));
                    } else if (statusItem7.get(checklistItem7.indexOf(preStartCheck.get(i))).equalsIgnoreCase("2")) {
                        preStartCheckListTable.addCell(inspectionItem(" "));
                        preStartCheckListTable.addCell(checkImg(2));

                    } else if (statusItem7.get(checklistItem7.indexOf(preStartCheck.get(i))).equalsIgnoreCase("3")) {
                        preStartCheckListTable.addCell(checkImg(1));
                        preStartCheckListTable.addCell(checkImg(2));
                    } else {
                        preStartCheckListTable.addCell(inspectionItemCenter(mcontext.getString(R.string.na)));
                        preStartCheckListTable.addCell(inspectionItem(" "));
                    }
                    String mCom=noteItem7.get(checklistItem7.indexOf(preStartCheck.get(i)));
                    if(!mCom.trim().isEmpty()) {
                        comment += " " + (i + 1) + "." + mCom;
                    }
                } else {
                    preStartCheckListTable.addCell(inspectionItemCenter(mcontext.getString(R.string.ni)));
                    preStartCheckListTable.addCell(inspectionItem(" "));
                }
            } else {
                preStartCheckListTable.addCell(inspectionItem(" "));
                preStartCheckListTable.addCell(inspectionItem(" "));
            }
        }

        // Appended after the walk-around block, so page one ends with this grid and its comment.
        tablePage1.addCell(zerSpaceCell(preStartCheckListTable));

        //Comment section
        PdfPTable commentTable = new PdfPTable(2);
        commentTable.setHorizontalAlignment(Element.ALIGN_CENTER);
        float[] commentRow = new float[]{3, 7};
        commentTable.setWidths(commentRow);
        commentTable.addCell(commentLbl(mcontext.getString(R.string.comment)));
        commentTable.addCell(commentBox(comment));
        tablePage1.addCell(zerSpaceCell(commentTable));
    }

    /**
     * Builds four blocks for page two from each present day's list: downtime (position 2), day
     * comment (position 3), operator (position 4) and shift (position 5). The comments of all days
     * are joined into one box.
     */
    private void addDataToCell5() throws DocumentException {

        List<String> dayList = Arrays.asList(mList.getDaily_day().split("\\^+"));
        //Downtime row
        PdfPTable downtimeTable = new PdfPTable(8);
        downtimeTable.setHorizontalAlignment(Element.ALIGN_CENTER);
        float[] day = new float[]{3, 1, 1, 1, 1, 1, 1, 1};
        downtimeTable.setWidths(day);
        downtimeTable.addCell(commentLbl(mcontext.getString(R.string.downtime)));

        //Comment row
        PdfPTable commentTable = new PdfPTable(2);
        commentTable.setHorizontalAlignment(Element.ALIGN_CENTER);
        float[] commentRow = new float[]{3, 7};
        commentTable.setWidths(commentRow);
        commentTable.addCell(commentLbl(mcontext.getString(R.string.comment)));

        //Operator row
        PdfPTable operatorTable = new PdfPTable(8);
        operatorTable.setHorizontalAlignment(Element.ALIGN_CENTER);
        float[] operatorRow = new float[]{3, 1, 1, 1, 1, 1, 1, 1};
        operatorTable.setWidths(operatorRow);
        operatorTable.addCell(commentLbl(mcontext.getString(R.string.operator)));

        //Shift row
        PdfPTable shiftTable = new PdfPTable(8);
        shiftTable.setHorizontalAlignment(Element.ALIGN_CENTER);
        float[] shiftRow = new float[]{3, 1, 1, 1, 1, 1, 1, 1};
        shiftTable.setWidths(shiftRow);
        shiftTable.addCell(commentLbl(mcontext.getString(R.string.shift)));
        // Each non-blank day comment is added as day number, a dot, the text and a trailing space.
        // For example, comments on days 1 and 3 give "1.x 3.y ".
        String comment = "";
        if (dayList.contains("1")) {
            // Every cell added here for a present day needs its list to reach position 5.
            downtimeTable.addCell(inspectionItem("" + dayItem1.get(2)));
            if(!dayItem1.get(3).trim().isEmpty()) {
                comment += "1." + dayItem1.get(3) + " ";
            }
            operatorTable.addCell(inspectionItem("" + dayItem1.get(4)));
            shiftTable.addCell(inspectionItem("" + dayItem1.get(5)));
        } else {
            downtimeTable.addCell(inspectionItem(" "));
            operatorTable.addCell(inspectionItem(" "));
            shiftTable.addCell(inspectionItem(" "));
        }
        if (dayList.contains("2")) {
            downtimeTable.addCell(inspectionItem("" + dayItem2.get(2)));
            if(!dayItem2.get(3).trim().isEmpty()) {
                comment += "2." + dayItem2.get(3) + " ";
            }
            operatorTable.addCell(inspectionItem("" + dayItem2.get(4)));
            shiftTable.addCell(inspectionItem("" + dayItem2.get(5)));
        } else {
            downtimeTable.addCell(inspectionItem(" "));
            operatorTable.addCell(inspectionItem(" "));
            shiftTable.addCell(inspectionItem(" "));
        }
        if (dayList.contains("3")) {
            downtimeTable.addCell(inspectionItem("" + dayItem3.get(2)));
            if(!dayItem3.get(3).trim().isEmpty()) {
                comment += "3." + dayItem3.get(3) + " ";
            }
            operatorTable.addCell(inspectionItem("" + dayItem3.get(4)));
            shiftTable.addCell(inspectionItem("" + dayItem3.get(5)));
        } else {
            downtimeTable.addCell(inspectionItem(" "));
            operatorTable.addCell(inspectionItem(" "));
            shiftTable.addCell(inspectionItem(" "));
        }
        if (dayList.contains("4")) {
            downtimeTable.addCell(inspectionItem("" + dayItem4.get(2)));
            if(!dayItem4.get(3).trim().isEmpty()) {
                comment += "4." + dayItem4.get(3) + " ";
            }
            operatorTable.addCell(inspectionItem("" + dayItem4.get(4)));
            shiftTable.addCell(inspectionItem("" + dayItem4.get(5)));
        } else {
            downtimeTable.addCell(inspectionItem(" "));
            operatorTable.addCell(inspectionItem(" "));
            shiftTable.addCell(inspectionItem(" "));
        }
        if (dayList.contains("5")) {
            downtimeTable.addCell(inspectionItem("" + dayItem5.get(2)));
            if(!dayItem5.get(3).trim().isEmpty()) {
                comment += "5." + dayItem5.get(3) + " ";
            }
            operatorTable.addCell(inspectionItem("" + dayItem5.get(4)));
            shiftTable.addCell(inspectionItem("" + dayItem5.get(5)));
        } else {
            downtimeTable.addCell(inspectionItem(" "));
            operatorTable.addCell(inspectionItem(" "));
            shiftTable.addCell(inspectionItem(" "));
        }
        if (dayList.contains("6")) {
            downtimeTable.addCell(inspectionItem("" + dayItem6.get(2)));
            if(!dayItem6.get(3).trim().isEmpty()) {
                comment += "6." + dayItem6.get(3) + " ";
            }
            operatorTable.addCell(inspectionItem("" + dayItem6.get(4)));
            shiftTable.addCell(inspectionItem("" + dayItem6.get(5)));
        } else {
            downtimeTable.addCell(inspectionItem(" "));
            operatorTable.addCell(inspectionItem(" "));
            shiftTable.addCell(inspectionItem(" "));
        }
        // The slot keyed by digit 0 is labelled 7 in the comment text.
        if (dayList.contains("0")) {
            downtimeTable.addCell(inspectionItem("" + dayItem7.get(2)));
            if(!dayItem7.get(3).trim().isEmpty()) {
                comment += "7." + dayItem7.get(3) + " ";
            }
            operatorTable.addCell(inspectionItem("" + dayItem7.get(4)));
            shiftTable.addCell(inspectionItem("" + dayItem7.get(5)));
        } else {
            downtimeTable.addCell(inspectionItem(" "));
            operatorTable.addCell(inspectionItem(" "));
            shiftTable.addCell(inspectionItem(" "));
        }

        // Comment box
        commentTable.addCell(commentBox("" + comment));
        // Spacer rows separate this block from the fluid grid above and the weekly grid below.
        tablePage2.addCell("\n");
        tablePage2.addCell(zerSpaceCell(downtimeTable));
        tablePage2.addCell(zerSpaceCell(commentTable));
        tablePage2.addCell(zerSpaceCell(operatorTable));
        tablePage2.addCell(zerSpaceCell(shiftTable));
        tablePage2.addCell("\n");


    }

    /**
     * Builds the weekly check grid with its comment box on page two. It uses the same layout and
     * status mapping as the other grids, except that an item absent from a present day leaves an
     * empty centered cell rather than the not-inspected text.
     */
    private void addDataToCell6() throws DocumentException {
        List<String> dayList = Arrays.asList(mList.getDaily_day().split("\\^+"));

        int i = 0;
        // Rows and comment numbers come from the weekly checks resource array.
        ArrayList<String> weeklyCheck = ArrayUtils.toArrayList(mcontext.getResources().getStringArray(R.array.weekly_checks));
        PdfPTable weeklyCheckTable = new PdfPTable(16);
        weeklyCheckTable.setHorizontalAlignment(Element.ALIGN_CENTER);
        float[] daysList4 = new float[]{3, 27, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5};
        weeklyCheckTable.setWidths(daysList4);
        // 2nd row
        String comment = "";
        weeklyCheckTable.addCell(checkListHeader(mcontext.getString(R.string.sn)));
        weeklyCheckTable.addCell(checkListHeader(mcontext.getString(R.string.weekly_checks)));
        weeklyCheckTable.addCell(checkListHeader(mcontext.getString(R.string.ok)));
        weeklyCheckTable.addCell(checkListHeader(mcontext.getString(R.string.faulty)));
        weeklyCheckTable.addCell(checkListHeader(mcontext.getString(R.string.ok)));
        weeklyCheckTable.addCell(checkListHeader(mcontext.getString(R.string.faulty)));
        weeklyCheckTable.addCell(checkListHeader(mcontext.getString(R.string.ok)));
        weeklyCheckTable.addCell(checkListHeader(mcontext.getString(R.string.faulty)));
        weeklyCheckTable.addCell(checkListHeader(mcontext.getString(R.string.ok)));
        weeklyCheckTable.addCell(checkListHeader(mcontext.getString(R.string.faulty)));
        weeklyCheckTable.addCell(checkListHeader(mcontext.getString(R.string.ok)));
        weeklyCheckTable.addCell(checkListHeader(mcontext.getString(R.string.faulty)));
        weeklyCheckTable.addCell(checkListHeader(mcontext.getString(R.string.ok)));
        weeklyCheckTable.addCell(checkListHeader(mcontext.getString(R.string.faulty)));
        weeklyCheckTable.addCell(checkListHeader(mcontext.getString(R.string.ok)));
        weeklyCheckTable.addCell(checkListHeader(mcontext.getString(R.string.faulty)));
        // 3rd row
        for (i = 0; i < weeklyCheck.size(); i++) {
            weeklyCheckTable.addCell(sn((i + 1) + ""));
            weeklyCheckTable.addCell(inspectionItem(weeklyCheck.get(i) + ""));
            if (dayList.contains("1")) {
                if (checklistItem1.contains(weeklyCheck.get(i))) {
                    if (statusItem1.get(checklistItem1.indexOf(weeklyCheck.get(i))).equalsIgnoreCase("1")) {
                        weeklyCheckTable.addCell(checkImg(1));
                        weeklyCheckTable.addCell(inspectionItem(" "));
                    } else if (statusItem1.get(checklistItem1.indexOf(weeklyCheck.get(i))).equalsIgnoreCase("2")) {
                        weeklyCheckTable.addCell(inspectionItem(" "));
                        weeklyCheckTable.addCell(checkImg(2));

                    } else if (statusItem1.get(checklistItem1.indexOf(weeklyCheck.get(i))).equalsIgnoreCase("3")) {
                        weeklyCheckTable.addCell(checkImg(1));
                        weeklyCheckTable.addCell(checkImg(2));
                    } else {
                        weeklyCheckTable.addCell(inspectionItemCenter(mcontext.getString(R.string.na)));
                        weeklyCheckTable.addCell(inspectionItem(" "));
                    }
                    String mCom=noteItem1.get(checklistItem1.indexOf(weeklyCheck.get(i)));
                    if(!mCom.trim().isEmpty()) {
                        comment += " " + (i + 1) + "." + mCom;
                    }
                } else {
                    // Empty text here where the other grids print the not-inspected string.
                    weeklyCheckTable.addCell(inspectionItemCenter(""));
                    weeklyCheckTable.addCell(inspectionItem(" "));
                }
            } else {
                weeklyCheckTable.addCell(inspectionItem(" "));
                weeklyCheckTable.addCell(inspectionItem(" "));
            }
            if (dayList.contains("2")) {
                if (checklistItem2.contains(weeklyCheck.get(i))) {
                    if (statusItem2.get(checklistItem2.indexOf(weeklyCheck.get(i))).equalsIgnoreCase("1")) {
                        weeklyCheckTable.addCell(checkImg(1));
                        weeklyCheckTable.addCell(inspectionItem(" "));
                    } else if (statusItem2.get(checklistItem2.indexOf(weeklyCheck.get(i))).equalsIgnoreCase("2")) {
                        weeklyCheckTable.addCell(inspectionItem(" "));
                        weeklyCheckTable.addCell(checkImg(2));

                    } else if (statusItem2.get(checklistItem2.indexOf(weeklyCheck.get(i))).equalsIgnoreCase("3")) {
                        weeklyCheckTable.addCell(checkImg(1));
                        weeklyCheckTable.addCell(checkImg(2));
                    } else {
                        weeklyCheckTable.addCell(inspectionItemCenter(mcontext.getString(R.string.na)));
                        weeklyCheckTable.addCell(inspectionItem(" "));
                    }
                    String mCom=noteItem2.get(checklistItem2.indexOf(weeklyCheck.get(i)));
                    if(!mCom.trim().isEmpty()) {
                        comment += " " + (i + 1) + "." + mCom;
                    }
                } else {
                    weeklyCheckTable.addCell(inspectionItemCenter(""));
                    weeklyCheckTable.addCell(inspectionItem(" "));
                }
            } else {
                weeklyCheckTable.addCell(inspectionItem(" "));
                weeklyCheckTable.addCell(inspectionItem(" "));
            }
            if (dayList.contains("3")) {
                if (checklistItem3.contains(weeklyCheck.get(i))) {
                    if (statusItem3.get(checklistItem3.indexOf(weeklyCheck.get(i))).equalsIgnoreCase("1")) {
                        weeklyCheckTable.addCell(checkImg(1));
                        weeklyCheckTable.addCell(inspectionItem(" "));
                    } else if (statusItem3.get(checklistItem3.indexOf(weeklyCheck.get(i))).equalsIgnoreCase("2")) {
                        weeklyCheckTable.addCell(inspectionItem(" "));
                        weeklyCheckTable.addCell(checkImg(2));

                    } else if (statusItem3.get(checklistItem3.indexOf(weeklyCheck.get(i))).equalsIgnoreCase("3")) {
                        weeklyCheckTable.addCell(checkImg(1));
                        weeklyCheckTable.addCell(checkImg(2));
                    } else {
                        weeklyCheckTable.addCell(inspectionItemCenter(mcontext.getString(R.string.na)));
                        weeklyCheckTable.addCell(inspectionItem(" "));
                    }
                    String mCom=noteItem3.get(checklistItem3.indexOf(weeklyCheck.get(i)));
                    if(!mCom.trim().isEmpty()) {
                        comment += " " + (i + 1) + "." + mCom;
                    }
                } else {
                    weeklyCheckTable.addCell(inspectionItemCenter(""));
                    weeklyCheckTable.addCell(inspectionItem(" "));
                }
            } else {
                weeklyCheckTable.addCell(inspectionItem(" "));
                weeklyCheckTable.addCell(inspectionItem(" "));
            }
            if (dayList.contains("4")) {
                if (checklistItem4.contains(weeklyCheck.get(i))) {
                    if (statusItem4.get(checklistItem4.indexOf(weeklyCheck.get(i))).equalsIgnoreCase("1")) {
                        weeklyCheckTable.addCell(checkImg(1));
                        weeklyCheckTable.addCell(inspectionItem(" "));
                    } else if (statusItem4.get(checklistItem4.indexOf(weeklyCheck.get(i))).equalsIgnoreCase("2")) {
                        weeklyCheckTable.addCell(inspectionItem(" "));
                        weeklyCheckTable.addCell(checkImg(2));

                    } else if (statusItem4.get(checklistItem4.indexOf(weeklyCheck.get(i))).equalsIgnoreCase("3")) {
                        weeklyCheckTable.addCell(checkImg(1));
                        weeklyCheckTable.addCell(checkImg(2));
                    } else {
                        weeklyCheckTable.addCell(inspectionItemCenter(mcontext.getString(R.string.na)));
                        weeklyCheckTable.addCell(inspectionItem(" "));
                    }
                    String mCom=noteItem4.get(checklistItem4.indexOf(weeklyCheck.get(i)));
                    if(!mCom.trim().isEmpty()) {
                        comment += " " + (i + 1) + "." + mCom;
                    }
                } else {
                    weeklyCheckTable.addCell(inspectionItemCenter(""));
                    weeklyCheckTable.addCell(inspectionItem(" "));
                }
            } else {
                weeklyCheckTable.addCell(inspectionItem(" "));
                weeklyCheckTable.addCell(inspectionItem(" "));
            }
            if (dayList.contains("5")) {
                if (checklistItem5.contains(weeklyCheck.get(i))) {
                    if (statusItem5.get(checklistItem5.indexOf(weeklyCheck.get(i))).equalsIgnoreCase("1")) {
                        weeklyCheckTable.addCell(checkImg(1));
                        weeklyCheckTable.addCell(inspectionItem(" "));
                    } else if (statusItem5.get(checklistItem5.indexOf(weeklyCheck.get(i))).equalsIgnoreCase("2")) {
                        weeklyCheckTable.addCell(inspectionItem(" "));
                        weeklyCheckTable.addCell(checkImg(2));

                    } else if (statusItem5.get(checklistItem5.indexOf(weeklyCheck.get(i))).equalsIgnoreCase("3")) {
                        weeklyCheckTable.addCell(checkImg(1));
                        weeklyCheckTable.addCell(checkImg(2));
                    } else {
                        weeklyCheckTable.addCell(inspectionItemCenter(mcontext.getString(R.string.na)));
                        weeklyCheckTable.addCell(inspectionItem(" "));
                    }
                    String mCom=noteItem5.get(checklistItem5.indexOf(weeklyCheck.get(i)));
                    if(!mCom.trim().isEmpty()) {
                        comment += " " + (i + 1) + "." + mCom;
                    }
                } else {
                    weeklyCheckTable.addCell(inspectionItemCenter(""));
                    weeklyCheckTable.addCell(inspectionItem(" "));
                }
            } else {
                weeklyCheckTable.addCell(inspectionItem(" "));
                weeklyCheckTable.addCell(inspectionItem(" "));
            }
            if (dayList.contains("6")) {
                if (checklistItem6.contains(weeklyCheck.get(i))) {
                    if (statusItem6.get(checklistItem6.indexOf(weeklyCheck.get(i))).equalsIgnoreCase("1")) {
                        weeklyCheckTable.addCell(checkImg(1));
                        weeklyCheckTable.addCell(inspectionItem(" "));
                    } else if (statusItem6.get(checklistItem6.indexOf(weeklyCheck.get(i))).equalsIgnoreCase("2")) {
                        weeklyCheckTable.addCell(inspectionItem(" "));
                        weeklyCheckTable.addCell(checkImg(2));

                    } else if (statusItem6.get(checklistItem6.indexOf(weeklyCheck.get(i))).equalsIgnoreCase("3")) {
                        weeklyCheckTable.addCell(checkImg(1));
                        weeklyCheckTable.addCell(checkImg(2));
                    } else {
                        weeklyCheckTable.addCell(inspectionItemCenter(mcontext.getString(R.string.na)));
                        weeklyCheckTable.addCell(inspectionItem(" "));
                    }
                    String mCom=noteItem6.get(checklistItem6.indexOf(weeklyCheck.get(i)));
                    if(!mCom.trim().isEmpty()) {
                        comment += " " + (i + 1) + "." + mCom;
                    }
                } else {
                    weeklyCheckTable.addCell(inspectionItemCenter(""));
                    weeklyCheckTable.addCell(inspectionItem(" "));
                }
            } else {
                weeklyCheckTable.addCell(inspectionItem(" "));
                weeklyCheckTable.addCell(inspectionItem(" "));
            }
            // Last column, chosen by digit 0.
            if (dayList.contains("0")) {
                if (checklistItem7.contains(weeklyCheck.get(i))) {
                    if (statusItem7.get(checklistItem7.indexOf(weeklyCheck.get(i))).equalsIgnoreCase("1")) {
                        weeklyCheckTable.addCell(checkImg(1));
                        weeklyCheckTable.addCell(inspectionItem(" "));
                    } else if (statusItem7.get(checklistItem7.indexOf(weeklyCheck.get(i))).equalsIgnoreCase("2")) {
                        weeklyCheckTable.addCell(inspectionItem(" "));
                        weeklyCheckTable.addCell(checkImg(2));

                    } else if (statusItem7.get(checklistItem7.indexOf(weeklyCheck.get(i))).equalsIgnoreCase("3")) {
                        weeklyCheckTable.addCell(checkImg(1));
                        weeklyCheckTable.addCell(checkImg(2));
                    } else {
                        weeklyCheckTable.addCell(inspectionItemCenter(mcontext.getString(R.string.na)));
                        weeklyCheckTable.addCell(inspectionItem(" "));
                    }
                    String mCom=noteItem7.get(checklistItem7.indexOf(weeklyCheck.get(i)));
                    if(!mCom.trim().isEmpty()) {
                        comment += " " + (i + 1) + "." + mCom;
                    }
                } else {
                    weeklyCheckTable.addCell(inspectionItemCenter(""));
                    weeklyCheckTable.addCell(inspectionItem(" "));
                }
            } else {
                weeklyCheckTable.addCell(inspectionItem(" "));
                weeklyCheckTable.addCell(inspectionItem(" "));
            }
        }

        // Appended after the downtime block and before the tyre diagram.
        tablePage2.addCell(zerSpaceCell(weeklyCheckTable));

        PdfPTable commentTable = new PdfPTable(2);
        commentTable.setHorizontalAlignment(Element.ALIGN_CENTER);
        float[] commentRow = new float[]{3, 7};
        commentTable.setWidths(commentRow);
        commentTable.addCell(commentLbl(mcontext.getString(R.string.comment)));
        commentTable.addCell(commentBox(comment));
        tablePage2.addCell(zerSpaceCell(commentTable));
    }

    /**
     * Draws the tyre pressure block: a label cell next to a small grid of eight values arranged
     * around an arrow and a front label. Each position of the pressure string always goes to the
     * same spot in the diagram.
     */
    private void addDataToCell7() throws DocumentException, IOException {
        // Positions 0 to 7 are read below, so the list needs eight entries. The negative limit
        // keeps trailing empty strings, so an empty value at the last position still has an entry.
        ArrayList<String> pressureList = ArrayUtils.toArrayList(mList.getPressure().split("\\^", -1));

        // Same 3:7 split as the comment rows, with the label on the left and the diagram on the
        // right.
        PdfPTable tyrePressure = new PdfPTable(2);
        tyrePressure.setHorizontalAlignment(Element.ALIGN_CENTER);
        float[] commentRow = new float[]{3, 7};
        tyrePressure.setWidths(commentRow);
        tyrePressure.addCell(commentLbl(mcontext.getString(R.string.tyre_pressure)));

        PdfPTable innerTable = new PdfPTable(1);
        innerTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        // The diagram takes 70% of its cell and is centered.
        innerTable.setWidthPercentage(70);
        innerTable.setHorizontalAlignment(Element.ALIGN_CENTER);

        //1st R
        PdfPTable row2 = new PdfPTable(6);
        row2.setHorizontalAlignment(Element.ALIGN_CENTER);
        float[] dateList = new float[]{1, 0.5f, 1, 0.5f,1,1};
        row2.setWidths(dateList);

        //2nd R
        PdfPTable row3 = new PdfPTable(6);
        row3.setHorizontalAlignment(Element.ALIGN_CENTER);
        float[] row3List = new float[]{1, 0.5f, 1, 0.5f,1,1};
        row3.setWidths(row3List);

        //3rd R
        PdfPTable row4 = new PdfPTable(6);
        row4.setHorizontalAlignment(Element.ALIGN_CENTER);
        float[] row4List = new float[]{1, 0.5f, 1, 0.5f,1,1};
        row4.setWidths(row4List);

        //4th R
        PdfPTable row5 = new PdfPTable(6);
        row5.setHorizontalAlignment(Element.ALIGN_CENTER);
        float[] row5List = new float[]{1, 0.5f, 1, 0.5f, 1, 1};
        row5.setWidths(row5List);

        //5th R
        PdfPTable row6 = new PdfPTable(6);
        row6.setHorizontalAlignment(Element.ALIGN_CENTER);
        float[] row6List = new float[]{1, 0.5f, 1, 0.5f, 1, 1};
        row6.setWidths(row6List);

        //For middle arrow
        Bitmap arrowBitmap = BitmapFactory.decodeResource(mcontext.getResources(), R.drawable.arrowleft);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        arrowBitmap.compress(Bitmap.CompressFormat.PNG, 100 , stream);
        Image myImg = Image.getInstance(stream.toByteArray());
        myImg.scaleToFit(80.0f, 40.0f);
        // With fit set to false, the cell keeps the image at its scaled size rather than
        // stretching it to the cell.
        PdfPCell psinCell =new PdfPCell(myImg,false);
        psinCell.setBorder(Rectangle.NO_BORDER);
        psinCell.setHorizontalAlignment(Element.ALIGN_CENTER);
        // Top row: two blanks, value 2 with its psi label, then two blanks, which makes six cells.
        row2.addCell(blanckCell());
        row2.addCell(blanckCell());
        // An empty entry prints as a single space in the same boxed style.
        if(pressureList.get(2).isEmpty())
        row2.addCell(inspectionItem(" "));
        else
        row2.addCell(inspectionItem("" + pressureList.get(2)));
        row2.addCell(psiCell(mcontext.getString(R.string.psi)));
        row2.addCell(blanckCell());
        row2.addCell(blanckCell());

        // Second row: values 0, 3 and 6, each followed by its psi label.
        if(pressureList.get(0).isEmpty())
        row3.addCell(inspectionItem(" "));
        else
        row3.addCell(inspectionItem("" + pressureList.get(0)));
        row3.addCell(psiCell(mcontext.getString(R.string.psi)));
        if(pressureList.get(3).isEmpty())
            row3.addCell(inspectionItem(" "));
        else
        row3.addCell(inspectionItem("" + pressureList.get(3)));
        row3.addCell(psiCell(mcontext.getString(R.string.psi)));
        if(pressureList.get(6).isEmpty())
            row3.addCell(inspectionItem(" "));
        else
        row3.addCell(inspectionItem("" + pressureList.get(6)));
        row3.addCell(psiCell(mcontext.getString(R.string.psi)));

        // Middle row: the front label, the arrow, and an empty psi cell, padded with blanks to six
        // cells.
        row4.addCell(blanckCell());
        row4.addCell(frontCell(mcontext.getString(R.string.front)));
        row4.addCell(psinCell);
        row4.addCell(psiCell(""));
        row4.addCell(blanckCell());
        row4.addCell(blanckCell());

        // Fourth row: values 1, 4 and 7 with their psi labels.
        if(pressureList.get(1).isEmpty())
            row5.addCell(inspectionItem(" "));
        else
        row5.addCell(inspectionItem("" + pressureList.get(1)));
        row5.addCell(psiCell(mcontext.getString(R.string.psi)));
        if(pressureList.get(4).isEmpty())
            row5.addCell(inspectionItem(" "));
        else
        row5.addCell(inspectionItem("" + pressureList.get(4)));
        row5.addCell(psiCell(mcontext.getString(R.string.psi)));
        if(pressureList.get(7).isEmpty())
            row5.addCell(inspectionItem(" "));
        else
        row5.addCell(inspectionItem("" + pressureList.get(7)));
        row5.addCell(psiCell(mcontext.getString(R.string.psi)));

        // Bottom row: value 5 centered between blanks.
        row6.addCell(blanckCell());
        row6.addCell(blanckCell());
        if(pressureList.get(5).isEmpty())
            row6.addCell(inspectionItem(" "));
        else
        row6.addCell(inspectionItem("" + pressureList.get(5)));
        row6.addCell(psiCell(mcontext.getString(R.string.psi)));
        row6.addCell(blanckCell());
        row6.addCell(blanckCell());


        // Spacer rows come after the top row and before the bottom row.
        innerTable.addCell(row2);
        innerTable.addCell("\n");
        innerTable.addCell(row3);
        innerTable.addCell(row4);
        innerTable.addCell(row5);
        innerTable.addCell("\n");
        innerTable.addCell(row6);


        tyrePressure.addCell(pressureCell(innerTable));

        tablePage2.addCell(zerSpaceCell(tyrePressure));

    }

    private PdfPTable checkedTable() {

        PdfPTable rightTable = new PdfPTable(2);
        rightTable.setWidthPercentage(100);

        PdfPCell bl3 = new PdfPCell();
        bl3.setBorder(Rectangle.NO_BORDER);
        bl3.setHorizontalAlignment(PdfPCell.ALIGN_LEFT);
        bl3.setBackgroundColor(WebColors.getRGBColor("#000000"));
        bl3.setMinimumHeight(2);

        rightTable.addCell(checkImg(1));
        rightTable.addCell(checkImg(2));
        return rightTable;
    }

    private PdfPCell singCell(Bitmap sign) throws IOException, BadElementException {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        sign.compress(Bitmap.CompressFormat.PNG, 100, stream);
        Image myImg = Image.getInstance(stream.toByteArray());
        myImg.scaleToFit(100.0f, 80.0f);
        PdfPCell cell = new PdfPCell(myImg, false);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setBorder(Rectangle.BOX);
        cell.setPaddingTop(5);
        cell.setPaddingBottom(5);
        return cell;
    }

    /**
     * Builds a boxed, centered cell holding the check image for type 1 or the uncheck image for
     * any other type, scaled to fit 25 × 25 points. The drawable is decoded and re-encoded on
     * every call.
     */
    private PdfPCell checkImg(int type) {
        Bitmap bm;
        if (type == 1) {
            bm = BitmapFactory.decodeResource(mcontext.getResources(), R.drawable.check);
        } else {
            bm = BitmapFactory.decodeResource(mcontext.getResources(), R.drawable.uncheck);
        }

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, stream);
        Image myImg = null;
        try {
            myImg = Image.getInstance(stream.toByteArray());
        } catch (BadElementException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        myImg.scaleToFit(25.0f, 25.0f);
        PdfPCell cell = new PdfPCell(myImg, false);
        cell.setBorder(Rectangle.BOX);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        return cell;
    }

    /**
     * Produces the same check or uncheck image cell as checkImg. It is used for the icons in the
     * legend.
     */
    private PdfPCell checkImgNoBorder(int type) {
        Bitmap bm;
        if (type == 1) {
            bm = BitmapFactory.decodeResource(mcontext.getResources(), R.drawable.check);
        } else {
            bm = BitmapFactory.decodeResource(mcontext.getResources(), R.drawable.uncheck);
        }

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, stream);
        Image myImg = null;
        try {
            myImg = Image.getInstance(stream.toByteArray());
        } catch (BadElementException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        myImg.scaleToFit(25.0f, 25.0f);
        PdfPCell cell = new PdfPCell(myImg, false);
        cell.setBorder(Rectangle.BOX);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        return cell;
    }

    /**
     * Returns the bundled logo, scaled to fit 80 × 80 points and right-aligned without a border.
     * If the image step throws, it returns the plain empty cell created first.
     */
    private PdfPCell setLogo() {
        PdfPCell img = new PdfPCell();
        try {
            Bitmap bm = BitmapFactory.decodeResource(mcontext.getResources(), R.drawable.heavylogo);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.PNG, 100, stream);
            Image myImg = Image.getInstance(stream.toByteArray());
            myImg.scaleToFit(80.0f, 80.0f);


            img = new PdfPCell(myImg, false);
            img.setBorder(Rectangle.NO_BORDER);
            img.setHorizontalAlignment(Element.ALIGN_RIGHT);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (BadElementException e) {
            e.printStackTrace();
        }

        return img;
    }


    /**
     * A one-cell full-width table whose black cell, at least 2 points tall, draws the rule above
     * the footer texts.
     */
    private PdfPTable pdfLine() {

        PdfPTable rightTable = new PdfPTable(1);
        rightTable.setWidthPercentage(100);

        PdfPCell bl3 = new PdfPCell();
        bl3.setBorder(Rectangle.NO_BORDER);
        bl3.setHorizontalAlignment(PdfPCell.ALIGN_LEFT);
        bl3.setBackgroundColor(WebColors.getRGBColor("#000000"));
        bl3.setMinimumHeight(2);

        rightTable.addCell(bl3);
        return rightTable;
    }

    /**
     * Grey (#D3D3D3) boxed, centered heading cell used for column headers and the glossary title.
     */
    private PdfPCell checkListHeader(String txt) {
        PdfPCell checkListHeader = new PdfPCell(new Phrase(txt, subFont));
        BaseColor myColor = WebColors.getRGBColor("#D3D3D3");
        checkListHeader.setHorizontalAlignment(Element.ALIGN_CENTER);
        checkListHeader.setBackgroundColor(myColor);
        checkListHeader.setPaddingBottom(5);
        checkListHeader.setBorder(Rectangle.BOX);
        checkListHeader.setPaddingLeft(5);
        return checkListHeader;
    }

    /**
     * Same grey boxed style as checkListHeader. Used for row labels such as the comment, downtime,
     * operator, shift and tyre pressure labels.
     */
    private PdfPCell commentLbl(String txt) {
        PdfPCell checkListHeader = new PdfPCell(new Phrase(txt, subFont));
        BaseColor myColor = WebColors.getRGBColor("#D3D3D3");
        checkListHeader.setHorizontalAlignment(Element.ALIGN_CENTER);
        checkListHeader.setBackgroundColor(myColor);
        checkListHeader.setPaddingBottom(5);
        checkListHeader.setBorder(Rectangle.BOX);
        checkListHeader.setPaddingLeft(5);
        return checkListHeader;
    }

    /**
     * Boxed, left-aligned text cell with 5 points of left and bottom padding. Used for item names,
     * dates and other values.
     */
    private PdfPCell inspectionItem(String txt) {
        PdfPCell checkListHeader = new PdfPCell(new Phrase(txt, subFont));
        checkListHeader.setHorizontalAlignment(Element.ALIGN_LEFT);
        checkListHeader.setPaddingBottom(5);
        checkListHeader.setBorder(Rectangle.BOX);
        checkListHeader.setPaddingLeft(5);
        return checkListHeader;
    }

    /**
     * Like inspectionItem but centered. Used for the NA and NI codes.
     */
    private PdfPCell inspectionItemCenter(String txt) {
        PdfPCell checkListHeader = new PdfPCell(new Phrase(txt, subFont));
        checkListHeader.setHorizontalAlignment(Element.ALIGN_CENTER);
        checkListHeader.setPaddingBottom(5);
        checkListHeader.setBorder(Rectangle.BOX);
        checkListHeader.setPaddingLeft(5);
        return checkListHeader;
    }

    /**
     * Wraps a nested table in a borderless cell with no left or bottom padding, so stacked section
     * tables line up edge to edge.
     */
    private PdfPCell zerSpaceCell(PdfPTable table) {
        PdfPCell checkListHeader = new PdfPCell(table);
        checkListHeader.setHorizontalAlignment(Element.ALIGN_CENTER);
        checkListHeader.setPaddingBottom(0);
        checkListHeader.setBorder(Rectangle.NO_BORDER);
        checkListHeader.setPaddingLeft(0);
        return checkListHeader;
    }

    private PdfPCell createBelowValueCell(String txt) {
        PdfPCell checkListHeader = new PdfPCell(new Phrase(txt, subFont));
        checkListHeader.setBorder(Rectangle.NO_BORDER);
        checkListHeader.setHorizontalAlignment(Element.ALIGN_LEFT);
        checkListHeader.setPaddingBottom(5);
        return checkListHeader;
    }

    /**
     * Borderless, centered text in the 12-point bold font, used in the signature block.
     */
    private PdfPCell boldHeading2(String txt) {
        PdfPCell checkListHeader = new PdfPCell(new Phrase(txt, catFont));
        checkListHeader.setBorder(Rectangle.NO_BORDER);
        checkListHeader.setHorizontalAlignment(Element.ALIGN_CENTER);
        checkListHeader.setPaddingBottom(5);
        checkListHeader.setPaddingLeft(5);
        return checkListHeader;
    }

    /**
     * Boxed cell with 5 points of padding on every side around the tyre diagram.
     */
    private PdfPCell pressureCell(PdfPTable tableBl) {
        PdfPCell checkListHeader = new PdfPCell(tableBl);
        checkListHeader.setHorizontalAlignment(Element.ALIGN_CENTER);
        checkListHeader.setPadding(5);
        checkListHeader.setBorder(Rectangle.BOX);
        return checkListHeader;
    }
    /**
     * Borderless empty cell used to pad diagram rows to six columns.
     */
    private PdfPCell blanckCell() {
        PdfPCell checkListHeader = new PdfPCell();
        checkListHeader.setHorizontalAlignment(Element.ALIGN_CENTER);
        checkListHeader.setBorder(Rectangle.NO_BORDER);
        return checkListHeader;
    }
    /**
     * Borderless, left-aligned text placed right after a pressure value. An empty string gives a
     * blank filler.
     */
    private PdfPCell psiCell(String text) {
        PdfPCell checkListHeader = new PdfPCell(new Phrase(text, subFont));
        checkListHeader.setHorizontalAlignment(Element.ALIGN_LEFT);
        checkListHeader.setBorder(Rectangle.NO_BORDER);
        return checkListHeader;
    }
    /**
     * Centered, borderless label with 10 points of top padding, next to the arrow in the middle
     * diagram row.
     */
    private PdfPCell frontCell(String text) {
        PdfPCell checkListHeader = new PdfPCell(new Phrase(text, subFont));
        checkListHeader.setHorizontalAlignment(Element.ALIGN_CENTER);
        checkListHeader.setPaddingTop(10);
        checkListHeader.setBorder(Rectangle.NO_BORDER);
        return checkListHeader;
    }

    /**
     * Boxed, centered text cell showing an added amount in the fluid grid.
     */
    private PdfPCell addedCell(String text) {
        PdfPCell checkListHeader = new PdfPCell(new Phrase(text, subFont));
        checkListHeader.setHorizontalAlignment(Element.ALIGN_CENTER);
        checkListHeader.setBorder(Rectangle.BOX);
        return checkListHeader;
    }

    /**
     * Boxed comment cell at least 60 points tall, so a section with no notes still leaves writing
     * space.
     */
    private PdfPCell commentBox(String text) {
        PdfPCell checkListHeader = new PdfPCell(new Phrase(text, subFont));
        checkListHeader.setHorizontalAlignment(Element.ALIGN_LEFT);
        checkListHeader.setPaddingBottom(5);
        checkListHeader.setBorder(Rectangle.BOX);
        checkListHeader.setPaddingLeft(5);
        checkListHeader.setMinimumHeight(60f);

        return checkListHeader;
    }

    /**
     * Boxed, centered cell for the row number at the start of each checklist row.
     */
    private PdfPCell sn(String txt) {
        PdfPCell checkListHeader = new PdfPCell(new Phrase(txt, subFont));
        checkListHeader.setHorizontalAlignment(Element.ALIGN_CENTER);
        checkListHeader.setPaddingBottom(5);
        checkListHeader.setBorder(Rectangle.BOX);
        checkListHeader.setPaddingLeft(5);
        return checkListHeader;
    }

    /**
     * Borderless, left-aligned text used for the vehicle detail lines and the left footer text.
     */
    private PdfPCell userHeaderValue(String txt) {
        PdfPCell checkListHeader = new PdfPCell(new Phrase(txt, subFont));
        checkListHeader.setBorder(Rectangle.NO_BORDER);
        checkListHeader.setHorizontalAlignment(Element.ALIGN_LEFT);
        checkListHeader.setPaddingBottom(5);
        checkListHeader.setPaddingLeft(5);
        return checkListHeader;
    }
}
