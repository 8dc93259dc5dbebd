/*
 * Builds an incident report as an A4 PDF from the answers held in static fields of Step1, Step2
 * and Step3, writes it to a folder on external storage, opens it in a viewer, queues it for upload
 * and inserts a record into the local database. The constructor drives all of this: createPDF
 * opens the writer, addContent and createTable build one nested table out of small cell-builder
 * helpers and register the footer page event, and then saveData reads the finished path. State is
 * shared through the static tempDir and pdfFilePath and through font fields that createTable
 * assigns before any helper reads them. The helpers therefore only work after createTable has set
 * the fonts.
 */
package com.sylanex.hanson.acidental_report;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.widget.Toast;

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
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;
import com.itextpdf.text.pdf.PdfWriter;
import com.sylanex.hanson.MainActivity;
import com.sylanex.hanson.R;
import com.sylanex.hanson.acidental_report.create_acidental_report.Step1;
import com.sylanex.hanson.acidental_report.create_acidental_report.Step2;
import com.sylanex.hanson.acidental_report.create_acidental_report.Step3;
import com.sylanex.hanson.util.SharedValue;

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
 * Each instance produces one report as a side effect of construction; nothing is left to call
 * afterwards apart from the standalone watermark, factor and rotation utilities.
 */
public class AcidentalPDF {

    /**
     * Static and reassigned by every constructor call; createPDF builds the output path from it,
     * so it must be set before createPDF runs.
     */
    public static String tempDir;
    /**
     * These font fields stay null until createTable picks sizes from the fontSize preference;
     * every cell helper below reads them.
     */
    private Font catFontHead;
    private Font catFont2;
    private Font catFont;
    private Font subFont;
    /**
     * Static, unlike the other fonts, and recreated on each createTable call.
     */
    private static Font linkfont;
    private Font smallBold;
    private Font catFontWhite;
    /**
     * createTable assigns a fresh borderless single-column table here, but the report is assembled
     * in a local variable of the same name that shadows this field.
     */
    PdfPTable table;
    /**
     * Set by createPDF; createTable registers the footer event on it, so the writer must exist
     * before addContent runs.
     */
    PdfWriter writer;
    Context mcontext;
    /**
     * Holds the target file after createPDF starts and null after a failed write; the constructor
     * checks it and saveData opens, uploads and records this path.
     */
    private static String pdfFilePath="";

    /**
     * The order is fixed: create the folder, write the PDF, refuse to continue on failure, then
     * launch the viewer and persist. If the folder can't be created, the FileOutputStream in
     * createPDF fails, the path becomes null and the constructor throws IllegalStateException
     * before any activity, upload or database work happens.
     */
    public AcidentalPDF(Context mcontext) {
        tempDir = Environment.getExternalStorageDirectory() + "/Heavy Vehicle Inspection/IncidentPDF/";
        this.mcontext=mcontext;
        File folder = new File(tempDir);
        if (!folder.exists()) folder.mkdirs();

        createPDF();
        if (pdfFilePath == null) throw new IllegalStateException("The report could not be written");
        saveData();
    }

    /**
     * Runs only after a successful write. It restarts MainActivity, opens the PDF, builds an
     * HVI_Acidental record from the Step arrays, starts the upload and inserts the record. Step1
     * index 4 (vehicle category) is printed in the PDF but is not stored in the record.
     */
    private void saveData() {

        Intent intent=new Intent(mcontext,MainActivity.class);
        // NEW_TASK is needed because mcontext need not be an Activity; CLEAR_TASK discards the
        // existing task so MainActivity becomes its root.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mcontext.startActivity(intent);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        if (Build.VERSION.SDK_INT >= 24) {
            builder.detectFileUriExposure();
        }

         // ACTION_VIEW with a plain file Uri and the PDF MIME type; if no installed app handles
         // it, startActivity throws ActivityNotFoundException, which leaves the constructor.
         File file = new File(pdfFilePath);
        Intent intent1 = new Intent(Intent.ACTION_VIEW);
        intent1.setDataAndType(Uri.fromFile(file), "application/pdf");
        mcontext.startActivity(intent1);

        SharedPreferences sharedprefer=mcontext.getSharedPreferences("HVI",Context.MODE_PRIVATE);
        // A stored userEmail is a precondition: the concatenation on the next lines would record
        // the text "null", and the replaceAll call for emailName dereferences the value.
        String storedUserEmail=sharedprefer.getString("userEmail",null);

        HVI_Acidental report = new HVI_Acidental();

        // Set values of the simple data
        report.setUser_email("" + storedUserEmail);                                      //User Email
        // The "" + prefix turns each element, null included, into a String; step1Array needs at
        // least seven entries here, and createTable reads up to index 8.
        report.setIncident_number("" + Step1.step1Array.get(0));                         //Incident Number
        report.setIncident_date("" + Step1.step1Array.get(1));                           //Incident Date
        report.setIncident_time("" + Step1.step1Array.get(2));                           //Incident Time
        report.setLocation("" + Step1.step1Array.get(3));                                //Location
        report.setVehicle_name("" + Step1.step1Array.get(5));                            //Vehicle Name
        report.setVehicle_number("" + Step1.step1Array.get(6));                          //Vehicle Number
        // Step3 index 3 is the reporter's name, the same value printed in the reported-by row of
        // the PDF.
        report.setReportedby("" + Step3.step3Array.get(3));
        report.setFile_path(pdfFilePath);

        String incNO="";
        // Seconds since the epoch, used as the uniqueness suffix of the upload name.
        Long timeStamp=System.currentTimeMillis()/1000;
        String tsLong=timeStamp.toString();
        // Keeps only dots, commas, letters and digits, so an incident number such as "AB-12/3"
        // becomes "AB123" and filename becomes "AB123_" followed by the seconds value.
        incNO=Step1.step1Array.get(0).toString().replaceAll("[^.,a-zA-Z0-9]", "");

        String filename = incNO+"_"+tsLong;
        // Removes every @ and dot, so the address becomes one token that is sent as the email
        // parameter and reused as a folder segment in the blob path.
        String emailName=storedUserEmail.replaceAll("[@.]", "");
        final String UPLOAD_URL = "https://fleet-app.example/upload/uploadincident.php";

        if(pdfFilePath == null) {
            Toast.makeText(mcontext, "Please move your .pdf file to internal storage and retry", Toast.LENGTH_LONG).show();
        } else {
            //Uploading code
            try {
                // The notification settings are passed to the upload library, which shows progress
                // while the file is sent.
                UploadNotificationConfig config = new UploadNotificationConfig();

                // remove the notification after a successful upload
                config.getCompleted().autoClear = true;

                // The same localized title is shown for the progress, completed, error and
                // cancelled states.
                config.setTitleForAllStatuses(mcontext.getString(R.string.report_uploading));

                // The random UUID identifies this request inside the upload service, so concurrent
                // reports don't collide.
                String uploadId = UUID.randomUUID().toString();

                // Sends the PDF in the multipart field "pdf" together with the "name" and "email"
                // parameters, and retries at most twice on failure.
                MultipartUploadRequest multipartUploadRequest=
                        new MultipartUploadRequest(mcontext, uploadId, UPLOAD_URL)
                                .addFileToUpload(pdfFilePath, "pdf")
                                .addParameter("name", filename)
                                .addParameter("email", emailName)
                                .setNotificationConfig(config)
                                .setMaxRetries(2);

                // Hands the request to the library's background service and returns at once. The
                // database row below is therefore written whether or not the upload later
                // succeeds.
                multipartUploadRequest.startUpload();

            } catch (Exception exc) {
                // Only errors raised while building or starting the request are caught; they show
                // as a short toast, and the record is still saved.
                Toast.makeText(mcontext, exc.getMessage(), Toast.LENGTH_SHORT).show();
            }

            // The remote location is composed from the same emailName and filename that were sent
            // as parameters, plus the .pdf extension.
            report.setBlob_path("https://fleet-app.example/upload/incident/" + emailName + "/" + filename + ".pdf");

            //Database DML
            AcidentalReportDB db = new AcidentalReportDB(mcontext);
            // The row carries both the local file_path and the remote blob_path.
            db.insert(report);
            //Database system end
        }
    }

    /**
     * pdfFilePath is assigned before the try and set to null if writing fails, so the constructor
     * throws instead of saving. Any exception is printed, which can leave a partial file behind.
     */
    private void createPDF(){
        // document and fos are declared outside the try so that the finally block can close the
        // stream after any failure.
        Document document=null;
        FileOutputStream fos=null;
        // The name has one-second resolution: two reports written within the same second share a
        // path, and the second FileOutputStream overwrites the first file.
        Long timeStamp=System.currentTimeMillis()/1000;
        String tsLong=timeStamp.toString();

        pdfFilePath = tempDir + "Incident_report_" + tsLong + ".pdf";
        try {
            // Margins are 36 pt on the left, right and top and 72 pt at the bottom. The taller
            // bottom margin leaves room for the footer table, which FooterTable draws with its top
            // edge at y = 64.
            document = new Document(PageSize.A4, 36, 36, 36, 72);

            fos = new FileOutputStream(pdfFilePath);
            // The writer has to be created before the document is opened and before addContent,
            // because createTable registers its page event on this writer.
            writer = PdfWriter.getInstance(document, fos);

            SharedValue value=new SharedValue(mcontext);
            String status=value.getValue("status","New");
            // The document has to be opened before content is added; close flushes the last page
            // and finalizes the file.
            document.open();
            addContent(document);
            document.close();

        }catch (Exception ex){
            ex.printStackTrace();
            pdfFilePath = null;
        }finally {
            // The stream is closed on both paths, and a close failure is ignored so it can't mask
            // the outcome recorded in pdfFilePath.
            if (fos != null) {
                try { fos.close(); } catch (IOException ignored) { }
            }
        }
    }
    /**
     * Places four fixed label phrases, centred on the corners of the writer's "art" box: the top
     * pair at the start of each page and the bottom pair at its end, on every page where this
     * helper is registered.
     */
    public class HeaderFooterPageEvent extends PdfPageEventHelper {

        @Override
        public void onStartPage(PdfWriter writer, Document document) {
            Rectangle rect = writer.getBoxSize("art");
            ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_CENTER, new Phrase("Top Left"), rect.getLeft(), rect.getTop(), 0);
            ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_CENTER, new Phrase("Top Right"), rect.getRight(), rect.getTop(), 0);
        }

        @Override
        public void onEndPage(PdfWriter writer, Document document) {
            Rectangle rect = writer.getBoxSize("art");
            ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_CENTER, new Phrase("Bottom Left"), rect.getLeft(), rect.getBottom(), 0);
            ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_CENTER, new Phrase("Bottom Right"), rect.getRight(), rect.getBottom(), 0);
        }
    }

    /**
     * Draws the phrase given through setHeader, left-aligned under the page content at (37, 806),
     * which is just below the top edge of a 842 pt tall A4 page.
     */
    public class Header extends PdfPageEventHelper {

        protected Phrase header;

        public void setHeader(Phrase header) {
            this.header = header;
        }

        @Override
        public void onEndPage(PdfWriter writer, Document document) {
            ColumnText.showTextAligned(writer.getDirectContentUnder(),
                    Element.ALIGN_LEFT, header,
                    37,
                    806, 0);
        }
    }

    /**
     * Redraws the same footer table at the end of every page, so the footer repeats on each page
     * of the report.
     */
    public class FooterTable extends PdfPageEventHelper {

        protected PdfPTable footer;

        public FooterTable(PdfPTable footer) {
            this.footer = footer;
        }

        @Override
        public void onEndPage(PdfWriter writer, Document document) {
            // Rows 0 to -1 means all rows. The table's top-left corner is placed at (36, 64),
            // inside the 72 pt bottom margin. writeSelectedRows needs a total width, which
            // createTable sets before constructing this event.
            footer.writeSelectedRows(0, -1, 36, 64, writer.getDirectContent());
        }
    }


    /**
     * All report content sits in one table wrapped in a paragraph, so the document receives a
     * single element.
     */
    private void addContent(Document document) throws DocumentException, IOException {
        Paragraph subPara=new Paragraph("",subFont);

        Paragraph pdfTableParagraph=new Paragraph();
        createTable(pdfTableParagraph);
        document.add(pdfTableParagraph);

    }

    /**
     * Reads the fontSize and footer preferences, sets every font field, then assembles a
     * single-column table whose cells are nested tables: title, vehicle and incident details, four
     * checkbox sections, three free-text notes, images, reported-by and signature. It also
     * registers the footer. It reads fixed indexes of Step1.step1Array (0–8) and Step3.step3Array
     * (0–3).
     */
    private void createTable(Paragraph pdfTableParagraph) throws DocumentException, IOException {

        PdfPCell c1 = null;
        this.table = new PdfPTable(1);
        this.table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        this.table.setWidthPercentage(100);

        SharedPreferences sharedprefer=mcontext.getSharedPreferences("HVI",Context.MODE_PRIVATE);
        String storedlogo=sharedprefer.getString("logo","https://fleet-app.example/upload/logo/logo.png");
        String fontSize=sharedprefer.getString("fontSize",mcontext.getString(R.string.small));

        String leftFooter=sharedprefer.getString("leftFooter", mcontext.getString(R.string.jrs_innovation));
        String rightFooter=sharedprefer.getString("rightFooter",mcontext.getString(R.string.officeAddress));

        linkfont = new Font(Font.FontFamily.TIMES_ROMAN, 14, Font.BOLD);
        smallBold = new Font(Font.FontFamily.TIMES_ROMAN, 10, Font.NORMAL);
        Font.FontFamily fontStyle= Font.FontFamily.TIMES_ROMAN;

        // fontSize is compared with the localized size labels. Medium gives 12 pt body, 14 pt
        // subheadings and an 18 pt title; Large gives 14/16/20; Small and any unmatched value fall
        // back to 10/12/18.
        if(fontSize.equals(mcontext.getString(R.string.small))){
            catFontWhite = new Font(fontStyle, 10, Font.BOLD);
            catFont = new Font(fontStyle, 10, Font.BOLD);
            catFont2 = new Font(fontStyle, 12, Font.BOLD);
            catFontHead = new Font(fontStyle, 18, Font.BOLD);
            subFont = new Font(fontStyle, 10, Font.NORMAL);
        }else if(fontSize.equals(mcontext.getString(R.string.Medium))){
            catFontWhite = new Font(fontStyle, 12, Font.BOLD);
            catFont = new Font(fontStyle, 12, Font.BOLD);
            catFont2 = new Font(fontStyle, 14, Font.BOLD);
            catFontHead = new Font(fontStyle, 18, Font.BOLD);
            subFont = new Font(fontStyle, 12, Font.NORMAL);
        }else if(fontSize.equals(mcontext.getString(R.string.Large))){
            catFontWhite = new Font(fontStyle, 14, Font.BOLD);
            catFont = new Font(fontStyle, 14, Font.BOLD);
            catFont2 = new Font(fontStyle, 16, Font.BOLD);
            catFontHead = new Font(fontStyle, 20, Font.BOLD);
            subFont = new Font(fontStyle, 14, Font.NORMAL);
        }else{
            catFontWhite = new Font(fontStyle, 10, Font.BOLD);
            catFont = new Font(fontStyle, 10, Font.BOLD);
            catFont2 = new Font(fontStyle, 12, Font.BOLD);
            catFontHead = new Font(fontStyle, 18, Font.BOLD);
            subFont = new Font(fontStyle, 10, Font.NORMAL);
        }

        // local table that holds the whole report
        PdfPTable table= new PdfPTable(1);
        // Cells added as plain text through addCell use this default cell, so the "\n" spacer rows
        // have no borders.
        table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        table.setWidthPercentage(100);

        // A white title background on a white page only keeps the title cell uniform; the title
        // itself is centred both vertically and horizontally.
        BaseColor background = WebColors.getRGBColor("#ffffff");
        c1 = new PdfPCell(new Phrase(mcontext.getString(R.string.INCIDENT_REPORT), catFontHead));
        c1.setBorder(Rectangle.NO_BORDER);
        c1.setVerticalAlignment(Element.ALIGN_MIDDLE);
        c1.setHorizontalAlignment(Element.ALIGN_CENTER);
        c1.setBackgroundColor(background);
        table.addCell(c1);

        table.addCell("\n");

        //Start vehicle details table

        PdfPTable dutyInfoTable = new PdfPTable(2);
        // Two equal columns: the vehicle and incident headers sit on one row above the matching
        // detail tables in dutyInfoTableInner.
        dutyInfoTable.setWidths(new float[] { 5, 5 });
        dutyInfoTable.addCell(topHeader(mcontext.getString(R.string.vehicle_details)));
        dutyInfoTable.addCell(topHeader(mcontext.getString(R.string.incident_details)));

        PdfPTable dutyInfoTableInner = new PdfPTable(2);
        dutyInfoTableInner.setWidths(new float[] { 5, 5 });

        PdfPTable table21l= new PdfPTable(2);
        // The 4:6 widths give labels 40% and values 60% of each half; labels and values alternate,
        // so each pair of addCell calls fills one row.
        table21l.setWidths(new float[] { 4, 6 });
        table21l.setHorizontalAlignment(Element.ALIGN_LEFT);

        table21l.addCell(userHeaderValue(""+mcontext.getString(R.string.vehicle_catagory)));
        table21l.addCell(userHeaderValue(""+Step1.step1Array.get(4)));
        table21l.addCell(userHeaderValue(""+mcontext.getString(R.string.vehicle_name)));
        table21l.addCell(userHeaderValue(""+Step1.step1Array.get(5)));
        table21l.addCell(userHeaderValue(""+mcontext.getString(R.string.vehicle_no)));
        table21l.addCell(userHeaderValue(""+Step1.step1Array.get(6)));
        table21l.addCell(userHeaderValue(""+mcontext.getString(R.string.vin_no)));
        table21l.addCell(userHeaderValue(""+Step1.step1Array.get(7)));
        table21l.addCell(userHeaderValue(""+mcontext.getString(R.string.operator)));
        table21l.addCell(userHeaderValue(""+Step1.step1Array.get(8)));

        PdfPTable table21r= new PdfPTable(2);
        table21r.setWidths(new float[] { 4, 6 });
        table21r.setHorizontalAlignment(Element.ALIGN_LEFT);

        table21r.addCell(userHeaderValue(""+mcontext.getString(R.string.incident_number)));
        table21r.addCell(userHeaderValue(""+Step1.step1Array.get(0)));
        table21r.addCell(userHeaderValue(""+mcontext.getString(R.string.incident_date)));
        table21r.addCell(userHeaderValue(""+Step1.step1Array.get(1)));
        table21r.addCell(userHeaderValue(""+mcontext.getString(R.string.incident_time)));
        table21r.addCell(userHeaderValue(""+Step1.step1Array.get(2)));
        table21r.addCell(userHeaderValue(""+mcontext.getString(R.string.location)));
        table21r.addCell(userHeaderValue(""+Step1.step1Array.get(3)));

        table21r.addCell(userHeaderValue(""+mcontext.getString(R.string.incident_area)));
        // The last incident row takes its value from Step2.step2Area rather than from step1Array.
        table21r.addCell(userHeaderValue(""+Step2.step2Area));

        // Wrapping each half in a borderless cell puts the two detail tables side by side under
        // their headers.
        dutyInfoTableInner.addCell(noBorder(table21l));
        dutyInfoTableInner.addCell(noBorder(table21r));

        table.addCell(dutyInfoTable);
        table.addCell(dutyInfoTableInner);
        table.addCell("\n");

        //End vehicle details table

        //Start incident questions

        PdfPTable table7 = new PdfPTable(1);
        // Each checkbox section is a heading table followed by a grid of small icon-plus-caption
        // tables.
        table7.addCell(boldHeading(mcontext.getString(R.string.type_of_incident)));

        String[] catagories =mcontext.getResources().getStringArray(R.array.incident_type);

        // The incident_type array must hold at least 19 entries. step1CBArray is checked with an
        // autoboxed int, so it has to contain Integer indexes. The 19 category cells plus the two
        // blank cells below make 21 cells across 5 columns.
        PdfPTable table7ch=new PdfPTable(5);
        for (int op = 0; op <19; op++) {
            if(Step1.step1CBArray.contains(op)) {
                table7ch.addCell(noBorder(checkTable(catagories[op])));
            }else{
                table7ch.addCell(noBorder(unCheckTable(catagories[op])));
            }
        }
        table7ch.addCell(onlyText(""));
        table7ch.addCell(onlyText(""));


        PdfPTable table8 = new PdfPTable(1);
        table8.addCell(boldHeading(mcontext.getString(R.string.incident_severity_rating)));
        String[] Severity_Rating =mcontext.getResources().getStringArray(R.array.Severity_Rating);

        // Eight severity ratings in 4 columns fill exactly two rows. The selection keys are "sp1"
        // plus the index, from "sp10" to "sp17", all looked up in the shared step2SPArray.
        PdfPTable table8ch=new PdfPTable(4);
        for (int op = 0; op <8; op++) {

            if(Step2.step2SPArray.contains("sp1"+op)) {
                table8ch.addCell(noBorder(checkTable(Severity_Rating[op])));
            }else{
                table8ch.addCell(noBorder(unCheckTable(Severity_Rating[op])));
            }
        }


        PdfPTable table9 = new PdfPTable(1);
        table9.addCell(boldHeading(mcontext.getString(R.string.weather_condition)));
        String[] Weather_Condition =mcontext.getResources().getStringArray(R.array.Weather_Condition);

        // Six weather conditions fill one row of 6 columns and are keyed "sp20" to "sp25".
        PdfPTable table9ch=new PdfPTable(6);
        for (int op = 0; op <6; op++) {
            if(Step2.step2SPArray.contains("sp2"+op)) {
                table9ch.addCell(noBorder(checkTable(Weather_Condition[op])));
            }else{
                table9ch.addCell(noBorder(unCheckTable(Weather_Condition[op])));
            }
        }


        PdfPTable table10 = new PdfPTable(1);
        table10.addCell(boldHeading(mcontext.getString(R.string.vessel_activity_at_the_time_of_incident)));
        String[] vessel_activity =mcontext.getResources().getStringArray(R.array.vessel_activity);

        // This loop follows the array's actual length, unlike the fixed counts above; the keys are
        // "sp3" plus the index, so index 2 gives "sp32".
        PdfPTable table10ch=new PdfPTable(6);
        for (int op = 0; op <vessel_activity.length; op++) {
            if(Step2.step2SPArray.contains("sp3"+op)) {
                table10ch.addCell(noBorder(checkTable(vessel_activity[op])));
            }else{
                table10ch.addCell(noBorder(unCheckTable(vessel_activity[op])));
            }
        }
        //End incident questions

        //Start Step 3 section

        PdfPTable step3table1=new PdfPTable(1);
        // Step3 indexes 0, 1 and 2 hold what happened, the causes and additional comments.
        // noteCell gives each at least 125 pt of height, even when the text is empty.
        step3table1.addCell(boldHeading(mcontext.getString(R.string.what_happened)));
        step3table1.addCell(noteCell(""+Step3.step3Array.get(0)));

        PdfPTable step3table2=new PdfPTable(1);
        step3table2.addCell(boldHeading(mcontext.getString(R.string.what_were_the_causes)));
        step3table2.addCell(noteCell(""+Step3.step3Array.get(1)));

        PdfPTable step3table3=new PdfPTable(1);
        step3table3.addCell(boldHeading(mcontext.getString(R.string.additional_comment)));
        step3table3.addCell(noteCell(""+Step3.step3Array.get(2)));

        PdfPTable step3table4=new PdfPTable(2);
        // The blank second heading keeps the two-column grid aligned, so the image cells start on
        // a fresh row.
        step3table4.addCell(boldHeading(mcontext.getString(R.string.incident_images)));
        step3table4.addCell(boldHeading(""));

        // Only one or two images are drawn. With one, a blank cell completes the row; with zero or
        // more than two, the section shows only its headings.
        if(Step2.step2ImgArray.size()==1) {
            step3table4.addCell(imgTable("" + Step2.step2ImgArray.get(0),mcontext.getString(R.string.image)+" 1"));
            step3table4.addCell(onlyText(""));
        }
        if(Step2.step2ImgArray.size()==2) {
            step3table4.addCell(imgTable("" + Step2.step2ImgArray.get(0),mcontext.getString(R.string.image)+" 1"));
            step3table4.addCell(imgTable("" + Step2.step2ImgArray.get(1),mcontext.getString(R.string.image)+" 2"));
        }

        //End Step 3 section

        table.addCell(table7);
        // The sections are appended in the order they appear on the page; each nested table
        // becomes one cell of the outer column.
        table.addCell(table7ch);
        table.addCell(table8);
        table.addCell(table8ch);
        table.addCell(table9);
        table.addCell(table9ch);
        table.addCell(table10);
        table.addCell(table10ch);
        table.addCell(step3table1);
        table.addCell(step3table2);
        table.addCell(step3table3);
        table.addCell(step3table4);

        PdfPTable reported=new PdfPTable(2);
        // Label and name share the first row. When a signature exists, a blank cell under the
        // label pushes the signature image into the right-hand column.
        reported.setHorizontalAlignment(Element.ALIGN_RIGHT);
        reported.addCell(boldHeading(mcontext.getString(R.string.reported_by)));
        reported.addCell(boldHeading(""+Step3.step3Array.get(3)));

        if(Step3.signeBitmap!=null) {
            reported.addCell(onlyText(""));


            Bitmap bitmap = Step3.signeBitmap;

            ByteArrayOutputStream stream = new ByteArrayOutputStream();

            try {
                // PNG is lossless, so the quality argument has no effect; the bytes are re-encoded
                // only so that iText can build an Image from them. scaleToFit keeps the aspect
                // ratio within 100×80 pt.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                Image jpg= Image.getInstance(stream.toByteArray());
                jpg.scaleToFit(100,80);

                PdfPCell CheckImg=new PdfPCell(jpg,false);
                CheckImg.setBorder(Rectangle.NO_BORDER);

                reported.addCell(CheckImg);

            } catch (IOException e) {
                // If encoding fails, the signature cell is skipped and the row holds only the
                // blank cell.
                e.printStackTrace();
            }

        }

        table.addCell(reported);



        PdfPTable footer=new PdfPTable(2);
        // 523 pt is the A4 width of 595 pt minus the 36 pt left and right margins, matching the x
        // = 36 where FooterTable draws it.
        footer.setTotalWidth(523);
        footer.setHorizontalAlignment(Element.ALIGN_RIGHT);
        footer.getDefaultCell().setBorder(Rectangle.NO_BORDER);




        String footerPhoneNumber = rightFooter;
        Anchor anchorFooter = new Anchor(footerPhoneNumber, smallBold);
        // The anchor's link target is the rightFooter text itself, so the value shown is also what
        // the link points to.
        anchorFooter.setReference(footerPhoneNumber);


        PdfPCell line=new PdfPCell(pdfLine());
        // The 2 pt black rule spans both columns; the row below holds the report19 text with
        // leftFooter on the left and the linked rightFooter on the right.
        line.setColspan(2);
        footer.addCell(line);
        footer.addCell(onlyText(mcontext.getString(R.string.report19)+leftFooter));

        linkfont.setColor(BaseColor.BLUE);
        PdfPCell hyperlink1 = new PdfPCell(anchorFooter);
        hyperlink1.setHorizontalAlignment(Element.ALIGN_RIGHT);
        hyperlink1.setBorder(Rectangle.NO_BORDER);
        footer.addCell(hyperlink1);


        FooterTable event2 = new FooterTable(footer);
        // Registering the event before document.add means every page of the report, the first
        // included, ends with the footer.
        writer.setPageEvent(event2);




        pdfTableParagraph.add(table);
    }

    /**
     * A boxed single-column table with the caption row above the image cell; the padding keeps the
     * picture off the top and right borders.
     */
    private PdfPTable imgTable(String img,String caption) throws IOException, BadElementException {
        PdfPTable table=new PdfPTable(1);
        table.getDefaultCell().setBorder(Rectangle.BOX);
        table.setHorizontalAlignment(Rectangle.ALIGN_CENTER);

        table.addCell(boldHeading1(caption));
        PdfPCell cell=img(img);
        cell.setPaddingTop(10);
        cell.setPaddingRight(20);
        table.addCell(cell);

        return table;
    }

    /**
     * Decodes the checked-box drawable on every call and re-encodes it as PNG bytes for iText. The
     * 20×20 icon goes in the narrow column of a 2:8 table, with the caption beside it.
     */
    private PdfPTable checkTable(String caption) throws IOException, DocumentException {

        Bitmap bitmap= BitmapFactory.decodeResource(mcontext.getResources(), R.drawable.checkboxchecked);
        ByteArrayOutputStream stream=new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG,100,stream);
        Image jpg= Image.getInstance(stream.toByteArray());
        jpg.scaleToFit(20,20);

        PdfPCell CheckImg=new PdfPCell(jpg,false);
        CheckImg.setBorder(Rectangle.NO_BORDER);
        CheckImg.setHorizontalAlignment(Rectangle.ALIGN_LEFT);

        PdfPTable temp=new PdfPTable(2);
        temp.setWidths(new float[]{2,8});
        temp.addCell(CheckImg);
        temp.addCell(onlyText(caption));

        return temp;
    }
    /**
     * Identical to checkTable except for the unchecked drawable, so both icon states share the
     * same layout and size.
     */
    private PdfPTable unCheckTable(String caption) throws IOException, DocumentException {

        Bitmap bitmap= BitmapFactory.decodeResource(mcontext.getResources(), R.drawable.checkbox);
        ByteArrayOutputStream stream=new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG,100,stream);
        Image jpg= Image.getInstance(stream.toByteArray());
        jpg.scaleToFit(20,20);

        PdfPCell CheckImg=new PdfPCell(jpg,false);
        CheckImg.setBorder(Rectangle.NO_BORDER);
        CheckImg.setHorizontalAlignment(Rectangle.ALIGN_LEFT);

        PdfPTable temp=new PdfPTable(2);
        temp.setWidths(new float[]{2,8});
        temp.addCell(CheckImg);
        temp.addCell(onlyText(caption));




        return temp;
    }


    /**
     * The URI string is trimmed, then RotateBitmapImage loads and rights the photo. The result is
     * fitted within 250×200 pt, and the fixed 200 pt height keeps both images in a row the same
     * height.
     */
    private PdfPCell img(String uri) throws BadElementException, IOException {

        Bitmap bitmap=RotateBitmapImage(Uri.parse(uri.trim()));
        ByteArrayOutputStream stream=new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG,100,stream);
        Image jpg= Image.getInstance(stream.toByteArray());
        jpg.scaleToFit(250,200);

        PdfPCell imgCell=new PdfPCell(jpg,false);
        imgCell.setBorder(Rectangle.BOX);
        imgCell.setHorizontalAlignment(Rectangle.ALIGN_CENTER);
        imgCell.setFixedHeight(200);



        return imgCell;
    }




    /**
     * Works only with URIs whose getPath is a readable file path. It reads the EXIF orientation,
     * decodes the file at reduced size and returns the bitmap rotated upright. The media-scan
     * broadcast asks the system to index that file.
     */
    private Bitmap RotateBitmapImage(Uri selectedImage) {

        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri localUri = selectedImage;
        mediaScanIntent.setData(localUri);
        mcontext.sendBroadcast(mediaScanIntent);

        String imagePath = selectedImage.getPath();
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, o);
        o = new BitmapFactory.Options();
        bitmap = BitmapFactory.decodeFile(imagePath, o);
        ExifInterface ei = null;
        try {
            ei = new ExifInterface(imagePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        String orientation = ei.getAttribute(ExifInterface.TAG_ORIENTATION);
        // A missing orientation tag counts as 1 (normal). Flip and transpose values fall into the
        // default branch and are not rotated.
        int orientation_int = 1;
        if (orientation != null) {
            orientation_int = Integer.parseInt(orientation);
        }
        int angle = 0;
        switch (orientation_int) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                angle = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                angle = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                angle = 270;
                break;
            case ExifInterface.ORIENTATION_NORMAL:
                angle = 0;
                break;
            default:
                angle = 0;
                break;
        }
        // Parsing a plain path as a Uri and taking getPath returns the same path, so the decode
        // reads the file already used for EXIF.
        Uri imageFileUri = Uri.parse(imagePath);
        BitmapFactory.Options bfoOptions = new BitmapFactory.Options();
        // inSampleSize 4 decodes a quarter of the width and height, so a 4000×3000 photo becomes
        // 1000×750, one sixteenth of the pixels, before rotation.
        bfoOptions.inSampleSize = 4;
        bfoOptions.inPreferredConfig = Bitmap.Config.ALPHA_8;
        Bitmap bit = BitmapFactory.decodeFile(imageFileUri.getPath(), bfoOptions);


        return rotateImage(bit, angle);
    }

    /**
     * An empty cell with a black background and a 2 pt minimum height renders as a full-width
     * horizontal rule.
     */
    private PdfPTable pdfLine() {
        PdfPTable insideHeading= new PdfPTable(1);
        insideHeading.setWidthPercentage(100);

        PdfPCell line=new PdfPCell();

        line.setBorder(Rectangle.NO_BORDER);
        line.setHorizontalAlignment(Element.ALIGN_LEFT);

        BaseColor c = WebColors.getRGBColor("#000000");
        line.setBackgroundColor(c);
        line.setMinimumHeight(2f);
        insideHeading.addCell(line);
        return insideHeading;
    }

    /**
     * Trial division: each divisor is divided out as often as it fits, so only primes are
     * recorded, in ascending order with repeats. For example, 12 gives [2, 2, 3]. Values of 1, 0
     * or below skip the loop and return an empty list.
     */
    public static List<Integer> getFactors(int number ) {
        List<Integer> primes = new ArrayList<>();
        for (int i = 2; i <= number; i++) {
            while (number % i == 0) {
                primes.add(i);
                number /= i;
            }
        }
        return primes;
    }

    /**
     * Like the other cell helpers, this reads a font field and therefore depends on createTable
     * having set the fonts first.
     */
    private PdfPCell userHeaderName(String w) {
        PdfPCell headerCell=new PdfPCell(new Phrase(w,catFont));
        headerCell.setBorder(Rectangle.NO_BORDER);
        headerCell.setHorizontalAlignment(Rectangle.ALIGN_LEFT);
        headerCell.setPaddingBottom(5);
        headerCell.setPaddingLeft(5);
        return  headerCell;
    }

    /**
     * Embeds a whole table as a single borderless cell, which is how nested sections and checkbox
     * icons are placed inside grids.
     */
    private PdfPCell noBorder(PdfPTable t) {
        PdfPCell headerCell=new PdfPCell(t);
        headerCell.setBorder(Rectangle.NO_BORDER);
        headerCell.setHorizontalAlignment(Rectangle.ALIGN_LEFT);
        return  headerCell;
    }

    /**
     * Section heading with a light grey background, left-aligned, with extra bottom padding that
     * separates it from the content below.
     */
    private PdfPCell boldHeading(String w) {
        PdfPCell cell = new PdfPCell(new Phrase(w,catFontWhite));
        cell.setBorder(Rectangle.NO_BORDER);
        BaseColor c = WebColors.getRGBColor("#D3D3D3");
        cell.setHorizontalAlignment(Rectangle.ALIGN_LEFT);
        cell.setBackgroundColor(c);
        cell.setPaddingBottom(10);
        cell.setPaddingLeft(5);
        return cell;
    }

    /**
     * Writes a copy of src to dest with the phrase stamped at half fill opacity. The loop runs
     * only for page 1, so later pages carry no watermark.
     */
    public void manipulatePdf(String src, String dest)
            throws IOException, DocumentException {
        PdfReader reader = new PdfReader(src);
        PdfStamper stamper = new PdfStamper(reader, new FileOutputStream(dest));
        Font FONT = new Font(Font.FontFamily.HELVETICA, 30);
        Phrase phrase = new Phrase("My watermark (text)", FONT);
        PdfGState gs = new PdfGState();
        gs.setFillOpacity(0.5f);
        for (int i = 1; i <= 1; i++) {
            Rectangle pageRect = reader.getPageSizeWithRotation(i);
            // The centre of the page rectangle; for A4 (595×842) this is (297.5, 421), where the
            // text is centred.
            float x = (pageRect.getLeft() + pageRect.getRight()) / 2;
            float y = (pageRect.getTop() + pageRect.getBottom()) / 2;
            PdfContentByte over = stamper.getOverContent(i);
            // saveState and restoreState limit the half-opacity graphics state to the watermark,
            // leaving later content on that page at full opacity.
            over.saveState();
            over.setGState(gs);
            ColumnText.showTextAligned(over, Element.ALIGN_CENTER, phrase, x, y, 0);
            over.restoreState();
        }
        stamper.close();
        reader.close();
    }

    /**
     * Image caption style; it uses catFont2, one size step above body text.
     */
    private PdfPCell boldHeading1(String w) {
        PdfPCell cell = new PdfPCell(new Phrase(w,catFont2));
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setHorizontalAlignment(Rectangle.ALIGN_LEFT);
        cell.setPaddingBottom(10);
        cell.setPaddingLeft(5);
        return cell;
    }

    /**
     * Centred, boxed, grey-filled header cell used for the two column titles of the details block.
     */
    private PdfPCell topHeader(String w) {
        PdfPCell cell=new PdfPCell(new Phrase(w,catFont));
        BaseColor b = WebColors.getRGBColor("#D3D3D3");
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setBackgroundColor(b);
        cell.setBorder(Rectangle.BOX);
        return  cell;
    }

    /**
     * Boxed cell for free text; the 125 pt minimum height keeps space for the answer even when the
     * text is empty.
     */
    private PdfPCell noteCell(String w) {
        PdfPCell headerCell=new PdfPCell(new Phrase(w,subFont));
        headerCell.setHorizontalAlignment(Rectangle.ALIGN_LEFT);
        headerCell.setMinimumHeight(125);
        headerCell.setPaddingBottom(5);
        headerCell.setBorder(Rectangle.BOX);
        headerCell.setPaddingLeft(5);
        return  headerCell;
    }


    /**
     * Boxed, left-aligned body-text cell; it differs from userHeaderValue only by its name.
     */
    private PdfPCell inspectionItem(String w) {
        PdfPCell headerCell=new PdfPCell(new Phrase(w,subFont));
        headerCell.setBorder(Rectangle.BOX);
        headerCell.setHorizontalAlignment(Rectangle.ALIGN_LEFT);
        headerCell.setPaddingBottom(5);
        headerCell.setPaddingLeft(5);
        return  headerCell;
    }

    /**
     * Boxed body-text cell like inspectionItem, but centred.
     */
    private PdfPCell bluerow(String w) {
        PdfPCell headerCell=new PdfPCell(new Phrase(w,subFont));
        headerCell.setBorder(Rectangle.BOX);
        headerCell.setHorizontalAlignment(Rectangle.ALIGN_CENTER);
        headerCell.setPaddingBottom(5);
        headerCell.setPaddingLeft(5);
        return  headerCell;
    }

    /**
     * Boxed, left-aligned body-text cell used for every label and value in the details tables.
     */
    private PdfPCell userHeaderValue(String w) {
        PdfPCell headerCell=new PdfPCell(new Phrase(w,subFont));
        headerCell.setBorder(Rectangle.BOX);
        headerCell.setHorizontalAlignment(Rectangle.ALIGN_LEFT);
        headerCell.setPaddingBottom(5);
        headerCell.setPaddingLeft(5);
        return  headerCell;
    }

    /**
     * Borderless body-text cell used for captions, footer text and blank filler cells.
     */
    private PdfPCell onlyText(String w) {
        PdfPCell headerCell=new PdfPCell(new Phrase(w,subFont));
        headerCell.setBorder(Rectangle.NO_BORDER);
        headerCell.setHorizontalAlignment(Rectangle.ALIGN_LEFT);
        headerCell.setPaddingBottom(5);
        headerCell.setPaddingLeft(5);
        return  headerCell;
    }


    //Static portion
    public static Bitmap rotateImage(Bitmap src, float degree) {
        // create new matrix object
        Matrix matrix = new Matrix();
        // setup rotation degree
        matrix.postRotate(degree);

        // The returned bitmap comes from createBitmap over the full width and height of src, with
        // the rotation matrix and filtering on. A 90 or 270 degree turn swaps the dimensions, so
        // 1000×750 becomes 750×1000.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 4;

        // return new bitmap rotated using matrix
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);

    }
}
