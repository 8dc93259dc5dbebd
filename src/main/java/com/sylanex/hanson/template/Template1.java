/*
 * Builds an iText PDF report from the checklist rows and draft details stored for the current
 * inspection id, then clears the saved signature images, deletes those checklist rows, uploads the
 * file and records a dashboard entry. The constructor does all the work: it loads mList and
 * draftList from DraftDB, then createPDF runs createTable and chekListTable to fill the shared
 * outer table. Only if writing succeeded does it go on to savePdf, saveData and openPDF. The
 * static pdfFilePath carries the generated path from createPDF to the upload, the dashboard row
 * and the viewer intent. The font fields are assigned in createTable and must be set before any
 * cell helper runs.
 */
package com.sylanex.hanson.template;

import android.app.ProgressDialog;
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

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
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
import com.sylanex.hanson.dashboard.HVI_Dashboard;
import com.sylanex.hanson.dashboard.TransactionalDB;
import com.sylanex.hanson.draft_inspection.DraftDB;
import com.sylanex.hanson.draft_inspection.DraftModel;
import com.sylanex.hanson.draft_inspection.InspectionChkModel;
import com.sylanex.hanson.new_inspection.Step1;
import com.sylanex.hanson.setting.CustomFieldDB;
import com.sylanex.hanson.setting.HVI_CustomField;
import com.sylanex.hanson.util.SharedValue;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class Template1 {

    /**
     * Footer font, assigned in createTable and used for the right-hand footer link text.
     */
    private static Font smallBold;
    private Bitmap signeBitmap;
    ProgressDialog ringProgressDialog;
    /**
     * Static, so every Template1 instance shares it; createPDF sets it on each run, and saveData
     * and openPDF then read whatever value the latest run left there.
     */
    private  static String pdfFilePath="";
    /**
     * Output folder for generated reports, set by the constructor before createPDF builds the file
     * path from it.
     */
    private  static String tempDir;

    /**
     * Summary values from the constructor; they are printed in the overall table and copied into
     * the dashboard row by saveData.
     */
    String status,priority,maintenanceRequired,condition,safeToUse,note;
    /**
     * Only the value 2 lets saveData send the defect alert; any other value skips it.
     */
    int offline;


    /**
     * Outer one-column table that holds the whole report; createTable creates it, and
     * chekListTable appends one row per group, so createTable must assign it first.
     */
    PdfPTable table;
    /**
     * Assigned in createPDF before addContent, because createTable registers the page footer event
     * on it.
     */
    PdfWriter writer;
    /**
     * Checklist rows for the inspection; each condition code "1" to "4" selects the Good, Repair,
     * Replace or N/A checkbox, in that order.
     */
    ArrayList<InspectionChkModel> mList;
    /**
     * Sized in createTable from the fontSize preference; the cell helpers read these fields, so
     * they only work after createTable has run.
     */
    private Font linkfont,catFont,catFont2,catFontHead,subFont,subFontWhite;
    /**
     * Draft rows for the inspection; every use in this class reads element 0 only.
     */
    ArrayList<DraftModel> draftList;
    Context mContext;

    /**
     * A flag equal to "1" adds that person's signature block, drawn from the bitmap and name with
     * the matching number.
     */
    String signFlag1,nameValue1;
    String signFlag2,nameValue2;
    String inspName;

    Bitmap signeBitmap1;
    Bitmap signeBitmap2;

    /**
     * Set to true only after addContent and document.close finish without throwing; the
     * constructor uses it to choose between saving and just dismissing the dialog.
     */
    private boolean pdfCreated;
    private static RequestQueue requestQueue;

    /**
     * Creates one Volley queue on first use and reuses it after that; it is built from the
     * application context so that the static field does not hold on to the caller's context. The
     * method is synchronized so that two threads cannot both see null and each create a queue.
     */
    private static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }


    /**
     * Runs the whole flow at construction: prepare the folder, load rows, write the PDF, then
     * either save, upload and open it, or only dismiss the progress dialog when writing failed.
     */
    public Template1(Context mContext, Bitmap signeBitmap,String condition,String safeToUse,String note, String status, String priority, String maintenanceRequired, String signFlag1, String signFlag2, String nameValue1, String nameValue2, Bitmap signeBitmap1, Bitmap signeBitmap2, String inspName, ProgressDialog ringProgressDialog, int offline) {
        this.signeBitmap = signeBitmap;
        this.condition=condition;
        this.note = note;
        this.safeToUse = safeToUse;
        this.status = status;
        this.priority = priority;
        this.maintenanceRequired = maintenanceRequired;
        this.ringProgressDialog = ringProgressDialog;
        this.signFlag1=signFlag1;
        this.signFlag2=signFlag2;
        this.offline=offline;

        this.nameValue1=nameValue1;
        this.nameValue2=nameValue2;

        this.signeBitmap1=signeBitmap1;
        this.signeBitmap2=signeBitmap2;
        this.inspName=inspName;

        // Reports go to a fixed folder on external storage; the constructor sets this before
        // createPDF joins it into pdfFilePath.
        tempDir= Environment.getExternalStorageDirectory()+"/Heavy Vehicle Inspection/"+"InspectionPDF/";

        this.mContext=mContext;
        // mkdirs also creates any missing parent folders, so the first run works on a fresh
        // device.
        File f = new File(tempDir);
        if (!f.exists()){
            f.mkdirs();
        }
        // Both lists are loaded with the same inspection id before createPDF, because createTable
        // and chekListTable read them while building the document.
        mList=new DraftDB(mContext).getInspectionAll(Step1.INSPECTION_ID);
        draftList=new DraftDB(mContext).getDraftByInspectionID(Step1.INSPECTION_ID);
        // The save, upload and open steps run only when the file was fully written; on failure
        // only the dialog is closed.
        createPDF();
        if (pdfCreated) {
            savePdf();
        } else if (ringProgressDialog != null) {
            ringProgressDialog.dismiss();
        }

    }

    /**
     * Deletes the files in the Signatures folder and the stored checklist rows for this
     * inspection, then continues to saveData. saveData still works because it reads the mList copy
     * loaded in the constructor, not the database.
     */
    protected void savePdf() {

        File file = new File(Environment.getExternalStorageDirectory()+"/Heavy Vehicle Inspection/"+"Signatures/");
        if (file.isDirectory())
        {
            String[] children = file.list();
            // Deletes each entry of the Signatures folder in turn; the folder itself is kept.
            for (int i = 0; i < children.length; i++)
            {
                new File(file, children[i]).delete();
            }
        }
        // Clears the stored checklist rows only after the PDF exists, so the rows stay available
        // if writing failed.
        new DraftDB(mContext).deleteInspectionAll(Step1.INSPECTION_ID);
        saveData();
    }

    /**
     * Collects the names of items in condition "2" into REPAIR and in condition "3" into REPLACE,
     * each name with a leading caret. It then fills a dashboard item, may send an alert, starts
     * the upload and opens the PDF. Example: Brakes "2", Tyres "3", Lights "2" gives REPAIR
     * "^Brakes^Lights" and REPLACE "^Tyres".
     */
    private void saveData() {

        String REPAIR="",REPLACE="";

        for (int i=0;i<mList.size();i++)
        {
            String checklist  =  mList.get(i).getCheckList();
            String chk=  mList.get(i).getCondition();

            // Codes are trimmed first, so " 2" also counts as a repair; codes "1" and "4" are not
            // collected.
            if (chk.trim().equals("2"))
            {
                REPAIR=REPAIR+"^"+checklist;
            }
            else if (chk.trim().equals("3"))
            {
                REPLACE=REPLACE+"^"+checklist;
            }

        }

        // Dashboard row that gathers the report details; the upload callback saves it once the
        // request finishes.
        HVI_Dashboard item=new HVI_Dashboard();

        SharedPreferences prefs=mContext.getSharedPreferences("HVI",Context.MODE_PRIVATE);

        // If the preference is missing, userName is null and the string concatenations below store
        // the text "null".
        String userName=prefs.getString("userEmail",null);
        item.setUser_name(""+userName);

        item.setReport_no(""+Step1.REPORT_NUMBER);

        // Header values come from the first draft row, the same row the PDF printed.
        item.setLocation(""+draftList.get(0).getLocation());
        item.setInspection_date(""+draftList.get(0).getInspection_date());
        item.setInspector(""+draftList.get(0).getInspector());
        item.setVehicleName(""+draftList.get(0).getVehicle_name());
        item.setVehicleSerial(""+draftList.get(0).getVehicle_number());
        item.setVehicle_vin(""+draftList.get(0).getVehicle_vin());
        item.setMeter_reading(""+draftList.get(0).getMeter_reading());

        item.setVehicleModal(""+draftList.get(0).getVehicle_model());
        item.setField1(""+draftList.get(0).getField1());
        item.setField2(""+draftList.get(0).getField2());
        item.setField3(""+draftList.get(0).getField3());
        item.setField4(""+draftList.get(0).getField4());
        item.setField5(""+draftList.get(0).getField5());
        item.setVehicle_status(""+status);
        item.setMaintenance_required(""+maintenanceRequired);
        item.setMaintenance_priority(""+priority);
        item.setRepair(""+REPAIR);
        item.setReplace(""+REPLACE);
        item.setOverall_condition(""+condition);
        item.setSafe_to_use(""+safeToUse);
        item.setRemark(""+note);


        // Stores the local file path that createPDF assigned.
        item.setPdf_file_path(""+pdfFilePath);

        // Seconds since the epoch, used to make the uploaded file name unique per save.
        long unixTime = System.currentTimeMillis()/1000;
        String end=unixTime +"";

        //file name
        String name = Step1.REPORT_NUMBER.replaceAll("[^.,a-zA-Z0-9]","")+"_"+end;
        // Removes every '@' and '.' from the email so it can serve as a single folder segment; the
        // name above keeps only letters, digits, dots and commas of the report number, so
        // "RPT-12/A" becomes "RPT12A_" plus the seconds.
        String email = (""+userName).replaceAll("[@.]","");
        // Expected location of the uploaded PDF, built locally from the same email and name sent
        // with the upload, so both must be changed together.
        String filename = "https://reports.example/upload/report/" + email+"/" + name + ".pdf";

        //send defect alert
        if (!REPAIR.isEmpty() || !REPLACE.isEmpty())
        {
            // The alert is sent only when at least one item needs repair or replacement and
            // offline is 2.
            if(offline==2)
            {
                sendMail(userName, Step1.REPORT_NUMBER,REPAIR,REPLACE,note,filename);
            }
        }



        // custom2 keeps the bare file name and custom1 the full remote location.
        item.setCustom2(name);
        item.setCustom1(filename);


        // Multipart upload with Ion runs asynchronously; the callback fires later, after openPDF
        // has already run and the dialog is gone. The dashboard row is saved on every outcome.
        Ion.with(mContext)
                .load("POST","https://reports.example/upload/uploadreport.php")

                .setMultipartParameter("email", email)
                .setMultipartParameter("name",name)
                .setMultipartFile("pdf", new File(pdfFilePath))

                .asString()

                .setCallback(new FutureCallback<String>() {

                    @Override
                    public void onCompleted(Exception e, String result) {
                        // A null result, as on a failed request, and any body other than exactly
                        // "1" both mark the row as not uploaded.
                        if (result != null)
                        {
                            if(result.equals("1"))
                            {
                                item.setUploaded("1");
                                new TransactionalDB(mContext).saveDashboard(item);
                            }
                            else
                            {
                                item.setUploaded("0");
                                new TransactionalDB(mContext).saveDashboard(item);
                            }
                        }
                        else
                        {
                            item.setUploaded("0");
                            new TransactionalDB(mContext).saveDashboard(item);
                        }
                    }
                });


        // Runs right after the upload starts and does not wait for it.
        openPDF();

        if(ringProgressDialog!=null)
            ringProgressDialog.dismiss();
    }

    /**
     * Restarts MainActivity as a fresh task, clearing the current back stack, and then asks the
     * system to open the local PDF in a viewer app.
     */
    protected void openPDF() {

        Intent i = new Intent(mContext, MainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mContext.startActivity(i);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= 24)
        {
            builder.detectFileUriExposure();
        }
        File pdfFile = new File(pdfFilePath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A plain file Uri to the generated report, typed as PDF so that a PDF viewer can handle
        // it.
        intent.setDataAndType(Uri.fromFile(pdfFile), "application/pdf");
        mContext.startActivity(intent);

    }

    /**
     * Posts a defect alert through the shared Volley queue; the recipient is read from SharedValue
     * under "notification_email", with userName passed as the default.
     */
    public void sendMail(String userName, String reportNo, String REPAIR,  String REPLACE, String note, String filename)
    {

        String newEmail = new SharedValue(mContext).getValue("notification_email", userName);

        // Turns each caret into ", " and joins both lists: "^Brakes^Lights" and "^Tyres" become ",
        // Brakes, Lights, Tyres", with a leading separator.
        String List=REPAIR.replace("^",", ")+REPLACE.replace("^",", ");

        // Both listeners are empty, so the reply and any error are ignored and nothing changes in
        // the UI.
        StringRequest request=new StringRequest(Request.Method.POST, "https://reports.example/notification/send_alert_1.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        })
        {
            @Override
            protected Map<String, String> getParams() {

                Map<String,String> param=new HashMap<>();

                param.put("email",newEmail);
                param.put("report",reportNo);
                param.put("vehicle",draftList.get(0).getVehicle_number());
                param.put("item",List);
                param.put("note",note);
                param.put("pdf_url",filename);
                param.put("category",draftList.get(0).getVehicle_category());
                param.put("name",draftList.get(0).getVehicle_name());
                return param;
            }
        };
        // 10 000 ms timeout, one retry, and a backoff multiplier of 1, so the retry also waits 10
        // s.
        request.setRetryPolicy(new DefaultRetryPolicy(10000,1,1.0f));
        getRequestQueue(mContext).add(request);
    }


    /**
     * Writes the report to a new timestamped file under tempDir and sets pdfCreated only if the
     * whole document was written; any exception is printed and leaves the flag false.
     */
    protected void createPDF() {

        long unixTime = System.currentTimeMillis()/1000;
        String end=unixTime +"";

        // pdfFilePath is assigned before the try; saveData and openPDF only run when writing
        // succeeds.
        pdfFilePath = tempDir + "Hvi_Report" + Step1.REPORT_NUMBER + end + ".pdf";
        FileOutputStream out = null;
        try {

            // A4 with 36 pt margins on the left, right and top, and 72 pt at the bottom so that
            // body text stays clear of the footer drawn at y = 64.
            Document document = new Document(PageSize.A4, 36, 36, 36, 72);
            out = new FileOutputStream(pdfFilePath);
            // The writer must be in place before addContent, because createTable registers the
            // footer event on it.
            writer = PdfWriter.getInstance(document,out);

            SharedValue shared=new SharedValue(mContext);
            String Status= shared.getValue("status", "New");
            // The document must be open before content is added; close then writes the last page,
            // whose end also triggers the footer.
            document.open();

            addContent(document);
            document.close();
            pdfCreated = true;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed even when writing failed, so the partial file is not left held
            // open.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds the outer table through createTable and adds it to the document wrapped in a single
     * Paragraph.
     */
    private void addContent(Document document) throws DocumentException, IOException {

        new Paragraph("", subFont);

        Paragraph paragraph = new Paragraph();
        Paragraph firstPage = paragraph;

        createTable(paragraph);
        document.add(firstPage);
    }

    /**
     * Lays out the report top to bottom in the outer table: header with title and logo, report and
     * vehicle details, checklist groups, comment box, overall summary, custom fields, and
     * signatures. It also builds the footer table and registers it to be drawn on each page.
     */
    private void createTable(Paragraph paragraph) throws DocumentException, IOException {
        table = new PdfPTable(1);
        table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        table.setWidthPercentage(100);

        // With late splitting off, a row that does not fit is split on the current page instead of
        // moving whole to the next; each checklist group is one row and can be taller than a page.
        table.setSplitLate(false);

        SharedPreferences prefs = mContext.getSharedPreferences("HVI", Context.MODE_PRIVATE);
        String logo = prefs.getString("logo","https://reports.example/upload/logo/heavylogo.png");
        // Each layout preference falls back to a string resource when it has never been set.
        String fontSize=prefs.getString("fontSize",mContext.getString(R.string.small));
        String pdfHeader=prefs.getString("pdfHeader",mContext.getString(R.string.reportTitle));
        String leftFooter=prefs.getString("leftFooter",mContext.getString(R.string.jrs_innovation));
        String rightFooter=prefs.getString("rightFooter",mContext.getString(R.string.officeAddress));


        smallBold = new Font(Font.FontFamily.TIMES_ROMAN, 10, Font.NORMAL);
        Font.FontFamily family=Font.FontFamily.TIMES_ROMAN;
        linkfont=new Font(family, 14, Font.BOLD);
        subFontWhite = new Font(family,14,Font.BOLD);

        //manage fontSize
        if(fontSize.equals(mContext.getString(R.string.small)))
        {
            // Small sizes are 10/12/18/10 pt for catFont, catFont2, catFontHead and subFont;
            // Medium raises them to 12/14/18/12 and Large to 14/16/20/14.
            catFont = new Font(family,10,Font.BOLD);
            catFont2 = new Font(family,12,Font.BOLD);
            catFontHead = new Font(family,18,Font.BOLD);
            subFont = new Font(family,10,Font.NORMAL);

        }
        else if(fontSize.equals(mContext.getString(R.string.Medium)))
        {
            catFont = new Font(family,12,Font.BOLD);
            catFont2 = new Font(family,14,Font.BOLD);
            catFontHead = new Font(family,18,Font.BOLD);
            subFont = new Font(family,12,Font.NORMAL);

        }
        else if(fontSize.equals(mContext.getString(R.string.Large)))
        {
            catFont = new Font(family,14,Font.BOLD);
            catFont2 = new Font(family,16,Font.BOLD);
            catFontHead = new Font(family,20,Font.BOLD);
            subFont = new Font(family,14,Font.NORMAL);

        }
        else
        {
            // An unrecognised fontSize value uses the Small sizes.
            catFont = new Font(family,10,Font.BOLD);
            catFont2 = new Font(family,12,Font.BOLD);
            catFontHead = new Font(family,18,Font.BOLD);
            subFont = new Font(family,10,Font.NORMAL);

        }
        //header cell with title, checklist name and logo ==========
        PdfPTable Mainhtable=new PdfPTable(2);
        Mainhtable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        float[] xxp = {6.5f, 3.5f};

        // Relative widths: 6.5 of 10 (65%) for the title column and 3.5 (35%) for the logo.
        Mainhtable.setWidths(xxp);

        PdfPTable table11=new PdfPTable(1);
        table11.getDefaultCell().setBorder(Rectangle.NO_BORDER);


        PdfPCell cell = new PdfPCell(new Phrase(pdfHeader, catFontHead));
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setVerticalAlignment(Element.ALIGN_CENTER);
        cell.setBackgroundColor(WebColors.getRGBColor("#ffffff"));
        table11.addCell(cell);


        // The "\n" cell adds a blank line between the title and the checklist name.
        table11.addCell("\n");

        table11.addCell(boldHeading3(""+draftList.get(0).getChecklist_name()));

        Mainhtable.addCell(table11);

        // The right column gets the bundled logo, or an empty cell if loading it failed.
        Mainhtable.addCell(setLogo());
        table.addCell(Mainhtable);
        //End Headertable======================


        // Main html cell of userdetail============================

        PdfPTable htable=new PdfPTable(2);
        // Two equal columns: report details on the left, vehicle details on the right.
        htable.setHorizontalAlignment(Element.ALIGN_CENTER);
        htable.getDefaultCell().setBorder(Rectangle.NO_BORDER);


        PdfPTable table1=new PdfPTable(1);
        table1.setHorizontalAlignment(Element.ALIGN_LEFT);
        //report [MAIN]==================
        table1.addCell(boldHeading1(mContext.getString(R.string.report1)));
        //report number
        table1.addCell(userHeaderValue(mContext.getString(R.string.report2)+" "+Step1.REPORT_NUMBER));
        //location
        table1.addCell(userHeaderValue(mContext.getString(R.string.report3)+" "+draftList.get(0).getLocation()));
        //Date
        table1.addCell(userHeaderValue(mContext.getString(R.string.report4)+" "+draftList.get(0).getInspection_date()));
        //inspector
        table1.addCell(userHeaderValue(mContext.getString(R.string.report5)+" "+draftList.get(0).getInspector()));



        //Vehicle ========================================
        PdfPTable table2=new PdfPTable(1);
        table2.setHorizontalAlignment(Element.ALIGN_RIGHT);
        //Vehicle Details
        table2.addCell(boldHeading1(mContext.getString(R.string.vehicle_details)));

        //Category==========
        table2.addCell(userHeaderValue(mContext.getString(R.string.vehicle_category)+"  : "+draftList.get(0).getVehicle_category()));

        //Name
        table2.addCell(userHeaderValue(mContext.getString(R.string.vehicle_name)+" : "+draftList.get(0).getVehicle_name()));

        //Serial
        table2.addCell(userHeaderValue(mContext.getString(R.string.vehicle_number)+" : "+draftList.get(0).getVehicle_number()));

        //Vin
        table2.addCell(userHeaderValue(mContext.getString(R.string.report10)+" "+draftList.get(0).getVehicle_vin()));

        //reading
        table2.addCell(userHeaderValue(mContext.getString(R.string.report11)+" "+draftList.get(0).getMeter_reading()));

        //model
        table2.addCell(userHeaderValue(mContext.getString(R.string.report12)+" "+draftList.get(0).getVehicle_model()));


        // Both nested tables become cells of htable, which then takes one row of the outer table.
        htable.addCell(table1);
        htable.addCell(table2);
        table.addCell(htable);


        //MAIn Vehicle end========================================


        table.addCell("\n");

        // A 1 pt black rule separates the header block from the checklist groups.
        table.addCell(tableLine());
        table.addCell("\n");

        //checklist groups
        chekListTable();


        //Overall comment
        PdfPTable comment1=new PdfPTable(1);
        // Comment section: a gray header cell, then the note in a boxed cell.
        comment1.addCell(checkListHeader(""+mContext.getString(R.string.additional_comment)));

        PdfPCell cellx = new PdfPCell(new Phrase(note, subFont));
        cellx.setBorder(Rectangle.BOX);
        cellx.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellx.setPaddingBottom(5);
        cellx.setPaddingLeft(5);
        // The box is always 100 pt tall, whatever the length of the note.
        cellx.setFixedHeight(100);

        comment1.addCell(cellx);

        table.addCell(comment1);

        //Overall=========================
        PdfPTable thtable=new PdfPTable(2);
        thtable.setHorizontalAlignment(Element.ALIGN_CENTER);

        // Label column 30% and value column 70%.
        thtable.setWidths(new float[]{3, 7});
        //condition=========
        thtable.addCell(userHeaderName(""+mContext.getString(R.string.ne4_1)));

        thtable.addCell(userHeaderValue(""+condition));
        //condition end=============

        //SAFE TO USE
        thtable.addCell(userHeaderName(""+mContext.getString(R.string.ne4_3)));

        // A "No" answer is shown as white text on red, with the safe resource text appended.
        if(safeToUse.equals(mContext.getString(R.string.RadioNo)))
        {
            thtable.addCell(darkredrow(safeToUse+mContext.getString(R.string.safe)));
        }
        else
        {
            thtable.addCell(userHeaderValue(""+safeToUse));
        }

        //maintenance required
        thtable.addCell(userHeaderName(mContext.getString(R.string.report15)));
        thtable.addCell(userHeaderValue(""+maintenanceRequired));

        // The status and priority rows appear only when maintenance required equals the yes
        // string.
        if(maintenanceRequired.equals(mContext.getString(R.string.yes)))
        {
            //status
            thtable.addCell(userHeaderName(mContext.getString(R.string.report16)));
            thtable.addCell(userHeaderValue(""+status));

            //priority
            thtable.addCell(userHeaderName(mContext.getString(R.string.report17)));
            thtable.addCell(userHeaderValue(""+priority));

        }

        // Keeps the summary rows together on one page when they fit.
        thtable.setKeepTogether(true);
        table.addCell(thtable);
        //=============end

        //Custom field
        PdfPTable table3=new PdfPTable(1);
        table3.setHorizontalAlignment(Element.ALIGN_RIGHT);

        // Uses only the first custom field record; a flag of "1" prints that field's label with
        // the matching value from the first draft row.
        List<HVI_CustomField> customField=new CustomFieldDB(mContext).getCustomField();
        if(customField.size()>0)
        {
            String flag1=customField.get(0).getInspection_flag1();
            String flag2=customField.get(0).getInspection_flag2();
            String flag3=customField.get(0).getInspection_flag3();
            String flag4=customField.get(0).getInspection_flag4();
            String flag5=customField.get(0).getInspection_flag5();


            // The section heading is added only when at least one of the five flags is "1".
            if((flag1!=null && flag1.equals("1"))||(flag2!=null && flag2.equals("1"))||(flag3!=null && flag3.equals("1"))||(flag4!=null && flag4.equals("1"))||(flag5!=null && flag5.equals("1")))
                table3.addCell(boldHeading1(mContext.getString(R.string.custom_business_fields)));

            if(flag1!=null && flag1.equals("1")) {
                table3.addCell(userHeaderValue(customField.get(0).getInspection_field1() + "  : " + draftList.get(0).getField1()));
            }
            if(flag2!=null && flag2.equals("1"))
                table3.addCell(userHeaderValue(customField.get(0).getInspection_field2()+"  : "+draftList.get(0).getField2()));

            if(flag3!=null && flag3.equals("1"))
                table3.addCell(userHeaderValue(customField.get(0).getInspection_field3()+"  : "+draftList.get(0).getField3()));

            if(flag4!=null && flag4.equals("1"))
                table3.addCell(userHeaderValue(customField.get(0).getInspection_field4()+"  : "+draftList.get(0).getField4()));

            if(flag5!=null && flag5.equals("1"))
                table3.addCell(userHeaderValue(customField.get(0).getInspection_field5()+"  : "+draftList.get(0).getField5()));


        }

        table.addCell(table3);

        //=======Signature Work===================
        table.addCell("\n");


        // Three columns in a fixed order: first signer, second signer, inspector. An empty cell
        // takes the place of a disabled signer so the inspector stays in the third column.
        PdfPTable table7=new PdfPTable(3);
        table7.setHorizontalAlignment(Element.ALIGN_RIGHT);
        table7.getDefaultCell().setBorder(Rectangle.NO_BORDER);

        if(signFlag1.equals("1"))
        {
            // Each signature block is image, underline, then name, kept together so it does not
            // break across pages.
            PdfPTable stable1 = new PdfPTable(1);
            stable1.setKeepTogether(true);
            stable1.setHorizontalAlignment(Element.ALIGN_CENTER);
            stable1.addCell(singCell(signeBitmap1));
            stable1.addCell(boldHeading2("__________________ "));
            stable1.addCell(boldHeading2(nameValue1));

            table7.addCell(stable1);

        }
        else
        {
            table7.addCell("");
        }


        if(signFlag2.equals("1"))
        {
            PdfPTable stable2 = new PdfPTable(1);
            stable2.setKeepTogether(true);
            stable2.setHorizontalAlignment(Element.ALIGN_CENTER);
            //Signature
            stable2.addCell(singCell(signeBitmap2));
            //label
            stable2.addCell(boldHeading2("__________________"));
            stable2.addCell(boldHeading2(nameValue2));

            table7.addCell(stable2);
        }
        else
        {
            table7.addCell("");
        }


        // The inspector block is added without checking any flag.
        PdfPTable stable = new PdfPTable(1);
        stable.setKeepTogether(true);
        stable.setHorizontalAlignment(Element.ALIGN_CENTER);

        //Signature
        stable.addCell(singCell(signeBitmap));
        stable.addCell(boldHeading2("__________________"));
        stable.addCell(boldHeading2(inspName));

        //last
        table7.setKeepTogether(true);
        table7.addCell(stable);

        table.addCell(table7);
        //=======Signature Work===================


        PdfPTable dtable=new PdfPTable(2);
        // 523 pt is the A4 width of 595 pt minus both 36 pt margins; writeSelectedRows needs a
        // total width because the table is drawn directly onto the page.
        dtable.setTotalWidth(523);
        dtable.setHorizontalAlignment(Element.ALIGN_RIGHT);
        dtable.getDefaultCell().setBorder(Rectangle.NO_BORDER);

        Anchor anchor = new Anchor(rightFooter, smallBold);
        // The link points to the rightFooter text itself.
        anchor.setReference(rightFooter);

        //add content
        PdfPCell mycell = new PdfPCell(pdfLine());
        // The 2 pt rule spans both footer columns above the text.
        mycell.setColspan(2);
        dtable.addCell(mycell);

        dtable.addCell(userHeaderValue(mContext.getString(R.string.report19)+leftFooter));

        linkfont.setColor(BaseColor.BLUE);
        PdfPCell cx = new PdfPCell(anchor);
        cx.setHorizontalAlignment(Element.ALIGN_RIGHT);

        cx.setBorder(Rectangle.NO_BORDER);
        dtable.addCell(cx);

        //footer drawn on every page
        FooterTable event = new FooterTable(dtable);
        // Registered before the paragraph is added to the document, so the footer is drawn at the
        // end of every page, including the first.
        writer.setPageEvent(event);

        //add all table in document
        paragraph.add(table);
    }


    /**
     * Groups checklist rows by subgroup, one group table per distinct name in case-insensitive
     * alphabetical order. Inside each group the rows are sorted by item name and numbered from 1.
     * Each group becomes a single row of the outer table.
     */
    public void chekListTable() throws IOException, DocumentException {

        ArrayList<String> lst=new ArrayList<>();
        for (int k=0;k<mList.size();k++)
        {
            String groups=mList.get(k).getSubgroup();
            lst.add(groups);
        }

        // The HashSet removes duplicate names but loses their order, hence the sort that follows.
        HashSet<String> ProductList=new HashSet<>();
        ProductList.addAll(lst);

        lst.clear();
        lst.addAll(ProductList);

        Collections.sort(lst, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareToIgnoreCase(o2);
            }
        });


        for (int i=0;i<lst.size();i++)
        {

            PdfPTable maintable=new PdfPTable(1);
            maintable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
            // Lets a long group split across pages instead of jumping whole to the next page.
            maintable.setSplitLate(false);
            maintable.setWidthPercentage(100);

            PdfPTable ptablex=new PdfPTable(1);
            ptablex.getDefaultCell().setBorder(Rectangle.NO_BORDER);
            ptablex.setWidthPercentage(100);
            ptablex.addCell(boldHeading(lst.get(i)));

            PdfPTable ptable = new PdfPTable(3);
            ptable.setHorizontalAlignment(Element.ALIGN_CENTER);

            // The widths add up to 8.8, so the number column gets about 9% and the item and
            // checkbox columns about 45.5% each.
            float[] xxp = {0.8f, 4f,4f};
            ptable.setWidths(xxp);


            // Set a column header
            ptable.addCell(checkListHeader(mContext.getString(R.string.report20)));
            ptable.addCell(checkListHeader(mContext.getString(R.string.report21)));
            ptable.addCell(checkBoxTitle());

            ArrayList<InspectionChkModel> subchk=new ArrayList<>();
            for (InspectionChkModel modl:mList)
            {
                // Rows are matched to the group name ignoring case.
                if(modl.getSubgroup().equalsIgnoreCase(lst.get(i)))
                {
                    subchk.add(modl);
                }
            }


            Collections.sort(subchk, new Comparator<InspectionChkModel>() {
                @Override
                public int compare(InspectionChkModel o1, InspectionChkModel o2) {
                    return o1.getCheckList().compareToIgnoreCase(o2.getCheckList());
                }
            });

            //Loop
            for (int j=0;j<subchk.size();j++)
            {
                String checklist= subchk.get(j).getCheckList();
                String chk=  subchk.get(j).getCondition();


                // Numbering starts again at 1 in each group.
                ptable.addCell(bluerow(""+(j+1)));

                if(!checklist.trim().isEmpty()) {
                    ptable.addCell(inspectionItem(checklist.trim()));
                }
                else
                {
                    ptable.addCell("");
                }

                // Four checkbox cells lined up under the Good, Repair, Replace and N/A headings;
                // code "3" gives unchecked, unchecked, checked, unchecked.
                PdfPTable valu1=new PdfPTable(4);
                valu1.setHorizontalAlignment(Element.ALIGN_CENTER);
                valu1.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                float[] xxv = {2f, 2f, 2f, 2f};
                valu1.setWidths(xxv);

                if(!chk.trim().isEmpty())
                {
                    if(chk.trim().equals("1"))
                    {
                        valu1.addCell(checkImg(1));
                        valu1.addCell(checkImg(2));
                        valu1.addCell(checkImg(2));
                        valu1.addCell(checkImg(2));
                    }
                    else if(chk.trim().equals("2"))
                    {
                        valu1.addCell(checkImg(2));
                        valu1.addCell(checkImg(1));
                        valu1.addCell(checkImg(2));
                        valu1.addCell(checkImg(2));
                    }
                    else if(chk.trim().equals("3"))
                    {
                        valu1.addCell(checkImg(2));
                        valu1.addCell(checkImg(2));
                        valu1.addCell(checkImg(1));
                        valu1.addCell(checkImg(2));
                    }
                    else if(chk.trim().equals("4"))
                    {
                        valu1.addCell(checkImg(2));
                        valu1.addCell(checkImg(2));
                        valu1.addCell(checkImg(2));
                        valu1.addCell(checkImg(1));
                    }

                    ptable.addCell(valu1);

                }
                else
                {
                    // An empty condition code shows all four boxes unchecked.
                    valu1.addCell(checkImg(2));
                    valu1.addCell(checkImg(2));
                    valu1.addCell(checkImg(2));
                    valu1.addCell(checkImg(2));

                    ptable.addCell(valu1);

                }
            }

            // The group title and its table are stacked in one cell so they stay together as one
            // row of the outer table.
            maintable.addCell(ptablex);
            maintable.addCell(ptable);
            table.addCell(maintable);
        }

    }


    /**
     * Builds the gray checkbox column header with its four labels in code order 1 to 4 (Good,
     * Repair, Replace, N/A) so they line up with the checkbox cells.
     */
    public PdfPCell checkBoxTitle() throws DocumentException {

        //New intrnal cell
        PdfPTable fvv=new PdfPTable(4);
        fvv.setHorizontalAlignment(Element.ALIGN_CENTER);
        fvv.getDefaultCell().setBorder(Rectangle.NO_BORDER);

        float[] xxp = {2f, 2f, 2.5f, 2f};
        fvv.setWidths(xxp);

        fvv.addCell(checkListHeader(mContext.getString(R.string.good)));
        fvv.addCell(checkListHeader(mContext.getString(R.string.repair)));
        fvv.addCell(checkListHeader(mContext.getString(R.string.replace)));
        fvv.addCell(checkListHeader(mContext.getString(R.string.na)));

        PdfPCell ced24=new PdfPCell(fvv);

        BaseColor grayColor = WebColors.getRGBColor("#D3D3D3");

        ced24.setHorizontalAlignment(Element.ALIGN_CENTER);
        ced24.setBackgroundColor(grayColor);

        return ced24;
    }


    /**
     * Full-width black bar at least 1 pt tall, used as a horizontal rule in the body.
     */
    private PdfPTable tableLine()
    {
        PdfPTable ptable = new PdfPTable(1);
        ptable.setWidthPercentage(100f);
        PdfPCell cell = new PdfPCell();
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        BaseColor myColor = WebColors.getRGBColor("#000000");
        cell.setBackgroundColor(myColor);
        cell.setMinimumHeight(1f);
        ptable.addCell(cell);
        return ptable;
    }


    /**
     * Encodes the signature bitmap as PNG, which is lossless, so the quality argument has no
     * effect, then scales the image to fit 100 by 80 pt while keeping its aspect ratio.
     */
    private PdfPCell singCell(Bitmap bmp) throws IOException, BadElementException {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
        Image myImg1 = Image.getInstance(stream.toByteArray());
        myImg1.scaleToFit(100f,80f);
        PdfPCell icon = new PdfPCell(myImg1,false);
        icon.setHorizontalAlignment(Element.ALIGN_CENTER);
        icon.setBorder(Rectangle.NO_BORDER);
        icon.setPaddingTop(5);
        icon.setPaddingBottom(5);
        return icon;
    }

    /**
     * Decodes the checked drawable for flag 1 and the empty box for any other value, each time it
     * is called, and fits it into 25 by 25 pt.
     */
    private PdfPCell checkImg(int flag) throws BadElementException, IOException {
        Bitmap bmp;
        if(flag==1)
        {
            bmp= BitmapFactory.decodeResource(mContext.getResources(), R.drawable.checkboxchecked);
        }
        else
        {
            bmp= BitmapFactory.decodeResource(mContext.getResources(), R.drawable.checkbox);
        }

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
        Image myImg1 = Image.getInstance(stream.toByteArray());
        myImg1.scaleToFit(25f,25f);
        PdfPCell icon = new PdfPCell(myImg1,false);
        icon.setBorder(Rectangle.NO_BORDER);
        icon.setHorizontalAlignment(Element.ALIGN_CENTER);

        return icon;
    }

    /**
     * Embeds the bundled logo scaled to fit 80 by 80 pt; if an error occurs, the empty cell
     * created first is returned so the header row still has two cells.
     */
    private PdfPCell setLogo() {


        PdfPCell icon = new PdfPCell();
        try {

            Bitmap bmp= BitmapFactory.decodeResource(mContext.getResources(), R.drawable.heavylogo);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);

            Image myImg1 = Image.getInstance(stream.toByteArray());
            myImg1.scaleToFit(80f,80f);

            icon = new PdfPCell(myImg1,false);
            icon.setBorder(Rectangle.NO_BORDER);
            icon.setHorizontalAlignment(Element.ALIGN_RIGHT);

        } catch (IOException e) {
            e.printStackTrace();
        } catch (BadElementException e) {
            e.printStackTrace();
        }
        return icon;
    }

    /**
     * Uses the image at filePath when the file exists, otherwise the bundled logo; any exception
     * returns an empty cell. Every image path is fitted into 80 by 80 pt.
     */
    private PdfPCell setLogoOffline(String filePath) {
        PdfPCell icon = new PdfPCell();

        if (!(new File(filePath).exists())) {
            //fall back to the bundled logo

            try {

                Bitmap bmp= BitmapFactory.decodeResource(mContext.getResources(), R.drawable.heavylogo);

                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);

                Image myImg1 = Image.getInstance(stream.toByteArray());
                myImg1.scaleToFit(80f,80f);

                icon= new PdfPCell(myImg1,false);
                icon.setBorder(Rectangle.NO_BORDER);
                icon.setHorizontalAlignment(Element.ALIGN_RIGHT);

                return icon;

            } catch (Exception e) {
                Log.i("avd1",e.getMessage()+"");
                icon = new PdfPCell();
                return icon;
            }

        }else
        {

            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // inSampleSize 4 decodes at a quarter of the width and height, one sixteenth of
                // the pixels.
                options.inSampleSize = 4;
                options.inPreferredConfig = Bitmap.Config.ALPHA_8;

                Bitmap bmp= BitmapFactory.decodeFile(filePath.trim(), options);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);

                Image myImg1 = Image.getInstance(stream.toByteArray());
                myImg1.scaleToFit(80f,80f);

                icon= new PdfPCell(myImg1,false);
                icon.setBorder(Rectangle.NO_BORDER);
                icon.setHorizontalAlignment(Element.ALIGN_RIGHT);

                return icon;

            } catch (Exception e) {
                Log.i("avd",e.getMessage()+"");
                icon = new PdfPCell();
                return icon;
            }
        }
    }

    /**
     * Page event that draws the prebuilt footer table at the end of each page.
     */
    public class FooterTable extends PdfPageEventHelper {
        protected PdfPTable footer;
        public FooterTable(PdfPTable footer) {
            this.footer = footer;
        }
        @Override
        public void onEndPage(PdfWriter writer, Document document) {
            // Rows 0 to -1 means all rows; the top-left corner goes at x = 36, y = 64, inside the
            // 72 pt bottom margin.
            footer.writeSelectedRows(0, -1, 36, 64, writer.getDirectContent());
        }
    }

    /**
     * Page event that draws a phrase at x = 37, y = 806, near the top of an A4 page, beneath the
     * page content; setHeader must be called before a page ends.
     */
    public class Header extends PdfPageEventHelper {
        protected Phrase header;
        public void setHeader(Phrase header) {
            this.header = header;
        }
        @Override
        public void onEndPage(PdfWriter writer, Document document) {
            ColumnText.showTextAligned(writer.getDirectContentUnder(),
                    Element.ALIGN_LEFT, header, 37, 806, 0);
        }
    }


    //not in use currently
    private PdfPCell redrow(String value)
    {
        // Left-aligned subFont text on a red background, without a border.
        PdfPCell cell=new PdfPCell(new Phrase(value,subFont));

        BaseColor redColor = WebColors.getRGBColor("#FF0000");
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setBackgroundColor(redColor);

        cell.setPaddingBottom(5);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setPaddingLeft(5);

        return cell;

    }

    /**
     * Borderless, left-aligned subFont cell with 5 pt of bottom padding.
     */
    private PdfPCell createBelowValueCell(String value) {

        PdfPCell cell = new PdfPCell(new Phrase(value, subFont));
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setPaddingBottom(5);
        return cell;
    }

    /**
     * Left-aligned catFont2 cell; the header uses it for the checklist name.
     */
    private PdfPCell boldHeading3(String value) {

        PdfPCell cell = new PdfPCell(new Phrase(value, catFont2));
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setPaddingBottom(3);
        cell.setPaddingLeft(5);
        return cell;
    }

    /**
     * Centered boxed subFont cell; chekListTable uses it for the row number.
     */
    private PdfPCell bluerow(String value)
    {
        PdfPCell cell=new PdfPCell(new Phrase(value,subFont));
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setPaddingBottom(5);
        cell.setBorder(Rectangle.BOX);
        cell.setPaddingLeft(5);

        return cell;
    }

    private PdfPCell darkredrow(String value)
    {

        // Sets the shared subFontWhite to white on every call, which changes that font for every
        // later use too.
        subFontWhite.setColor(255,255,255);
        PdfPCell cell=new PdfPCell(new Phrase(value,subFontWhite));

        BaseColor redColor = WebColors.getRGBColor("#FF0000");
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setBackgroundColor(redColor);

        cell.setPaddingBottom(5);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setPaddingLeft(5);

        return cell;

    }

    /**
     * Right-aligned subFont cell without a border and with 10 pt of bottom padding.
     */
    public PdfPCell boldHeadingAlignRight(String value) {

        PdfPCell cell = new PdfPCell(new Phrase(value, subFont));
        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        cell.setBorder(Rectangle.NO_BORDER);

        cell.setPaddingBottom(10);
        cell.setPaddingLeft(5);

        return cell;
    }

    /**
     * Centered catFont cell, used for the underline and the name under each signature.
     */
    private PdfPCell boldHeading2(String value) {

        PdfPCell cell = new PdfPCell(new Phrase(value, catFont));
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setPaddingBottom(5);
        cell.setPaddingLeft(5);
        return cell;
    }

    /**
     * Centered subFont cell without a border and with 10 pt of bottom padding.
     */
    public PdfPCell boldHeadingAlignCenter(String value) {

        PdfPCell cell = new PdfPCell(new Phrase(value, subFont));
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setBorder(Rectangle.NO_BORDER);

        cell.setPaddingBottom(10);
        cell.setPaddingLeft(5);

        return cell;
    }

    /**
     * Boxed, centered subFont cell on a light gray background, used for column and section
     * headers.
     */
    private PdfPCell checkListHeader(String value)
    {
        PdfPCell cell=new PdfPCell(new Phrase(value,subFont));
        BaseColor grayColor = WebColors.getRGBColor("#D3D3D3");
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setBackgroundColor(grayColor);

        cell.setPaddingBottom(5);
        cell.setBorder(Rectangle.BOX);
        cell.setPaddingLeft(5);

        return cell;
    }

    /**
     * Boxed, left-aligned subFont cell for the checklist item name.
     */
    private PdfPCell inspectionItem(String value)
    {
        PdfPCell cell=new PdfPCell(new Phrase(value,subFont));
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);

        cell.setPaddingBottom(5);
        cell.setBorder(Rectangle.BOX);
        cell.setPaddingLeft(5);

        return cell;
    }


    /**
     * Bold catFont label cell, paired with userHeaderValue in the summary table.
     */
    private PdfPCell userHeaderName(String value)
    {
        PdfPCell cell=new PdfPCell(new Phrase(value,catFont));
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);

        cell.setPaddingBottom(5);
        cell.setPaddingLeft(5);
        return cell;
    }
    /**
     * Plain subFont value cell, also used for the detail lines and the left footer text.
     */
    private PdfPCell userHeaderValue(String value)
    {
        PdfPCell cell=new PdfPCell(new Phrase(value,subFont));
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setPaddingBottom(5);
        cell.setPaddingLeft(5);

        return cell;
    }

    /**
     * Centered catFont cell with 10 pt of bottom padding, used for each checklist group title.
     */
    private PdfPCell boldHeading(String value) {

        PdfPCell cell = new PdfPCell(new Phrase(value, catFont));
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);

        cell.setPaddingBottom(10);
        cell.setPaddingLeft(5);

        return cell;
    }


    /**
     * Left-aligned catFont2 section title with 10 pt of bottom padding.
     */
    private PdfPCell boldHeading1(String value) {

        PdfPCell cell = new PdfPCell(new Phrase(value, catFont2));
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);

        cell.setPaddingBottom(10);
        cell.setPaddingLeft(5);

        return cell;
    }

    /**
     * Same as tableLine but at least 2 pt tall; used as the rule at the top of the footer.
     */
    private PdfPTable pdfLine()
    {
        PdfPTable ptable = new PdfPTable(1);
        ptable.setWidthPercentage(100f);
        PdfPCell cell = new PdfPCell();
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        BaseColor myColor = WebColors.getRGBColor("#000000");
        cell.setBackgroundColor(myColor);
        cell.setMinimumHeight(2f);
        ptable.addCell(cell);
        return ptable;
    }




}
