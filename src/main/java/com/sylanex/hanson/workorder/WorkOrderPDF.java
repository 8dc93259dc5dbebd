/*
 * Builds a maintenance work-order report as a PDF with iText, saves it under external storage,
 * opens it in a PDF viewer and records it in the local work-order database; when the offline flag
 * is 2 it also queues a multipart upload. The constructor drives the whole flow: it prepares the
 * folder, then createPDF lays out one outer single-column table (title, order number and date,
 * vehicle details beside a logo, the repair, replace and parts sections, custom fields and remark)
 * and registers a footer page event, then savePdf picks the insert or update path from the status
 * string. Fonts are chosen from the font-size preference at the start of createTable, so the cell
 * helpers only produce sized text after that point. The output folder and file path are static
 * fields, so every instance sees the values written by the latest one.
 */
package com.sylanex.hanson.workorder;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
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
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfGState;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPCellEvent;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;
import com.itextpdf.text.pdf.PdfWriter;
import com.sylanex.hanson.R;
import com.sylanex.hanson.setting.CustomFieldDB;
import com.sylanex.hanson.setting.HVI_CustomField;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.UploadNotificationConfig;

/**
 * Each instance produces one report: the constructor runs createPDF and savePdf once, and the
 * fields below hold the order, context and layout state that the helper methods read.
 */
public class WorkOrderPDF {

    /**
     * Static, so each new instance resets it before createPDF builds the file name from it.
     */
    public static String tempDir;
    /**
     * Written by createPDF and read by savePdf, both upload methods and openPdf; being static, it
     * holds the path of whichever report was built last.
     */
    private static String pdfFilePath = "";
    Context mcontext;
    String sId , mId;
    /**
     * Rebuilt on every createTable call; statusvalue1 and statusvalue2 read subFont1, so they only
     * get this font once createTable has run.
     */
    private static Font redFont, subFont1,smallBold,smallBold1,linkfont,linkcolor;
    /**
     * Sized from the font-size preference in createTable and null before that; every cell helper
     * except the two static status helpers reads one of these.
     */
    private Font catFont ,subFont, catFontHead, catFont2, catFontWhite;
    /**
     * Only the value 2 queues a server upload; any other value leaves the report saved locally.
     */
    int offline;
    HVI_Maintenance hviWO;
    /**
     * The word update, in any letter case, sends savePdf to uploadUpdate; any other value takes
     * the insert path. assignedName is printed as its own line in the header block.
     */
    String action = "insert", assignedName;


    /**
     * Order matters here: tempDir must be set before createPDF builds the file name, and createPDF
     * must finish before savePdf stores pdfFilePath on the order.
     */
    public WorkOrderPDF(Context activity, HVI_Maintenance order, String status, int offline, String assignedName) {

        //create folder to store pdf file
        tempDir = Environment.getExternalStorageDirectory() + "/Heavy Vehicle Inspection/WorkOrderPDF/";
        mcontext = activity;
        action = status;

        // If the folder cannot be created, opening the output stream in createPDF throws and its
        // catch block handles it.
        File workFlowDir = new File(tempDir);
        if (!workFlowDir.exists()) {
            workFlowDir.mkdirs();
        }

        hviWO = new HVI_Maintenance();
        hviWO = order;
        this.offline = offline;
        this.assignedName = assignedName;
        createPDF();
        savePdf();

    }

    private void createPDF() {

        // Seconds since the epoch: two reports built within the same second get the same name, and
        // the later FileOutputStream overwrites the earlier file.
        Long tsLong = System.currentTimeMillis() / 1000;
        String ts = tsLong.toString();

        pdfFilePath = tempDir + "HVI_WorkOrder_" + ts + ".pdf";
        Document document;
        FileOutputStream fos = null;
        try {
            // A4 with 36-point margins on the left, right and top and 72 at the bottom; the larger
            // bottom margin leaves room for the footer that FooterTable draws with its top at y
            // 64.
            document = new Document(PageSize.A4, 36, 36, 36, 72);
            fos = new FileOutputStream(pdfFilePath);
            // The writer is kept in a field because createTable registers the footer page event on
            // it.
            writer = PdfWriter.getInstance(document, fos);
            document.open();
            // Content must be added between open and close; close ends the last page, which also
            // fires onEndPage for it.
            addContent(document);
            document.close();

        } catch (Exception e) {
            // On failure the exception is only printed and the incomplete file removed. savePdf
            // still runs, because it also stores the work order, but no file is uploaded.
            e.printStackTrace();
            new File(pdfFilePath).delete();
        } finally {
            // Closing a FileOutputStream that the document close already closed has no effect, so
            // this only matters when an exception skipped document.close.
            if (fos != null) {
                try { fos.close(); } catch (IOException ignored) { }
            }
        }
    }

    private void savePdf() {

        // The path is set on the order before either branch so that the database save or update
        // stores it.
        hviWO.setPdf_path(pdfFilePath);
        //save or update pdf to local db
        if (action.equalsIgnoreCase("update"))
        {
            uploadUpdate(pdfFilePath);
        }
        else
        {
            uploadInsert(pdfFilePath);
        }
    }

    /**
     * Opens the new PDF, gives the order a fresh timestamped blob name and path, inserts it as a
     * new database row and, in mode 2, uploads the file. The viewer uses the pdfFilePath field,
     * while the upload uses the pdfPath argument.
     */
    public void uploadInsert(String pdfPath) {

        // A builder with no checks enabled replaces the VM policy, which clears any VM-policy
        // checks set earlier in the process before the file URI below is handed to another app.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= 24) {
            builder.detectFileUriExposure();
        }

        String path = pdfFilePath;
        File file = new File(path);
        // If no installed app handles application/pdf, startActivity throws
        // ActivityNotFoundException, which is not caught here and reaches the constructor's
        // caller.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/pdf");
        mcontext.startActivity(intent);


        Long tsLong = System.currentTimeMillis() / 1000;
        String ts = tsLong.toString();

        // Keeps only letters, digits, dots and commas of the order number, then appends the
        // seconds timestamp: order number WO-12/3 becomes WO123 followed by an underscore and the
        // timestamp.
        String filename = hviWO.getOrder_no().replaceAll("[^.,a-zA-Z0-9]", "") + "_" + ts;
        String email = hviWO.getUser_name().replaceAll("[@.]", "");
        // The blob name and path are stored on the order so a later uploadUpdate can reuse them.
        String blob_path = "https://woreports.example/upload/workorder/" + email + "/" + filename + ".pdf";
        hviWO.setBlob_name(filename);
        hviWO.setBlob_path(blob_path);
        // The row is saved before any upload starts, so the record exists even if the upload later
        // fails.
        new WorkOrderDB(mcontext).save(hviWO); //insert in local db


        // Uploads only happen in mode 2; in any other mode the report stays on the device.
        if(offline==2) {
            if(pdfPath==null){
                Toast.makeText(mcontext, "Please move your .pdf file to internal storage and retry", Toast.LENGTH_LONG).show();

            }else {

                try {
                    // Completed notifications clear themselves, and one title string is used for
                    // every upload status.
                    UploadNotificationConfig uploadNotificationConfig = new UploadNotificationConfig();
                    uploadNotificationConfig.getCompleted().autoClear = true;
                    uploadNotificationConfig.setTitleForAllStatuses(mcontext.getString(R.string.report_uploading));
                    // A random UUID per request makes every call a separate upload as far as the
                    // upload service is concerned.
                    String uploadID = UUID.randomUUID().toString();
                    //Creating a multi part request
                    new MultipartUploadRequest(mcontext, uploadID, "https://woreports.example/upload/uploadwo.php")
                            .addFileToUpload(pdfPath, "pdf")
                            .addParameter("name", filename) //Adding text parameter to the request
                            .addParameter("email", email)
                            .setNotificationConfig(uploadNotificationConfig)
                            .setMaxRetries(2)
                            .startUpload(); //Starting the upload
                } catch (Exception exc) {
                    // Errors while building or starting the request only produce a short toast;
                    // the saved database row is left as is.
                    Toast.makeText(mcontext, exc.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }

    }


    /**
     * Works like uploadInsert except that it updates the existing database row and keeps the blob
     * name the order already has.
     */
    public void uploadUpdate(String pdfPath) {

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= 24) {
            builder.detectFileUriExposure();
        }

        String path = pdfFilePath;
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/pdf");
        mcontext.startActivity(intent);


        Long tsLong = System.currentTimeMillis() / 1000;
        String ts = tsLong + "";

        String email = hviWO.getUser_name().replaceAll("[@.]", "");
        String filename;
        // Reusing the stored blob name keeps the same blob path as the earlier record; only an
        // order without a blob name gets a fresh timestamped one.
        if (hviWO.getBlob_name() != null) {
            filename = hviWO.getBlob_name();
        } else {
            filename = hviWO.getOrder_no().replaceAll("[^.,a-zA-Z0-9]", "") + "_" + ts;
        }

        String blob_path = "https://woreports.example/upload/workorder/" + email + "/" + filename + ".pdf";
        hviWO.setBlob_name(filename);
        hviWO.setBlob_path(blob_path);
        // update changes the existing row instead of inserting, so the order must already be in
        // the database.
        new WorkOrderDB(mcontext).update(hviWO); //update local db

        if(offline==2) {

            if(pdfPath==null){
                Toast.makeText(mcontext, "Please move your .pdf file to internal storage and retry", Toast.LENGTH_LONG).show();

            }else {
                try {
                    UploadNotificationConfig uploadNotificationConfig = new UploadNotificationConfig();
                    uploadNotificationConfig.getCompleted().autoClear = true;
                    uploadNotificationConfig.setTitleForAllStatuses(mcontext.getString(R.string.report_uploading));
                    String uploadID = UUID.randomUUID().toString();

                    //Creating a multi part request
                    new MultipartUploadRequest(mcontext, uploadID, "https://woreports.example/upload/uploadwo.php")
                            .addFileToUpload(pdfPath, "pdf")
                            .addParameter("name", filename) //Adding text parameter to the request
                            .addParameter("email", email)
                            .setNotificationConfig(uploadNotificationConfig)
                            .setMaxRetries(2)
                            .startUpload(); //Starting the upload
                } catch (Exception exc) {
                    Toast.makeText(mcontext, exc.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

    /**
     * Opens the WorkOrder screen and then the PDF viewer on top of it; FLAG_ACTIVITY_NEW_TASK lets
     * both start from a context that is not an Activity.
     */
    protected void openPdf() {

        File file = new File(pdfFilePath);
        Intent i = new Intent(mcontext, WorkOrder.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mcontext.startActivity(i);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/pdf");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mcontext.startActivity(intent);

    }

    /**
     * Wraps the whole report table in one paragraph and adds that to the document; createTable
     * fills the paragraph, and the document lays out pages when it is added.
     */
    private void addContent(Document document) throws DocumentException , IOException {
        new Paragraph("", subFont);
        Paragraph subPara = new Paragraph();
        createTable(subPara);
        document.add(subPara);
    }

    /**
     * Set in createPDF before addContent runs, so createTable can attach the footer event to it.
     */
    PdfWriter writer;
    PdfPTable table, tableM;

    /**
     * Builds the whole report into the table field: it picks fonts, adds the title, number and
     * date rows, the vehicle details beside the logo, then calls addDataToCell for the item
     * sections, and finally registers the footer event and adds the table to the paragraph.
     */
    private void createTable(Paragraph subParagraph) throws DocumentException , IOException {

        table = new PdfPTable(1);
        // This default border applies to cells added as plain strings or nested tables, such as
        // the spacer rows and the header tables below.
        table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        // Rows that do not fit on the rest of a page are split there instead of being moved whole
        // to the next page.
        table.setSplitLate(false); //allow page break
        table.setWidthPercentage(100);

        // Settings come from the private HVI preferences file, with string resources as defaults
        // when a key is absent.
        SharedPreferences preferences = mcontext.getSharedPreferences("HVI", Context.MODE_PRIVATE);
        preferences.getString("logo", "https://woreports.example/upload/logo/logo.png");
        // The size is stored as the localized label text and compared with the same resources, so
        // a label saved under another locale matches no branch and falls to the last one.
        String fontSize = preferences.getString("fontSize", mcontext.getString(R.string.small));
        String leftFooter = preferences.getString("leftFooter", mcontext.getString(R.string.jrs_innovation));
        String rightFooter = preferences.getString("rightFooter", mcontext.getString(R.string.officeAddress));

        Font.FontFamily fontFamily = Font.FontFamily.TIMES_ROMAN;
        // Each size sets all five instance fonts; body text and bold labels share one size, and
        // the two heading fonts are 2 and 4 points larger in the small case.
        if (fontSize.equals(mcontext.getString(R.string.small))) {

            catFontWhite = new Font(fontFamily, 10, Font.BOLD);
            catFont = new Font(fontFamily, 10, Font.BOLD);
            catFont2 = new Font(fontFamily, 12, Font.BOLD);
            catFontHead = new Font(fontFamily, 14, Font.BOLD);
            subFont = new Font(fontFamily, 10, Font.NORMAL);

        } else if (fontSize.equals(mcontext.getString(R.string.Medium))) {

            catFontWhite = new Font(fontFamily, 12, Font.BOLD);
            catFont = new Font(fontFamily, 12, Font.BOLD);
            catFont2 = new Font(fontFamily, 14, Font.BOLD);
            catFontHead = new Font(fontFamily, 18, Font.BOLD);
            subFont= new Font(fontFamily, 12, Font.NORMAL);
        }

        else if (fontSize.equals(mcontext.getString(R.string.Large))) {

            catFontWhite = new Font(fontFamily, 14, Font.BOLD);
            catFont = new Font(fontFamily, 14, Font.BOLD);
            catFont2 = new Font(fontFamily, 16, Font.BOLD);
            catFontHead = new Font(fontFamily, 20, Font.BOLD);
            subFont = new Font(fontFamily, 14, Font.NORMAL);

        }

        else {
            catFontWhite = new Font(fontFamily, 10, Font.BOLD);
            catFont = new Font(fontFamily, 10, Font.BOLD);
            catFont2 = new Font(fontFamily, 12, Font.BOLD);
            catFontHead = new Font(fontFamily, 14, Font.BOLD);
            subFont= new Font(fontFamily, 10, Font.NORMAL);
        }

        // These static fonts have fixed sizes and do not follow the font-size preference.
        redFont = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.NORMAL, BaseColor.RED);
        subFont1 = new Font(Font.FontFamily.TIMES_ROMAN, 14, Font.ITALIC);
        smallBold = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.BOLD);
        smallBold1 = new Font(Font.FontFamily.TIMES_ROMAN, 10, Font.NORMAL);
        linkfont = new Font(Font.FontFamily.TIMES_ROMAN, 14, Font.BOLD);
        linkcolor = new Font(Font.FontFamily.TIMES_ROMAN, 14, Font.NORMAL, BaseColor.BLUE);

        // White background; WebColors parses the hex string into a BaseColor.
        String bgcolor = "#ffffff";
        BaseColor base = WebColors.getRGBColor(bgcolor);
        String titleH = mcontext.getString(R.string.maintenence_wo_report);

        PdfPCell row1 = new PdfPCell(new Phrase(titleH, catFont2));
        row1.setBorder(Rectangle.NO_BORDER);
        row1.setVerticalAlignment(Element.ALIGN_MIDDLE);
        row1.setHorizontalAlignment(Element.ALIGN_CENTER);
        row1.setBackgroundColor(base);
        table.addCell(row1);

        // Two equal relative widths give each column half of the row: the order number on the left
        // and the date on the right.
        PdfPTable mTable = new PdfPTable(2);
        float[] columnWidths1 = new float[]{5f, 5f};
        mTable.setWidths(columnWidths1);

        PdfPCell mRow1 = new PdfPCell(new Phrase(mcontext.getString(R.string.workorder2) + hviWO.getOrder_no(), catFontHead));
        mRow1.setBorder(Rectangle.NO_BORDER);
        mRow1.setVerticalAlignment(Element.ALIGN_CENTER);
        mRow1.setHorizontalAlignment(Element.ALIGN_LEFT);
        mRow1.setBackgroundColor(base);
        mTable.addCell(mRow1);

        String cdate = hviWO.getCreatedDate();
        // Dates longer than 15 characters, such as a date followed by a time, keep only the part
        // before the first whitespace; shorter values are printed unchanged. getCreatedDate must
        // not return null here, or the length call throws.
        if (hviWO.getCreatedDate().length() > 15) {
            try {
                cdate = hviWO.getCreatedDate().split("\\s+")[0];
            } catch (Exception e) {

            }
        }

        PdfPCell mRow2 = new PdfPCell(new Phrase(mcontext.getString(R.string.date) + " : " + cdate, catFont2));
        mRow2.setBorder(Rectangle.NO_BORDER);
        mRow2.setVerticalAlignment(Element.ALIGN_CENTER);
        mRow2.setHorizontalAlignment(Element.ALIGN_RIGHT);
        mRow2.setBackgroundColor(base);
        mTable.addCell(mRow2);
        table.addCell(mTable);
        // A borderless spacer row made from the table's default cell.
        table.addCell("\n\n");

        // Two equal columns: the vehicle detail lines on the left and the logo on the right.
        PdfPTable iTable = new PdfPTable(2);
        iTable.setHorizontalAlignment(Element.ALIGN_CENTER);
        iTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);

        PdfPTable outputTable = new PdfPTable(1);
        outputTable.setHorizontalAlignment(Element.ALIGN_LEFT);

        // String concatenation prints null for any getter that returns null, so missing values
        // show as the word null in the report.
        PdfPCell userHeaderCell = userHeaderValue(mcontext.getString(R.string.vehicle_name) + " : " + hviWO.getVehicleName());
        outputTable.addCell(userHeaderCell);
        PdfPCell userHeaderCell2 = userHeaderValue(mcontext.getString(R.string.vehicle_no) + " : " + hviWO.getVehicleSerial());
        outputTable.addCell(userHeaderCell2);
        PdfPCell userHeaderCell8= userHeaderValue(mcontext.getString(R.string.vin_no) + " : " + hviWO.getVehicle_vin());
        outputTable.addCell(userHeaderCell8);
        PdfPCell userHeaderCell6 = userHeaderValue(mcontext.getString(R.string.meter_reading) + " : " + hviWO.getMeter_reading());
        outputTable.addCell(userHeaderCell6);
        PdfPCell userHeaderCell3 = userHeaderValue(mcontext.getString(R.string.inspection_report) + " :  " + hviWO.getReport_no());
        outputTable.addCell(userHeaderCell3);
        PdfPCell userHeaderCell4 = userHeaderValue(mcontext.getString(R.string.wo_status) + " :  " + hviWO.getOrder_status());
        outputTable.addCell(userHeaderCell4);
        PdfPCell userHeaderCell5 = userHeaderValue(mcontext.getString(R.string.workorder_priority) + " :  " + hviWO.getMaintenance_priority());
        outputTable.addCell(userHeaderCell5);
        PdfPCell userHeaderCell7 = userHeaderValue(mcontext.getString(R.string.assign_to) + " :  "+assignedName);
        outputTable.addCell(userHeaderCell7);
        PdfPCell userHeaderCell9 = userHeaderValue(mcontext.getString(R.string.created_by) + " :  "+hviWO.getCreatedBy());
        outputTable.addCell(userHeaderCell9);

        iTable.addCell(outputTable);
        // The logo here always comes from the bundled drawable through setLogo.
        iTable.addCell(setLogo());

        table.addCell(iTable);
        table.addCell("\n");

        // addDataToCell appends its sections to the same table field, so it must run after the
        // header rows and before the table is added to the paragraph.
        addDataToCell();

        //footer
        PdfPTable footer = new PdfPTable(2);
        // 523 points is the A4 width of 595 minus the 36-point left and right margins; a total
        // width is needed because this table is drawn directly by the page event rather than laid
        // out by the document.
        footer.setTotalWidth(523);
        footer.setHorizontalAlignment(Element.ALIGN_RIGHT);
        footer.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        // The right footer text is used as both the visible text and the link reference of the
        // anchor.
        Anchor anchor = new Anchor(rightFooter, smallBold1);
        anchor.setReference(rightFooter);

        // The two-point black rule from pdfLine spans both footer columns above the footer text.
        PdfPCell bordercell5 = new PdfPCell(pdfLine());
        bordercell5.setColspan(2);
        footer.addCell(bordercell5);

        // The left cell combines a label resource with the leftFooter preference value.
        PdfPCell cell1 = userHeaderValue(mcontext.getString(R.string.report19) + leftFooter);
        footer.addCell(cell1);
        linkfont.setColor(BaseColor.BLUE);

        PdfPCell cell2 = new PdfPCell(anchor);
        cell2.setHorizontalAlignment(Element.ALIGN_RIGHT);
        cell2.setBorder(Rectangle.NO_BORDER);
        footer.addCell(cell2);

        // The event is registered before the paragraph reaches the document in addContent, so
        // every page, including those created when the long table breaks, receives the footer.
        FooterTable event = new FooterTable(footer);
        writer.setPageEvent(event);

        subParagraph.add(table);

    }

    /**
     * Splits each caret-separated field of the order into a list and prints the repair, replace
     * and parts sections as tables, followed by cost totals, custom fields and the remark. Rows
     * are counted from the first list of each group, so the status, note, quantity and cost lists
     * must have at least as many entries; otherwise get throws IndexOutOfBoundsException, which
     * ends up in createPDF's catch.
     */
    private void addDataToCell() throws DocumentException {

        // String.split drops trailing empty pieces: a status of Done followed by a caret gives a
        // one-entry list, so a second repair row would have no status entry. None of the split
        // fields may be null.
        List<String> PartsName = ArrayUtils.toArrayList(hviWO.getPartsName().split("\\^"));
        List<String> PartsQty = ArrayUtils.toArrayList(hviWO.getPartsQty().split("\\^"));
        List<String> PartsCost = ArrayUtils.toArrayList(hviWO.getPartsCost().split("\\^"));
        List<String> Repair1 = ArrayUtils.toArrayList(hviWO.getRepair().split("\\^"));
        List<String> RepairStatus1 = ArrayUtils.toArrayList(hviWO.getRepairStatus().split("\\^"));
        List<String> RepairNote1 = ArrayUtils.toArrayList(hviWO.getRepairNote().split("\\^"));
        List<String> Replace1 = ArrayUtils.toArrayList(hviWO.getReplace().split("\\^"));
        List<String> Replace2 = ArrayUtils.toArrayList(hviWO.getReplaceStatus().split("\\^"));
        List<String> Replace3 = ArrayUtils.toArrayList(hviWO.getReplaceNote().split("\\^"));
        // Relative widths summing to 10 give 10, 35, 20 and 35 percent of the table width to
        // serial number, item, status and note.
        float[] repairColumnWidth ={1f,3.5f,2f,3.5f};

        //repair
        if (!hviWO.getRepair().isEmpty()){

            PdfPCell checkname1 = boldHeading(mcontext.getString(R.string.repair_item));
            table.addCell(checkname1);
            PdfPTable Itable1 = new PdfPTable(4);
            Itable1.setSplitLate(false); //allow page break
            Itable1.setHorizontalAlignment(Element.ALIGN_CENTER);
            Itable1.setWidths(repairColumnWidth);

            PdfPCell bordercell5 = checkListHeader(mcontext.getString(R.string.report20));
            Itable1.addCell(bordercell5);

            PdfPCell bordercell6 = checkListHeader(mcontext.getString(R.string.item));
            Itable1.addCell(bordercell6);

            PdfPCell bordercell7 = checkListHeader(mcontext.getString(R.string.status));
            Itable1.addCell(bordercell7);

            PdfPCell bordercell8 = checkListHeader(mcontext.getString(R.string.note));
            Itable1.addCell(bordercell8);

            // Serial numbers start at 1, and each row always adds exactly four cells so the table
            // stays aligned.
            for ( int x = 0; x < (Repair1.size()); x++) {

                PdfPCell srno = bluerow(String.valueOf(x+1));
                Itable1.addCell(srno);

                // Values made only of whitespace count as blank; the blank cell comes from the
                // table default cell, which keeps its border because this table's default is not
                // changed.
                if(!Repair1.get(x).trim().isEmpty()) {
                    PdfPCell bordercell9 = inspectionItem(Repair1.get(x));
                    Itable1.addCell(bordercell9);
                }
                else {
                    Itable1.addCell("");
                }

                if(!RepairStatus1.get(x).trim().isEmpty()) {
                    PdfPCell bordercell10 = inspectionItem(RepairStatus1.get(x));
                    Itable1.addCell(bordercell10);
                }  else {
                    Itable1.addCell("");
                }

                if(!RepairNote1.get(x).trim().isEmpty()) {
                    PdfPCell bordercell11 = inspectionItem(RepairNote1.get(x));
                    Itable1.addCell(bordercell11);
                }
                else {
                    Itable1.addCell("");
                }
            }
            table.addCell(Itable1);
            table.addCell("\n");
        }
        //replace
        if (!hviWO.getReplace().isEmpty()) {
            PdfPCell replacetitle = boldHeading(mcontext.getString(R.string.replace_item));
            table.addCell(replacetitle);
            PdfPTable Itable2 = new PdfPTable(4);
            Itable2.setSplitLate(false); //allow page break
            Itable2.setHorizontalAlignment(Element.ALIGN_CENTER);
            Itable2.setWidths(repairColumnWidth);

            PdfPCell replacetablel = checkListHeader(mcontext.getString(R.string.report20));
            Itable2.addCell(replacetablel);

            PdfPCell replacetable2 = checkListHeader(mcontext.getString(R.string.item));
            Itable2.addCell(replacetable2);

            PdfPCell replacetable3 = checkListHeader(mcontext.getString(R.string.status));
            Itable2.addCell(replacetable3);

            PdfPCell replacetable4 = checkListHeader(mcontext.getString(R.string.note));
            Itable2.addCell(replacetable4);

            for (int i = 0; i < (Replace1.size()); i++) {

                PdfPCell srno = bluerow(String.valueOf(i+1));
                Itable2.addCell(srno);

                if (!Replace1.get(i).trim().isEmpty()) {

                    PdfPCell replacevalue = inspectionItem(Replace1.get(i));
                    Itable2.addCell(replacevalue);
                } else {
                    Itable2.addCell("");
                }
                if (!Replace2.get(i).trim().isEmpty()) {

                    PdfPCell replacevalue1 = inspectionItem(Replace2.get(i));
                    Itable2.addCell(replacevalue1);
                } else {
                    Itable2.addCell("");
                }
                if (!Replace3.get(i).trim().isEmpty()) {

                    PdfPCell replacevalue3 = inspectionItem(Replace3.get(i));
                    Itable2.addCell(replacevalue3);
                } else {
                    Itable2.addCell("");
                }
            }

            table.addCell(Itable2);
            table.addCell("\n");
        }
        //consume parts
        if (!hviWO.getPartsName().isEmpty()) {

            PdfPCell replacetotal = boldHeading(mcontext.getString(R.string.consume_parts));
            table.addCell(replacetotal);

            PdfPTable consume1 = new PdfPTable(5);
            consume1.setSplitLate(false); //allow page break
            consume1.setHorizontalAlignment(Element.ALIGN_CENTER);
            // Widths sum to 9.6, so the name column takes 3.5/9.6, about 36 percent, and each
            // numeric column about 18 percent.
            float[] columnWidth = new float[]{1f,3.5f, 1.7f, 1.7f, 1.7f};
            consume1.setWidths(columnWidth);

            PdfPCell consumeitem = checkListHeader(mcontext.getString(R.string.report20));
            consume1.addCell(consumeitem);

            PdfPCell consumeitem2 = checkListHeader(mcontext.getString(R.string.item_name));
            consume1.addCell(consumeitem2);

            PdfPCell consumeitem3 = checkListHeader(mcontext.getString(R.string.item_qty));
            consume1.addCell(consumeitem3);

            PdfPCell consumeitem4 = checkListHeader(mcontext.getString(R.string.unit_cost));
            consume1.addCell(consumeitem4);

            PdfPCell consumeitem5 = checkListHeader(mcontext.getString(R.string.item_cost));
            consume1.addCell(consumeitem5);

            for (int k = 0; k < (PartsName.size()); k++) {

                PdfPCell srno = bluerow(String.valueOf(k+1));
                consume1.addCell(srno);

                if (!PartsName.get(k).trim().isEmpty()) {

                    PdfPCell replacevalue = inspectionItem(PartsName.get(k));
                    consume1.addCell(replacevalue);
                } else {
                    consume1.addCell("");
                }
                if (!PartsQty.get(k).trim().isEmpty()) {

                    PdfPCell replacevalue4 = bluerow((PartsQty.get(k)));
                    consume1.addCell(replacevalue4);
                } else {
                    consume1.addCell("");
                }
                //cost
                if (!PartsCost.get(k).trim().isEmpty()) {

                    PdfPCell replacevalue5 = bluerow(PartsCost.get(k));
                    consume1.addCell(replacevalue5);
                } else {
                    consume1.addCell("");
                }
                //cost multiply
                if (!PartsQty.get(k).trim().isEmpty() && !PartsCost.get(k).trim().isEmpty()) {
                    double part_qty = Double.valueOf(PartsQty.get(k).trim());
                    double unit_cost = Double.valueOf(PartsCost.get(k).trim());
                    double item_cost = part_qty * unit_cost;
                    PdfPCell replacevalue6 = bluerow(item_cost + "");
                    consume1.addCell(replacevalue6);
                } else {
                    consume1.addCell("");
                }

            }
            table.addCell(consume1);
            // Reuses the repair widths; the two empty cells in each row push the label and value
            // into the last 20 and 35 percent, under the right side of the parts table.
            PdfPTable consume3 = new PdfPTable(4);
            consume3.setHorizontalAlignment(Element.ALIGN_CENTER);
            consume3.setWidths(repairColumnWidth);

            PdfPCell emptytable = userHeaderValue("");
            consume3.addCell(emptytable);

            PdfPCell emptytable1 = userHeaderValue("");
            consume3.addCell(emptytable1);
            PdfPCell labour = checkListHeader(mcontext.getString(R.string.labor_charge));
            consume3.addCell(labour);
            // The summary values are printed as stored on the order; this method does not add up
            // the line costs.
            PdfPCell consumelabour = bluerow(hviWO.getLaborCharge()+"");
            consume3.addCell(consumelabour);

            PdfPCell emptytable4 = userHeaderValue("");
            consume3.addCell(emptytable4);

            PdfPCell emptytable5 = userHeaderValue("");
            consume3.addCell(emptytable5);
            PdfPCell consumetotal = checkListHeader(mcontext.getString(R.string.consume_parts_cost));
            consume3.addCell(consumetotal);
            PdfPCell consumecost = bluerow(hviWO.getTotalMaterialCost() + "");
            consume3.addCell(consumecost);

            PdfPCell emptytable6 = userHeaderValue("");
            consume3.addCell(emptytable6);

            PdfPCell emptytable7 = userHeaderValue("");
            consume3.addCell(emptytable7);
            PdfPCell consumetax = checkListHeader(mcontext.getString(R.string.tax));
            consume3.addCell(consumetax);
            PdfPCell consumecost1 = bluerow(hviWO.getTax()+"");
            consume3.addCell(consumecost1);
            PdfPCell emptytable8 = userHeaderValue("");
            consume3.addCell(emptytable8);
            PdfPCell emptytable9 = userHeaderValue("");
            consume3.addCell(emptytable9);
            PdfPCell consumegrand = checkListHeader(mcontext.getString(R.string.total_cost));
            consume3.addCell(consumegrand);
            PdfPCell consumecost11 = bluerow(hviWO.getTotalCost() + "");
            consume3.addCell(consumecost11);
            table.addCell(consume3);
        }


        //custom field
        PdfPTable customField = new PdfPTable(1);
        // iText tries to keep this table on one page instead of splitting it.
        customField.setKeepTogether(true);
        customField.setHorizontalAlignment(Element.ALIGN_RIGHT);

        // Only the first custom-field record is read; with no records, the table stays empty.
        List<HVI_CustomField> customFieldValues = new CustomFieldDB(mcontext).getCustomField();

        if (customFieldValues.size() > 0){
            String business_custom_flag1 = customFieldValues.get(0).getWo_flag1();
            String business_custom_flag2 = customFieldValues.get(0).getWo_flag2();
            String business_custom_flag3 = customFieldValues.get(0).getWo_flag3();
            String business_custom_flag4 = customFieldValues.get(0).getWo_flag4();
            String business_custom_flag5 = customFieldValues.get(0).getWo_flag5();

            // The heading is added only when at least one of the five flags equals 1.
            if ((business_custom_flag1!= null && business_custom_flag1.equals("1")) || (business_custom_flag2!= null && business_custom_flag2.equals("1")) ||
                    (business_custom_flag3!= null && business_custom_flag3.equals("1")) || (business_custom_flag4!= null && business_custom_flag4.equals("1"))
                    || (business_custom_flag5!= null && business_custom_flag5.equals("1"))) {
                PdfPCell customFieldHdr = boldHeading1(mcontext.getString(R.string.custom_business_fields));
                customField.addCell(customFieldHdr);
            }

            // Each field prints its configured label and the order's value, and only when its flag
            // is exactly the string 1.
            if ((business_custom_flag1!= null && business_custom_flag1.equals("1"))) {
                PdfPCell bCustom = userHeaderValue(customFieldValues.get(0).getWo_field1() + "  : " + hviWO.getCustom1());
                customField.addCell(bCustom);
            }
            if ((business_custom_flag2!= null && business_custom_flag2.equals("1"))) {
                PdfPCell bCustom1 = userHeaderValue(customFieldValues.get(0).getWo_field2() + "  : " + hviWO.getCustom2());
                customField.addCell(bCustom1);
            }
            if ((business_custom_flag3!= null && business_custom_flag3.equals("1"))) {
                PdfPCell bCustom2 = userHeaderValue(customFieldValues.get(0).getWo_field3() + "  : " + hviWO.getCustom3());
                customField.addCell(bCustom2);
            }
            if ((business_custom_flag4!= null && business_custom_flag4.equals("1"))) {
                PdfPCell bCustom3 = userHeaderValue(customFieldValues.get(0).getWo_field4() + "  : " + hviWO.getCustom4());
                customField.addCell(bCustom3);

            }
            if ((business_custom_flag5!= null && business_custom_flag5.equals("1"))) {
                PdfPCell bCustom4 = userHeaderValue(customFieldValues.get(0).getWo_field5() + "  : " + hviWO.getCustom5());
                customField.addCell(bCustom4);
            }
        }

        // The custom-field table is added whether or not any rows were put in it.
        table.addCell(customField);
        PdfPTable remarktable = new PdfPTable(2);
        remarktable.setHorizontalAlignment(Element.ALIGN_CENTER);
        // 2.5 to 7.5 gives the remark label 25 percent and the text 75 percent of the width.
        float[] columnWidth2 = new float[]{2.5f, 7.5f};
        remarktable.setWidths(columnWidth2);

        PdfPCell remark = userHeaderName(mcontext.getString(R.string.ne4_4) + "");
        remarktable.addCell(remark);

        // A null remark prints as the word null, because null concatenated with an empty string
        // yields that text.
        PdfPCell value = userHeaderValue(hviWO.getRemark() + "");
        remarktable.addCell(value);
        table.addCell(remarktable);

    }

    /**
     * Returns a one-cell, full-width table whose black background and two-point minimum height
     * draw a horizontal rule.
     */
    private PdfPTable pdfLine() { //pdf line
        PdfPTable headTable = new PdfPTable(1);
        headTable.setWidthPercentage(100);

        PdfPCell cellName = new PdfPCell();
        cellName.setBorder(Rectangle.NO_BORDER);
        cellName.setHorizontalAlignment(Element.ALIGN_LEFT);

        String rgb = "#000000";
        BaseColor myColor = WebColors.getRGBColor(rgb);
        cellName.setBackgroundColor(myColor);
        cellName.setMinimumHeight(2f);
        headTable.addCell(cellName);
        return headTable;
    }

    /**
     * Returns the prime factors of n in ascending order with repeats, by dividing out each divisor
     * as often as it fits: 12 gives 2, 2, 3 and 7 gives 7. For n below 2 the loop never runs and
     * the list is empty.
     */
    public static List<Integer> getFactors(int n) {
        List<Integer> factors = new ArrayList<>();

        for (int i = 2; i <= n; i++) {
            while (n % i == 0) {
                factors.add(i);
                n /= i;
            }
        }
        return factors;
    }

    /**
     * Bold label cell with no border, used for the remark label.
     */
    private PdfPCell userHeaderName(String value) {
        PdfPCell userHeaderCell = new PdfPCell(new Phrase(value, catFont));
        userHeaderCell.setBorder(Rectangle.NO_BORDER);
        userHeaderCell.setHorizontalAlignment(Element.ALIGN_LEFT);
        userHeaderCell.setPaddingBottom(5f);
        userHeaderCell.setPaddingLeft(5f);
        return userHeaderCell;
    }

    /**
     * Borderless left-aligned italic cell using the static subFont1 font; the border width set
     * before NO_BORDER has no visible effect.
     */
    private static PdfPCell statusvalue1(String value) {
        PdfPCell statusValuecell = new PdfPCell(new Phrase(value, subFont1));
        String rgb = "#000000";
        WebColors.getRGBColor(rgb);
        statusValuecell.setBorderWidth(1);
        statusValuecell.setHorizontalAlignment(Element.ALIGN_LEFT);
        statusValuecell.setPaddingBottom(5f);
        statusValuecell.setBorder(Rectangle.NO_BORDER);
        statusValuecell.setPaddingLeft(5f);
        return statusValuecell;
    }

    /**
     * Same as statusvalue1 but keeps the default cell border, drawn one point wide.
     */
    private static PdfPCell statusvalue2(String value) {
        PdfPCell statusValuecell = new PdfPCell(new Phrase(value, subFont1));

        String rgb = "#000000";
        WebColors.getRGBColor(rgb);
        statusValuecell.setBorderWidth(1);
        statusValuecell.setHorizontalAlignment(Element.ALIGN_LEFT);
        statusValuecell.setPaddingBottom(5f);

        statusValuecell.setPaddingLeft(5f);
        return statusValuecell;
    }

    /**
     * Centered borderless section heading with extra bottom padding, used for the repair, replace
     * and parts titles.
     */
    private PdfPCell boldHeading(String value) {
        PdfPCell boldHeadCell = new PdfPCell(new Phrase(value, catFontWhite));
        boldHeadCell.setBorder(Rectangle.NO_BORDER);
        boldHeadCell.setHorizontalAlignment(Element.ALIGN_CENTER);
        boldHeadCell.setPaddingBottom(10f);
        boldHeadCell.setPaddingLeft(5f);
        return boldHeadCell;
    }

    /**
     * Copies src to dest with a half-transparent text stamp centered on the first page.
     */
    public void manipulatePdf(String src, String dest) throws IOException, DocumentException {

        PdfReader reader = new PdfReader(src);
        PdfStamper stamper = new PdfStamper(reader, new FileOutputStream(dest));
        Font FONT =  new Font(Font.FontFamily.HELVETICA, 30);
        Phrase p = new Phrase("My watermark (text)", FONT);
        PdfGState gs1 = new PdfGState();
        gs1.setFillOpacity(0.5f);

        // With n fixed at 1, only the first page is stamped.
        int n = 1;

        Rectangle pageRect;
        float x, y;

        for (int i = 1; i <= n; i++) {

            pageRect = reader.getPageSizeWithRotation(i);
            // The center of the page box: for an unrotated A4 page of 595 by 842 points this is x
            // 297.5 and y 421.
            x = (pageRect.getLeft() + pageRect.getRight()) / 2;
            y = (pageRect.getTop() + pageRect.getBottom())  / 2;

            PdfContentByte over = stamper.getOverContent(i);
            // Saving and restoring the graphics state keeps the 0.5 opacity from applying to
            // anything drawn on the page later.
            over.saveState();
            over.setGState(gs1);
            ColumnText.showTextAligned(over, Element.ALIGN_CENTER, p, x, y, 0);
            over.restoreState();
        }
        // Closing the stamper writes the output file, so it must happen before the reader is
        // closed.
        stamper.close();
        reader.close();
    }

    /**
     * Left-aligned variant of boldHeading in the larger catFont2 font, used for the custom-fields
     * heading.
     */
    private PdfPCell boldHeading1(String value) {
        PdfPCell boldHeadCell = new PdfPCell(new Phrase(value, catFont2));
        boldHeadCell.setBorder(Rectangle.NO_BORDER);
        boldHeadCell.setHorizontalAlignment(Element.ALIGN_LEFT);
        boldHeadCell.setPaddingBottom(10f);
        boldHeadCell.setPaddingLeft(5f);
        return boldHeadCell;
    }

    /**
     * Cell event that strokes a rounded border inset by 1.5 points on each side with a corner
     * radius of 4: a 100 by 20 point cell gets a 97 by 17 point outline. It draws on the line
     * canvas so the outline sits above the cell background.
     */
    class RoundRectangle implements PdfPCellEvent {
        @Override
        public void cellLayout(PdfPCell cell, Rectangle position, PdfContentByte[] canvases) {

            PdfContentByte cb = canvases[PdfPTable.LINECANVAS];
            cb.roundRectangle(
                    position.getLeft() + 1.5f,
                    position.getBottom() + 1.5f,
                    position.getWidth() - 3,
                    position.getHeight() - 3, 4);

            cb.stroke();
        }
    }

    /**
     * Uses the image file at the given path when it exists, and otherwise the bundled drawable; if
     * decoding or conversion throws, the error is logged and an empty cell is returned.
     */
    private PdfPCell setLogoOffline(String headerLogoFitm) {

        PdfPCell logoCell = new PdfPCell();
        boolean exists = new File(headerLogoFitm).exists();
        if (!exists) {

            try {

                Bitmap bm = BitmapFactory.decodeResource(mcontext.getResources(), R.drawable.heavylogo);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bm.compress(Bitmap.CompressFormat.PNG, 100, stream);
                Image myImg = Image.getInstance(stream.toByteArray());
                // scaleToFit keeps the aspect ratio within an 80 by 80 point box.
                myImg.scaleToFit(80.0f, 80.0f);
                logoCell = new PdfPCell(myImg, false);
                logoCell.setBorder(Rectangle.NO_BORDER);
                logoCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            } catch (Exception e) {
                Log.i("avd1", e.getMessage() + "");
            }

        } else {

            try {

                // Decoding at a quarter of each dimension turns an 800 by 600 image into 200 by
                // 150, which scaleToFit then reduces to 80 by 60 points.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 4;//decode a downscaled image
                //use a smaller pixel format to restrict the amount of memory
                options.inPreferredConfig = Bitmap.Config.ALPHA_8;
                Bitmap bm = BitmapFactory.decodeFile(headerLogoFitm.trim(), options);

                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bm.compress(Bitmap.CompressFormat.PNG, 100, stream);
                Image myImg = Image.getInstance(stream.toByteArray());
                myImg.scaleToFit(80.0f, 80.0f);
                logoCell = new PdfPCell(myImg, false);
                logoCell.setBorder(Rectangle.NO_BORDER);
                logoCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            } catch (Exception e) {
                Log.i("avd", e.getMessage() + "");

            }
        }

        return logoCell;

    }

    /**
     * Converts the bundled drawable to PNG bytes for iText and wraps it in a borderless
     * right-aligned cell.
     */
    private PdfPCell setLogo() {

        // If conversion fails, this empty cell is still returned, so the logo column still
        // receives a cell and the two-column row stays complete.
        PdfPCell logoCell = new PdfPCell();

        try {

            Bitmap bm = BitmapFactory.decodeResource(mcontext.getResources(), R.drawable.heavylogo);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.PNG, 100, stream);
            Image myImg = Image.getInstance(stream.toByteArray());
            myImg.scaleToFit(80.0f, 80.0f);
            logoCell = new PdfPCell(myImg, false);
            logoCell.setBorder(Rectangle.NO_BORDER);
            logoCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (BadElementException e) {
            e.printStackTrace();
        }
        return logoCell;
    }

    /**
     * Grey-filled, centered column header with a full border; the border sides add up to 1 + 2 + 4
     * + 8 = 15, the same value as Rectangle.BOX.
     */
    private PdfPCell checkListHeader(String value) {

        PdfPCell checkListHeaderCell = new PdfPCell(new Phrase(value, subFont));
        String rgb = "#D3D3D3";
        BaseColor cyan = WebColors.getRGBColor(rgb);
        checkListHeaderCell.setHorizontalAlignment(Element.ALIGN_CENTER);
        checkListHeaderCell.setBackgroundColor(cyan);
        checkListHeaderCell.setPaddingBottom(5f);
        checkListHeaderCell.setBorder(Rectangle.TOP + Rectangle.BOTTOM + Rectangle.LEFT + Rectangle.RIGHT);
        checkListHeaderCell.setPaddingLeft(5f);

        return checkListHeaderCell;
    }

    /**
     * Left-aligned bordered body cell for item names, statuses and notes.
     */
    private PdfPCell inspectionItem(String value) {

        PdfPCell inspectionCell = new PdfPCell(new Phrase(value, subFont));
        inspectionCell.setHorizontalAlignment(Element.ALIGN_LEFT);
        inspectionCell.setPaddingBottom(5f);
        inspectionCell.setBorder(Rectangle.TOP + Rectangle.BOTTOM + Rectangle.LEFT + Rectangle.RIGHT);
        inspectionCell.setPaddingLeft(5f);
        return inspectionCell;
    }

    /**
     * Same as inspectionItem but centered; used for serial numbers, quantities and money values.
     */
    private PdfPCell bluerow(String value) {

        PdfPCell inspectionCell = new PdfPCell(new Phrase(value, subFont));
        inspectionCell.setHorizontalAlignment(Element.ALIGN_CENTER);
        inspectionCell.setPaddingBottom(5f);
        inspectionCell.setBorder(Rectangle.TOP + Rectangle.BOTTOM + Rectangle.LEFT + Rectangle.RIGHT);
        inspectionCell.setPaddingLeft(5f);
        return inspectionCell;
    }

    /**
     * Borderless left-aligned body cell, used for the header detail lines and as the blank filler
     * in the summary rows.
     */
    private PdfPCell userHeaderValue(String value) {
        PdfPCell userHeaderCell = new PdfPCell(new Phrase(value, subFont));
        userHeaderCell.setBorder(Rectangle.NO_BORDER);
        userHeaderCell.setHorizontalAlignment(Element.ALIGN_LEFT);
        userHeaderCell.setPaddingBottom(5f);
        userHeaderCell.setPaddingLeft(5f);
        return userHeaderCell;
    }


    /**
     * Page event that draws the prepared footer table at the bottom of each page as that page
     * ends.
     */
    public class FooterTable extends PdfPageEventHelper {

        protected PdfPTable footer;

        public FooterTable(PdfPTable footer) {
            this.footer = footer;
        }

        @Override
        public void onEndPage(PdfWriter writer, Document document) {
            // Rows 0 to -1 mean all rows; the table's top-left corner is placed at x 36, y 64, so
            // with its 523-point width it spans from 36 to 559, inside the 72-point bottom margin.
            footer.writeSelectedRows(0, -1, 36, 64, writer.getDirectContent());
        }
    }

    /**
     * Page event that writes text at the four corners of the art box when a page starts and ends;
     * the art box must be set on the writer first, or getBoxSize returns null and the corner
     * positions cannot be read.
     */
    public class HeaderFooterPageEvent extends PdfPageEventHelper {
        @Override
        public void onStartPage(PdfWriter writer, Document document) {
            Rectangle rect = writer.getBoxSize("art");
            ColumnText.showTextAligned(writer.getDirectContent(),
                    Element.ALIGN_CENTER, new Phrase("Top Left"),
                    rect.getLeft(), rect.getTop(), 0);
            ColumnText.showTextAligned(writer.getDirectContent(),
                    Element.ALIGN_CENTER, new Phrase("Top Right"),
                    rect.getRight(), rect.getTop(), 0);
        }
        @Override
        public void onEndPage(PdfWriter writer, Document document) {
            Rectangle rect = writer.getBoxSize("art");
            ColumnText.showTextAligned(writer.getDirectContent(),
                    Element.ALIGN_CENTER, new Phrase("Bottom Left"),
                    rect.getLeft(), rect.getBottom(), 0);
            ColumnText.showTextAligned(writer.getDirectContent(),
                    Element.ALIGN_CENTER, new Phrase("Bottom Right"),
                    rect.getRight(), rect.getBottom(), 0);
        }
    }

    /**
     * Page event that draws the phrase set through setHeader at the top left of each page as it
     * ends; setHeader must be called before pages finish.
     */
    public class Header extends PdfPageEventHelper {
        protected Phrase header;
        public void setHeader(Phrase header) {
            this.header = header;
        }
        @Override
        public void onEndPage(PdfWriter writer, Document document) {
            // x 37 and y 806 sit just inside the 36-point top-left margin of an A4 page, since 842
            // minus 36 is 806; the under-content layer puts page content on top of the header.
            ColumnText.showTextAligned(writer.getDirectContentUnder(),
                    Element.ALIGN_LEFT, header, 37, 806, 0);
        }
    }

}
