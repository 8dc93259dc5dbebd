/*
 * Builds an inspection report PDF with iText from the draft and checklist rows stored for
 * Step1.INSPECTION_ID, then finishes the inspection: it clears the signature folder and the stored
 * checklist rows, records a dashboard entry, uploads the file, may post an alert and opens the
 * report. All of this runs from the constructor in a fixed order. The lists are loaded, then
 * createPDF writes the file through addContent, createTable and chekListTableBox. Only when that
 * succeeds does savePdf run, which calls saveData, which calls openPDF. The static fonts and the
 * outer table field are set by createTable and read by the cell helpers and by chekListTableBox.
 * The upload and the alert are asynchronous, and the dashboard row is written in the upload
 * callback, which can run after openPDF has returned.
 */
package com.sylanex.hanson.template;

import android.app.ProgressDialog;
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
import android.text.TextUtils;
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
import java.util.Set;

public class Template3
{
     /**
      * Fonts are static, so every instance shares them; createTable reassigns them on each run,
      * and the helpers that build cells, including the static redrow, read whatever was set last.
      */
     private static Font catFont;
     private static Font subFont;
    /**
     * darkredrow sets this font's colour to white before using it, so text drawn with it shows on
     * the red background.
     */
    private Font subFontWhite;
    private static Font smallBold1;
    private Font linkfont;
      private static Font catFont2;
      private static Font catFontHead;
    private Bitmap signeBitmap;
    String inspName;
    /**
     * Checklist rows for the current inspection, loaded in the constructor; they feed both the
     * repair and replace lists in saveData and the per-subgroup tables in chekListTableBox.
     */
    ArrayList<InspectionChkModel> mList;
    ProgressDialog ringProgressDialog;
    
      
       /**
        * Static and reassigned by every constructor; createPDF builds the output path from it.
        */
       public static String tempDir;
       /**
        * Filled by createPDF, then read by saveData for the dashboard record and the upload, and
        * by openPDF for the viewer intent.
        */
       public String pdfFilePath="";
       /**
        * Created in createPDF before addContent runs, because createTable registers the footer
        * page event on it.
        */
       PdfWriter writer;
       /**
        * Summary values from the caller, printed in the overall condition table and copied into
        * the dashboard record.
        */
       String condition, note,safeToUse,status,priority,maintenanceRequired;
       /**
        * A value of "1" shows the matching extra signature block; anything else leaves that column
        * blank.
        */
       String signFlag1,signFlag2;
       String nameValue1,nameValue2;
       Bitmap signeBitmap1,signeBitmap2;
       Context mContext;
       /**
        * saveData sends the alert only when this equals 2.
        */
       int offline;
       /**
        * Outer one-column table that holds the whole report body; createTable creates it and
        * chekListTableBox appends to it through this.table.
        */
       PdfPTable table;
       /**
        * Draft rows for the inspection; only the first entry is read, and with an empty list
        * get(0) throws inside createPDF, which leaves pdfCreated false.
        */
       ArrayList<DraftModel> draftList;
       /**
        * Set only after document.close succeeds; the constructor uses it to decide between saving
        * and just dismissing the dialog.
        */
       private boolean pdfCreated;
    /**
     * One Volley queue shared by every instance, created lazily by getRequestQueue.
     */
    private static RequestQueue requestQueue;

    /**
     * Synchronized so that two threads calling at once cannot each build a queue; the application
     * context is used so the shared queue does not hold on to the caller's context.
     */
    private static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }
  
      /**
       * Performs the whole generate, save, upload and open sequence synchronously on the calling
       * thread; the progress dialog passed in is dismissed on both the failure path and the
       * success path.
       */
      public  Template3(Context mContext,Bitmap signeBitmap,String condition,String safeToUse,String note,
                        String status,String priority,String maintenanceRequired,String signFlag1,String signFlag2,String nameValue1,
                        String nameValue2,Bitmap signeBitmap1,Bitmap signeBitmap2, String inspName,ProgressDialog ringProgressDialog,int offline) {
        this.signeBitmap = signeBitmap;
        this.condition=condition;
        this.note=note;
        this.safeToUse=safeToUse;
        this.status=status;
        this.priority=priority;
        this.maintenanceRequired=maintenanceRequired;
        this.ringProgressDialog=ringProgressDialog;

        this.signFlag1=signFlag1;
        this.signFlag2=signFlag2;
        this.offline=offline;

        this.nameValue1=nameValue1;
        this.nameValue2=nameValue2;
        this.signeBitmap1=signeBitmap1;
        this.signeBitmap2=signeBitmap2;

        this.inspName=inspName;
    
          // Output folder on external storage, rebuilt on every construction and shared through
          // the static field.
          tempDir = Environment.getExternalStorageDirectory()+"/"+ "Heavy Vehicle Inspection/"+"InspectionPDF/";
          this.mContext=mContext;
          
           File f = new File(tempDir);
          // Creates any missing parent folders so the FileOutputStream in createPDF can open its
          // file.
          if(!f.exists()){f.mkdirs();}

        // Both lists must be loaded before createPDF, because the layout and the later dashboard
        // record read them.
        mList=new DraftDB(mContext).getInspectionAll(Step1.INSPECTION_ID);
        draftList=new DraftDB(mContext).getDraftByInspectionID(Step1.INSPECTION_ID);
          createPDF();
          // Saving, uploading and opening happen only when the file was fully written; otherwise
          // the dialog is dismissed here so it does not stay on screen.
          if (pdfCreated) {
            savePdf();
          } else if (ringProgressDialog != null) {
              ringProgressDialog.dismiss();
          }
      }
      /**
       * Clears stored signature images and the inspection's checklist rows, then hands over to
       * saveData; mList was already read into memory, so saveData still sees the rows that are
       * deleted here.
       */
      private void savePdf() {
          File dir = new File(Environment.getExternalStorageDirectory()+"/"+ "Heavy Vehicle Inspection/"+"Signatures/");
          // isDirectory is false for a missing folder, so nothing is deleted and list is not
          // called in that case.
          if (dir.isDirectory()) {
              String[] children = dir.list();
              for (int i = 0; i < children.length; i++) {
                  new File(dir, children[i]).delete();
              }
          }
         
          // Runs only after the PDF exists, so the deleted rows are already captured in the
          // report.
          new DraftDB(mContext).deleteInspectionAll(Step1.INSPECTION_ID);

          saveData();

            
      }

    /**
     * Builds the dashboard record from the draft, the summary fields and the checklist, then
     * starts the upload, may send the alert and opens the PDF.
     */
    private void saveData()
    {

        /*******Repair***********/
        String repair="";
        String replace="";

        // Each checklist with condition "2" is appended to repair and each with condition "3" to
        // replace, each entry prefixed by a caret; for items A as 2, B as 3 and C as 2 the result
        // is repair "^A^C" and replace "^B".
        for (int i = 0; i < mList.size(); i++)
        {
            String                   checkList= mList.get(i).getCheckList();
            String                   condition= mList.get(i).getCondition();

            if (condition.trim().equals("2"))
            {
                repair+="^"+checkList;
            }
            else if (condition.trim().equals("3"))
            {
                replace+="^"+checkList;
            }
        }

        // Returns null when no user email is stored, and the ""+email concatenations below then
        // turn it into the text "null".
        String    email =mContext.getSharedPreferences("HVI",Context.MODE_PRIVATE).getString("userEmail",null);


        // Final so the upload callback can set the uploaded flag and save this same object.
        final HVI_Dashboard             hvi_dashboard = new HVI_Dashboard();
                                        hvi_dashboard.setUser_name(  ""+email);
                                              hvi_dashboard.setReport_no(  ""+ Step1.REPORT_NUMBER);
                                              hvi_dashboard.setLocation(""+draftList.get(0).getLocation());
                                              hvi_dashboard.setInspection_date( ""+draftList.get(0).getInspection_date());
                                              hvi_dashboard.setInspector( ""+draftList.get(0).getInspector());
                                              hvi_dashboard.setVehicleName(  ""+draftList.get(0).getVehicle_name());
                                              hvi_dashboard.setVehicleSerial( ""+draftList.get(0).getVehicle_number());
                                              hvi_dashboard.setVehicle_vin( ""+draftList.get(0).getVehicle_vin());
                                              hvi_dashboard.setMeter_reading( ""+draftList.get(0).getMeter_reading());
                                              hvi_dashboard.setVehicleModal( ""+draftList.get(0).getVehicle_model());

                                                 hvi_dashboard.setField1(  ""+draftList.get(0).getField1());
                                                 hvi_dashboard.setField2(  ""+draftList.get(0).getField2());
                                                 hvi_dashboard.setField3(  ""+draftList.get(0).getField3());
                                                 hvi_dashboard.setField4(  ""+draftList.get(0).getField4());
                                                 hvi_dashboard.setField5(  ""+draftList.get(0).getField5());

                                              hvi_dashboard.setVehicle_status(  ""+status);
                                              hvi_dashboard.setMaintenance_required(  ""+maintenanceRequired);
                                              hvi_dashboard.setMaintenance_priority(  ""+priority);
                                              hvi_dashboard.setRepair(""+repair);
                                             hvi_dashboard.setReplace(  ""+replace);
                                              hvi_dashboard.setOverall_condition(  ""+condition);
                                              hvi_dashboard.setSafe_to_use(  ""+safeToUse);
                                              hvi_dashboard.setRemark( ""+note);
                                              // Path produced by createPDF for this run.
                                              hvi_dashboard.setPdf_file_path(  ""+pdfFilePath);

        



        // Seconds since the epoch, taken separately from the timestamp in createPDF's file name,
        // so the two values can differ.
        final String pdfReportName = Long.valueOf(System.currentTimeMillis() / 1000).toString();
        // Strips every character except dots, commas, letters and digits from the report number,
        // so "RN-12/A" becomes "RN12A", then joins it to the timestamp with an underscore.
        final String report_name=Step1.REPORT_NUMBER.replaceAll("[^.,a-zA-Z0-9]","")+"_"+pdfReportName;

        // Removes every "@" and "." from the email to form the folder name sent with the upload.
        String folder = (""+email).replaceAll("[@.]","");
        // Built from the same folder and report name that go into the upload request; it is stored
        // in the dashboard record and sent in the alert.
        final String url = "https://reports.example/upload/report/" + folder+"/" + report_name + ".pdf";




        // The alert is posted only when at least one item needs repair or replacement and offline
        // equals 2.
        if((!repair.isEmpty() || !replace.isEmpty() ) && offline==2)
        {
            sendMail(email, Step1.REPORT_NUMBER ,repair,replace,note, url);
        }



                                              // custom2 holds the report name and custom1 the
                                              // report URL.
                                              hvi_dashboard.setCustom2(  ""+report_name);
                                              hvi_dashboard.setCustom1(  ""+url);
                                      
    String server_url = "https://reports.example/upload/uploadreport.php";

    // Multipart POST with the folder, report name and PDF file; it returns at once, and the
    // callback runs later, so openPDF below does not wait for the upload.
    Ion.with(mContext)
    .load("POST", server_url)
    .setMultipartParameter("email",folder)
    .setMultipartParameter("name", report_name)
    .setMultipartFile("pdf",new File(pdfFilePath))
    .asString().setCallback(new FutureCallback<String>() {

        @Override
        public void onCompleted(Exception e, String uploadMesssage) {


            // Only a response body of exactly "1" counts as uploaded; a failure, which gives a
            // null body, or any other text saves the record with uploaded "0", so the dashboard
            // entry is written in both cases.
            if(uploadMesssage!=null && uploadMesssage.equals("1"))
            {
                hvi_dashboard.setUploaded(  ""+"1");

                new TransactionalDB(mContext).saveDashboard(hvi_dashboard);
                
            }
            else
            {
                hvi_dashboard.setUploaded(  ""+"0");
                new TransactionalDB(mContext).saveDashboard(hvi_dashboard);
            }

        }
    });


      // Runs right after the upload is queued, not after it finishes.
      openPDF();

      if(ringProgressDialog!=null)
      {
          ringProgressDialog.dismiss();
      }
       }
    
       /**
        * Restarts MainActivity as a fresh task, clearing the back stack, then asks the system for
        * an app that shows PDFs.
        */
       protected void openPDF() {

        Intent intentData = new Intent(mContext,MainActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when mContext is not an activity,
        // and CLEAR_TASK removes the screens of the finished inspection.
        intentData.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mContext.startActivity(intentData );


        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
         
         // Installs a VM policy built with no detections, which replaces the current policy, so
         // StrictMode does not act on the file URI sent below.
         StrictMode.setVmPolicy(builder.build());
         if (Build.VERSION.SDK_INT >= 24) {
             builder.detectFileUriExposure();
         }
           
          File file = new File(pdfFilePath);
          Intent intent = new Intent(Intent.ACTION_VIEW);
          // Uri.fromFile gives a file-scheme URI pointing straight at the report on external
          // storage.
          intent.setDataAndType(Uri.fromFile(file), "application/pdf");
          mContext.startActivity(intent);
}
    

    /**
     * Posts the repair and replace alert with Volley; both the success and the error listeners are
     * empty, so the result is ignored.
     */
    public void sendMail(String email, String reportId , String repair,  String replace, String remark,
                         String url)
    {
        // Turns the caret-joined lists into comma-separated text; repair "^A^C" and replace "^B"
        // give ", A, C, B".
        String  item = repair.replace("^",", ") + replace.replace("^",", ");

        // Reads the notification_email setting through SharedValue, with the user email passed as
        // the second argument.
        final String email_id = new SharedValue(mContext).getValue("notification_email",email);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,"https://reports.example/notification/send_alert_1.php",
                new Response.Listener<String>() { @Override public void onResponse(String response) {}
                },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) { }
        }){
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it sends the request, so the vehicle fields come
                // from draftList at that moment.
                Map<String, String> params = new HashMap<String, String>();
                params.put("email", email_id);
                params.put("report", reportId);
                params.put("vehicle", draftList.get(0).getVehicle_number());
                params.put("item", item);
                params.put("note", remark);
                params.put("pdf_url", url);
                params.put("category", draftList.get(0).getVehicle_category());
                params.put("name", draftList.get(0).getVehicle_name());

                return params;
            }
        }; stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                1,
                1f));

        // Uses the shared lazily created queue rather than a new one for each alert.
        getRequestQueue(mContext).add(stringRequest);

    }

                /**
                 * Writes the report to a new file named from the report number and the current
                 * time, setting pdfCreated only when every step completes.
                 */
                private void createPDF() {
                                      String pdfReportName = Long.valueOf(System.currentTimeMillis() / 1000).toString();
                                      // For example tempDir + "Hvi_Report" + report number +
                                      // seconds + ".pdf"; the report number is not cleaned here,
                                      // unlike in saveData.
                                      pdfFilePath=tempDir+"Hvi_Report"+Step1.REPORT_NUMBER+pdfReportName+".pdf";
                         Document document = null;
                         FileOutputStream outputStream = null;
                         try {
                                  
                             // A4 with 36 point side and top margins and a 72 point bottom margin,
                             // which keeps body content above the footer that FooterTable draws
                             // from y 64 downward.
                             document = new Document(PageSize.A4, 36, 36, 36, 72);
                             outputStream = new FileOutputStream(pdfFilePath);
                             // The writer has to be attached before open, and createTable later
                             // needs it to register the footer event.
                             writer = PdfWriter.getInstance(document, outputStream);
                             
                             document.open();
                             addContent(document);
                             document.close();
                             // Reached only if open, the content and close all succeeded.
                             pdfCreated = true;
                             
                         } catch (Exception e) {
                                   // Any exception, such as an empty draft list or an image that
                                   // fails, ends up here and leaves pdfCreated false.
                                   e.printStackTrace();
                         } finally {
                             // On the success path the document is already closed, so this runs
                             // only after a failure.
                             if (document != null && document.isOpen()) {
                                 try {
                                     document.close();
                                 } catch (Exception ignored) {
                                 }
                             }
                             // Closing a FileOutputStream that is already closed has no effect, so
                             // this is harmless after a successful close.
                             if (outputStream != null) {
                                 try {
                                     outputStream.close();
                                 } catch (IOException ignored) {
                                 }
                             }
                            }     }
               
         
/**
 * Places the whole body in one paragraph holding the outer table built by createTable.
 */
private void addContent(Document document) throws DocumentException, IOException {
    new Paragraph("", subFont);
    Paragraph subCatPart = new Paragraph();
    createTable(subCatPart);
    document.add(subCatPart);
}



/**
 * Reads layout settings, picks the font sizes, then adds in order the title and logo row, the
 * report and vehicle details, the checklist tables, comments, overall condition, custom fields,
 * signatures and the page footer.
 */
private void createTable(Paragraph subCatPart) throws DocumentException, IOException {

    table = new PdfPTable(1);
    table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
    table.setWidthPercentage(100);
    // With setSplitLate false, a row too tall for the space left is split across pages instead of
    // being moved whole to the next page.
    table.setSplitLate(false);

    SharedPreferences preferences = mContext.getSharedPreferences("HVI", Context.MODE_PRIVATE);
    preferences.getString("logo", "https://reports.example/upload/logo/logo.png");
    // The stored size is compared with the small, Medium and Large resource strings below, so it
    // has to match one of them exactly to take effect.
    String fontSizeValue = preferences.getString("fontSize", mContext.getString(R.string.small));
    String headerValue = preferences.getString("pdfHeader", mContext.getString(R.string.reportTitle));
    String footerValue = preferences.getString("leftFooter", mContext.getString(R.string.jrs_innovation));
    String footerValue1 = preferences.getString("rightFooter", mContext.getString(R.string.officeAddress));

    smallBold1 = new Font(Font.FontFamily.TIMES_ROMAN, 10, Font.NORMAL);
    smallBold1 = new Font(Font.FontFamily.TIMES_ROMAN, 10, Font.NORMAL);
    linkfont = new Font(Font.FontFamily.TIMES_ROMAN, 14, Font.BOLD);
    subFontWhite = new Font(Font.FontFamily.TIMES_ROMAN, 14, Font.BOLD);

    // Sizes for the body, label, section and title fonts: small 10/10/12/18, Medium 12/12/14/18,
    // Large 14/14/16/20, and any other value falls back to the small set.
    if (fontSizeValue.equals(mContext.getString(R.string.small))) {

        catFont = new Font(Font.FontFamily.TIMES_ROMAN, 10, Font.BOLD);
        catFont2 = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.BOLD);
        catFontHead = new Font(Font.FontFamily.TIMES_ROMAN, 18, Font.BOLD);
        subFont = new Font(Font.FontFamily.TIMES_ROMAN, 10, Font.NORMAL);


    } else if (fontSizeValue.equals(mContext.getString(R.string.Medium))) {
        catFont = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.BOLD);
        catFont2 = new Font(Font.FontFamily.TIMES_ROMAN, 14, Font.BOLD);

        catFontHead = new Font(Font.FontFamily.TIMES_ROMAN, 18, Font.BOLD);
        subFont = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.NORMAL);

    } else if (fontSizeValue.equals(mContext.getString(R.string.Large))) {
        catFont = new Font(Font.FontFamily.TIMES_ROMAN, 14, Font.BOLD);
        catFont2 = new Font(Font.FontFamily.TIMES_ROMAN, 16, Font.BOLD);

        catFontHead = new Font(Font.FontFamily.TIMES_ROMAN, 20, Font.BOLD);
        subFont = new Font(Font.FontFamily.TIMES_ROMAN, 14, Font.NORMAL);

    } else {
        catFont = new Font(Font.FontFamily.TIMES_ROMAN, 10, Font.BOLD);
        catFont2 = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.BOLD);
        catFontHead = new Font(Font.FontFamily.TIMES_ROMAN, 18, Font.BOLD);
        subFont = new Font(Font.FontFamily.TIMES_ROMAN, 10, Font.NORMAL);

    }

    //first row

    PdfPTable logotable = new PdfPTable(2);
    logotable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
    // Relative widths of 6.5 and 3.5 give the title 65 percent of the row and the logo 35 percent.
    logotable.setWidths(new float[]{6.5f, 3.5f});

    PdfPTable logoleft = new PdfPTable(1);
    logoleft.getDefaultCell().setBorder(Rectangle.NO_BORDER);
    PdfPCell cellHead = new PdfPCell(new Phrase(headerValue, catFontHead));
    cellHead.setBorder(Rectangle.NO_BORDER);
    cellHead.setVerticalAlignment(Element.ALIGN_CENTER);
    cellHead.setBackgroundColor(WebColors.getRGBColor("#ffffff"));
    logoleft.addCell(cellHead);
    logoleft.addCell("\n");
    // Checklist name from the first draft row, shown under the report title.
    String heading3="" + draftList.get(0).getChecklist_name();
    logoleft.addCell(boldHeading3(heading3));

    logotable.addCell(logoleft);

    // The logo comes from the bundled drawable; setLogo gives an empty cell if it cannot be
    // encoded.
    logotable.addCell(setLogo());
    table.addCell(logotable);


    //second row


    PdfPTable reporttable = new PdfPTable(2);
    reporttable.setHorizontalAlignment(Element.ALIGN_CENTER);
    reporttable.getDefaultCell().setBorder(Rectangle.NO_BORDER);

    PdfPTable leftrep = new PdfPTable(1);
    leftrep.setHorizontalAlignment(Element.ALIGN_LEFT);

    // Left column holds the report number, location, date and inspector, and the right column
    // holds the vehicle details, all taken from the first draft row.
    leftrep.addCell(boldHeading1(mContext.getString(R.string.report1)));
    leftrep.addCell(userHeaderValue(mContext.getString(R.string.report2) + " " + Step1.REPORT_NUMBER));
    leftrep.addCell(userHeaderValue(mContext.getString(R.string.report3) + " " + draftList.get(0).getLocation()));
    leftrep.addCell(userHeaderValue(mContext.getString(R.string.report4) + " " + draftList.get(0).getInspection_date()));
    leftrep.addCell(userHeaderValue(mContext.getString(R.string.report5) + " " + draftList.get(0).getInspector()));

    PdfPTable rightrep = new PdfPTable(1);
    rightrep.setHorizontalAlignment(Element.ALIGN_RIGHT);


    rightrep.addCell(boldHeading1(mContext.getString(R.string.vehicle_details)));

    rightrep.addCell(userHeaderValue(mContext.getString(R.string.vehicle_category) +"  : "+ draftList.get(0).getVehicle_category()));
    rightrep.addCell(userHeaderValue(mContext.getString(R.string.vehicle_name) +" : "+draftList.get(0).getVehicle_name()));
    rightrep.addCell(userHeaderValue(mContext.getString(R.string.vehicle_number) +" : "+ draftList.get(0).getVehicle_number()));
    rightrep.addCell(userHeaderValue(mContext.getString(R.string.report10) +" "+ draftList.get(0).getVehicle_vin()));

    rightrep.addCell(userHeaderValue(mContext.getString(R.string.report11) +" "+ draftList.get(0).getMeter_reading()));
    rightrep.addCell(userHeaderValue(mContext.getString(R.string.report12) +" "+ draftList.get(0).getVehicle_model()));


    reporttable.addCell(leftrep);
    reporttable.addCell(rightrep);

    table.addCell(reporttable);


    //blank
    table.addCell("\n");
    // A one-point black bar between two blank rows separates the header from the checklist.
    table.addCell(tableLine());
    table.addCell("\n");

    // Appends the subgroup tables to this.table here, which places them between the header and the
    // comments.
    chekListTableBox();

    //additional comments
    PdfPTable comments = new PdfPTable(1);

    // Gray boxed header followed by the note text in a box.
    PdfPCell cellcomment = checkListHeader(""+mContext.getString(R.string.additional_comment));
    comments.addCell(cellcomment);


    PdfPCell cellnote = new PdfPCell(new Phrase(note, subFont));
    // NO_BORDER is zero, so OR-ing it with BOX leaves all four sides drawn.
    cellnote.setBorder(Rectangle.NO_BORDER|Rectangle.BOX);
    cellnote.setHorizontalAlignment(Element.ALIGN_LEFT);
    cellnote.setPaddingBottom(5.0f);
    cellnote.setPaddingLeft(5.0f);
    // The note box keeps a fixed height of 100 points whatever the length of the note.
    cellnote.setFixedHeight(100);
    comments.addCell(cellnote);

    table.addCell(comments);



    //overall condition table

    PdfPTable condtable = new PdfPTable(2);
    condtable.setHorizontalAlignment(Element.ALIGN_CENTER);
    // Widths of 3 and 7 give the labels 30 percent and the values 70 percent.
    condtable.setWidths(new float[]{3.0f,7.0f});
    condtable.addCell(userHeaderName(""+mContext.getString(R.string.ne4_1)));
    condtable.addCell(userHeaderValue(""+condition));
    condtable.addCell(userHeaderName(""+mContext.getString(R.string.ne4_3)));

    // When the answer equals the RadioNo string it is shown in white on a red cell with the safe
    // string appended; any other answer is shown plainly.
    if(safeToUse.equals(mContext.getString(R.string.RadioNo)))
    {
        condtable.addCell(darkredrow(safeToUse+mContext.getString(R.string.safe)));
    }
    else {
        condtable.addCell(userHeaderValue("" + safeToUse));
    }


    condtable.addCell(userHeaderName(mContext.getString(R.string.report15)));
    condtable.addCell(userHeaderValue(""+maintenanceRequired));

    // Status and priority rows appear only when maintenance required equals the yes string.
    if(maintenanceRequired.equals(mContext.getString(R.string.yes)))
    {
        condtable.addCell(userHeaderName(mContext.getString(R.string.report16)));
        condtable.addCell(userHeaderValue(""+status));

        condtable.addCell(userHeaderName(mContext.getString(R.string.report17)));
        condtable.addCell(userHeaderValue(""+priority));
    }
    // Keeps the whole condition block on one page.
    condtable.setKeepTogether(true);

    table.addCell(condtable);

    PdfPTable fieldtable = new PdfPTable(1);
    fieldtable.setHorizontalAlignment(Element.ALIGN_RIGHT);


    CustomFieldDB customFieldDB=new CustomFieldDB(mContext);

    // Only the first custom-field definition is used; with no definitions the table stays without
    // rows.
    List<HVI_CustomField> customFieldModel=customFieldDB.getCustomField();

    if(customFieldModel.size()>0)
    {

        String flag_1=customFieldModel.get(0).getInspection_flag1();
        String flag_2=customFieldModel.get(0).getInspection_flag2();
        String flag_3=customFieldModel.get(0).getInspection_flag3();
        String flag_4=customFieldModel.get(0).getInspection_flag4();
        String flag_5=customFieldModel.get(0).getInspection_flag5();

        // The section heading is added only when at least one of the five flags is "1".
        if((flag_1!=null && flag_1.equals("1")) || (flag_2!=null && flag_2.equals("1")) ||(flag_3!=null && flag_3.equals("1")) || (flag_4!=null && flag_4.equals("1")) || (flag_5!=null && flag_5.equals("1")))
        {
            fieldtable.addCell(boldHeading1(mContext.getString(R.string.custom_business_fields)));
        }

        // Each enabled flag adds its label from the definition and the matching field value from
        // the first draft row.
        if(flag_1!=null && flag_1.equals("1"))
        {
            fieldtable.addCell(userHeaderValue(customFieldModel.get(0).getInspection_field1() +"  : "+draftList.get(0).getField1()));

        }
        if(flag_2!=null && flag_2.equals("1"))
        {
            fieldtable.addCell(userHeaderValue(customFieldModel.get(0).getInspection_field2() +"  : "+draftList.get(0).getField2()));
        }
        if(flag_3!=null && flag_3.equals("1"))
        {
            fieldtable.addCell(userHeaderValue(customFieldModel.get(0).getInspection_field3() +"  : "+draftList.get(0).getField3()));

        }
        if(flag_4!=null && flag_4.equals("1"))
        {
            fieldtable.addCell(userHeaderValue(customFieldModel.get(0).getInspection_field4() +"  : "+draftList.get(0).getField4()));

        }
        if(flag_5!=null && flag_5.equals("1"))
        {
            fieldtable.addCell(userHeaderValue(customFieldModel.get(0).getInspection_field5() +"  : "+draftList.get(0).getField5()));

        }

    }


    table.addCell(fieldtable);


    //blank table

    table.addCell("\n");

    /****************signature****************/


   PdfPTable signtable = new PdfPTable(3);
   // Three columns: extra signer one, extra signer two and, always last, the inspector.
   signtable.setHorizontalAlignment(Element.ALIGN_RIGHT);
   signtable.getDefaultCell().setBorder(Rectangle.NO_BORDER);

    // A blank cell is added when a signature is off, so the inspector's signature keeps the third
    // column.
    if(signFlag1.equals("1"))
    {
        PdfPTable signtable1 = new PdfPTable(1);
        signtable1.setKeepTogether(true);
        signtable1.setHorizontalAlignment(Element.ALIGN_CENTER);

        signtable1.addCell(singCell(signeBitmap1));

        PdfPCell signCell1 = boldHeading2("__________________ ");
        signtable1.addCell(signCell1);

        PdfPCell signCellName1 = boldHeading2(nameValue1);
        signtable1.addCell(signCellName1);

        signtable.addCell(signtable1);
    }
    else
    {
        signtable.addCell("");
    }

    if(signFlag2.equals("1"))
    {

        PdfPTable signtable2 = new PdfPTable(1);
        signtable2.setKeepTogether(true);
        signtable2.setHorizontalAlignment(Element.ALIGN_CENTER);

        signtable2.addCell(singCell(signeBitmap2));

        PdfPCell signCell2 = boldHeading2("__________________");
        signtable2.addCell(signCell2);

        PdfPCell signCellName2 = boldHeading2(nameValue2);
        signtable2.addCell(signCellName2);

        signtable.addCell(signtable2);

    }
    else
    {
        signtable.addCell("");
    }



    PdfPTable signtable3 = new PdfPTable(1);
    signtable3.setKeepTogether(true);
    signtable3.setHorizontalAlignment(Element.ALIGN_CENTER);

    // The inspector signature is always printed, so signeBitmap must not be null here.
    signtable3.addCell(singCell(signeBitmap));

    PdfPCell signCell3 = boldHeading2("__________________");
    signtable3.addCell(signCell3);

    PdfPCell signCellName3 = boldHeading2(inspName);
    signtable3.addCell(signCellName3);

    signtable.setKeepTogether(true);

    signtable.addCell(signtable3);



    table.addCell(signtable);


    //footer


    PdfPTable footer = new PdfPTable(2);
    // 523 is the A4 width of 595 points minus the two 36 point margins; writeSelectedRows needs a
    // total width to lay out the table.
    footer.setTotalWidth(523);
    footer.setHorizontalAlignment(Element.ALIGN_RIGHT);
    footer.getDefaultCell().setBorder(Rectangle.NO_BORDER);

    // The right footer setting serves both as the visible text and as the link target of the
    // anchor.
    String email=footerValue1;

    Anchor anchor = new Anchor(email,smallBold1);
    anchor.setReference(email);

    // The 2 point line spans both footer columns above the text.
    PdfPCell lineCell=new PdfPCell(pdfLine());
    lineCell.setColspan(2);

    footer.addCell(lineCell);


    footer.addCell(userHeaderValue(mContext.getString(R.string.report19)+footerValue));

    linkfont.setColor(BaseColor.BLUE);
    PdfPCell gifPPcell = new PdfPCell(anchor);
    gifPPcell.setHorizontalAlignment(Element.ALIGN_RIGHT);
    gifPPcell.setBorder(Rectangle.NO_BORDER);



    footer.addCell(gifPPcell);

    // The footer is drawn at the end of every page through this event rather than being part of
    // the body.
    FooterTable event1 = new FooterTable(footer);
    writer.setPageEvent(event1);

    // Adds the finished outer table to the paragraph that addContent puts into the document.
    subCatPart.add(table);
}

    /**
     * Page event that draws one fixed table at the bottom of each page as it is finished.
     */
    public class FooterTable extends PdfPageEventHelper {
        protected PdfPTable footer;

        public FooterTable(PdfPTable footer) {
            this.footer = footer;
        }

        @Override
        public void onEndPage(PdfWriter writer, Document document) {
            // Rows 0 to -1 means all rows, drawn with the top-left corner at x 36, y 64 on the
            // page's direct content.
            footer.writeSelectedRows(0, -1, 36, 64, writer.getDirectContent());
        }
    }

    /**
     * Page event that draws a phrase at the top left of each page, behind the page content;
     * setHeader has to be given a phrase before pages are finished.
     */
    public class Header extends PdfPageEventHelper {
        protected Phrase header;

        public void setHeader(Phrase phrase) {
            this.header = phrase;
        }

        @Override
        public void onEndPage(PdfWriter writer, Document document) {
            // y 806 is the A4 height of 842 minus 36, which puts the text at the top margin, and x
            // 37 sits one point inside the left margin.
            ColumnText.showTextAligned(writer.getDirectContentUnder(),
                    Element.ALIGN_LEFT, header, 37, 806, 0);
        }
    }

                 
    /**
     * Groups the checklist rows by subgroup and, for each subgroup, appends a titled four-column
     * grid and, if any rows have photos, a three-column photo table.
     */
    private void chekListTableBox() throws IOException, DocumentException {

        /******************/
        ArrayList<String> mSubgroupList = new ArrayList<>();
        for (int i = 0; i < mList.size(); i++)
        {
               mSubgroupList.add(mList.get(i).getSubgroup());
        }

        // The HashSet removes exact duplicate subgroup names before they are sorted.
        Set<String> hs = new HashSet<>();
        hs.addAll(mSubgroupList);
        mSubgroupList.clear();
        mSubgroupList.addAll(hs);
        // Case-insensitive order, so "brakes", "Axle" and "Cab" come out as Axle, brakes, Cab.
        Collections.sort(mSubgroupList, new Comparator<String>() {
            @Override
            public int compare(String a1, String a2) {
                return a1.compareToIgnoreCase(a2);
            }
        });

        /******************/



        for (int j = 0; j < mSubgroupList.size(); j++) {

            // This local table shadows the field; this.table names the outer report table, and
            // this one only receives the photo table.
            PdfPTable     table = new PdfPTable(1);
            table.getDefaultCell().setBorder(Rectangle.NO_BORDER|Rectangle.BOX);
            table.setSplitLate(false);
            table.setWidthPercentage(100);



            // Holds the subgroup heading and its checklist grid as one cell of the outer table.
            PdfPTable table1 = new PdfPTable(1);
            table1.getDefaultCell().setBorder(Rectangle.NO_BORDER);
            table1.setSplitLate(false);
            table1.setWidthPercentage(100);

            PdfPTable headtable = new PdfPTable(1);
            headtable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
            headtable.setWidthPercentage(100);

            String     pdfText=mSubgroupList.get(j);
            PdfPCell   pdfTextp=  boldHeading(pdfText);
            headtable.addCell(pdfTextp);

            PdfPTable pdfPTable = new PdfPTable(4);
            pdfPTable.setHorizontalAlignment(Element.ALIGN_CENTER);

            // Relative widths of 0.7, 2.8, 3 and 3.5 give the columns 7, 28, 30 and 35 percent.
            pdfPTable.setWidths(new float[]{0.7f, 2.8f, 3f, 3.5f});
            PdfPCell headcheckList = checkListHeader(mContext.getString(R.string.report20));
            pdfPTable.addCell(headcheckList);

            PdfPCell headnote = checkListHeader(mContext.getString(R.string.report21));
            pdfPTable.addCell(headnote);

            PdfPCell heademail = checkListHeader(mContext.getString(R.string.report22));
            pdfPTable.addCell(heademail);


            // The fourth header is a nested four-part row that labels the condition boxes.
            PdfPCell oldedemail = checkBoxTitle();
            pdfPTable.addCell(oldedemail);

            List<InspectionChkModel> subGroupList = new ArrayList<>();
            for (InspectionChkModel model : mList) {
                if (model.getSubgroup().equalsIgnoreCase(mSubgroupList.get(j))) {
                    subGroupList.add(model);
                }



            }
            // Rows are sorted by checklist name ignoring case, and both the grid numbers and the
            // photo labels follow this order.
            Collections.sort(subGroupList, new Comparator<InspectionChkModel>() {
                @Override
                public int compare(InspectionChkModel a1, InspectionChkModel a2) {
                    return a1.getCheckList().compareToIgnoreCase(a2.getCheckList());
                }
            });

            for (int k = 0; k < subGroupList.size(); k++) {
                String   checkList= subGroupList.get(k).getCheckList();
                String   condition= subGroupList.get(k).getCondition();
                String note= subGroupList.get(k).getNote();

                // Numbering restarts at 1 for each subgroup.
                PdfPCell posCell = bluerow(""+(k+1));
                pdfPTable.addCell(posCell);

                // An empty default cell keeps four cells per row when the name or note is blank.
                if(!checkList.trim().isEmpty()) {

                    PdfPCell pos1Cell = inspectionItem(checkList.trim());
                    pdfPTable.addCell(pos1Cell);
                }
                else
                {
                    pdfPTable.addCell("");
                }

                if(!note.trim().isEmpty()) {
                    PdfPCell gifPPcell = inspectionItem(note.trim());
                    pdfPTable.addCell(gifPPcell);

                }
                else
                {
                    pdfPTable.addCell("");
                }

                /*********************************/

                         PdfPTable nested = new PdfPTable(4);
                        nested.setHorizontalAlignment(Element.ALIGN_CENTER);
                        nested.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                        nested.setWidths(new float[]{2.0f, 2.0f,2.0f,2.0f});
                        // Codes "1" to "4" tick the first to fourth box, matching the good,
                        // repair, replace and n_a headers, and a blank condition shows four empty
                        // boxes.
                        if(!condition.trim().isEmpty()) {

                            if(condition.trim().equals("1"))
                            {
                                nested.addCell(checkImg(1));
                                nested.addCell(checkImg(2));
                                nested.addCell(checkImg(2));
                                nested.addCell(checkImg(2));
                            }
                            else if(condition.trim().equals("2"))
                            {
                                nested.addCell(checkImg(2));
                                nested.addCell(checkImg(1));
                                nested.addCell(checkImg(2));
                                nested.addCell(checkImg(2));
                            }
                            else if(condition.trim().equals("3"))
                            {
                                nested.addCell(checkImg(2));
                                nested.addCell(checkImg(2));
                                nested.addCell(checkImg(1));
                                nested.addCell(checkImg(2));
                            }
                            else if(condition.trim().equals("4"))
                            {
                                nested.addCell(checkImg(2));
                                nested.addCell(checkImg(2));
                                nested.addCell(checkImg(2));
                                nested.addCell(checkImg(1));
                            }

                            pdfPTable.addCell(nested);
                        }
                        else
                        {
                            nested.addCell(checkImg(2));
                            nested.addCell(checkImg(2));
                            nested.addCell(checkImg(2));
                            nested.addCell(checkImg(2));

                            pdfPTable.addCell(nested);
                        }



            /*******************/

            }






            table1.addCell(headtable);
            table1.addCell(pdfPTable);

            // The heading and grid go to the outer table immediately, before the photos.
            this.table.addCell(table1);


            /************image table***************/

            PdfPTable    imgtable = new PdfPTable(3);
            imgtable.getDefaultCell().setBorder(Rectangle.NO_BORDER);

            imgtable.setWidthPercentage(100);
            int     counter=0;

            // Uses the same sorted list as the grid, so a photo label "3. Tyres" matches row 3 of
            // the grid.
            for (int i = 0; i < subGroupList.size(); i++) {

                String   checkList= subGroupList.get(i).getCheckList();
                String   imgPath = subGroupList.get(i).getUrl();

                // Rows without a photo path are skipped and do not increase the counter.
                if(!TextUtils.isEmpty(imgPath))
                {

                    counter++;
                    PdfPTable imgtable1 = new PdfPTable(1);
                    imgtable1.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                    imgtable1.setHorizontalAlignment(Element.ALIGN_CENTER);

                    PdfPCell images = boldHeading1((i+1)+". "+checkList);
                    imgtable1.addCell(images);

                    PdfPCell imgcell = new PdfPCell(img(imgPath.trim()));
                    imgcell.setPadding(10);
                    imgtable1.addCell(imgcell);

                    imgtable.addCell(imgtable1);
                }

            }

            // fill the last row of the three-column image table
            switch (counter % 3)
            {
                // For example four photos leave 4 % 3 = 1, so two blanks complete the second row;
                // iText does not render a row with fewer cells than columns.
                case 1:
                    imgtable.addCell("");
                    imgtable.addCell("");
                    break;
                case 2:
                    imgtable.addCell("");
                    break;
            }

            // Subgroups without photos add nothing more; otherwise the photo table goes in through
            // the local wrapper table, after the grid.
            if(counter>0)
            {
                table.addCell(imgtable);

                this.table.addCell(table);
            }



        }



    }

    /**
     * Builds the gray header cell that labels the four condition boxes, in the same order that
     * chekListTableBox ticks them.
     */
    private PdfPCell checkBoxTitle() throws DocumentException {

        PdfPTable nested = new PdfPTable(4);
        nested.setHorizontalAlignment(Element.ALIGN_CENTER);
        nested.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        nested.setWidths(new float[]{2.0f, 2.0f,2.5f,2.0f});

        nested.addCell(checkListHeader(mContext.getString(R.string.good)));
        nested.addCell(checkListHeader(mContext.getString(R.string.repair)));
        nested.addCell(checkListHeader(mContext.getString(R.string.replace)));
        nested.addCell(checkListHeader(mContext.getString(R.string.n_a)));



        PdfPCell nestedCell = new PdfPCell(nested);
        BaseColor myColor = WebColors.getRGBColor("#D3D3D3");
        nestedCell.setHorizontalAlignment(Element.ALIGN_CENTER);
        nestedCell.setBackgroundColor(myColor);
        return nestedCell;
    }

    /**
     * Full-width black cell one point high, used as a horizontal rule.
     */
    private PdfPTable tableLine() {

        PdfPTable table = new PdfPTable(1);
        table.setWidthPercentage(100);

        PdfPCell cell = new PdfPCell();

        cell.setBorder(Rectangle.NO_BORDER);
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        BaseColor myColor = WebColors.getRGBColor("#000000");
        cell.setBackgroundColor(myColor);
        cell.setMinimumHeight(1f);
        table.addCell(cell);

        return table;
    }

    /**
     * Status 1 gives the ticked checkbox image and any other value gives the empty one, scaled to
     * fit 25 by 25 points.
     */
    public PdfPCell checkImg(int status) throws BadElementException, IOException {

        Bitmap bitmap;
        if(status==1)
        {
            bitmap = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.checkboxchecked);
        }
        else {
            bitmap = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.checkbox);
        }


        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // The drawable is re-encoded as PNG bytes, because iText's Image is built from encoded
        // image data rather than from an Android Bitmap.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        Image checkBox = Image.getInstance(stream.toByteArray());

        checkBox.scaleToFit(25,25);

        PdfPCell imgnavCell = new PdfPCell(checkBox, false);
        imgnavCell.setBorder(Rectangle.NO_BORDER);
        imgnavCell.setHorizontalAlignment(Element.ALIGN_CENTER);

        return imgnavCell;
    }

    /**
     * Returns the bundled logo fitted into 80 by 80 points, or a plain empty cell if encoding
     * fails.
     */
    private PdfPCell setLogo() {


        PdfPCell  logoImageCell=new PdfPCell();
        Image logoImage;
        try {
            Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.heavylogo);

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            logoImage = Image.getInstance(stream.toByteArray());

            logoImage.scaleToFit(80,80);

            logoImageCell = new PdfPCell(logoImage, false);
            logoImageCell.setBorder(Rectangle.NO_BORDER);
            logoImageCell.setHorizontalAlignment(Element.ALIGN_RIGHT);

        } catch (IOException e) {
            e.printStackTrace();
        } catch (BadElementException e) {
            e.printStackTrace();
        }

        return logoImageCell;
    }

    /**
     * Uses the bundled logo when the given file does not exist, and otherwise decodes the file at
     * reduced size; each failure returns an empty cell.
     */
    private PdfPCell setLogoOffline(String imgSDCard) {


        if(!new File(imgSDCard).exists()) {

            PdfPCell  logoImageCell=new PdfPCell();
            try {

                Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.heavylogo);

                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                Image checkBox = Image.getInstance(stream.toByteArray());

                checkBox.scaleToFit(80,80);

                logoImageCell = new PdfPCell(checkBox, false);
                logoImageCell.setBorder(Rectangle.NO_BORDER);
                logoImageCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                return logoImageCell;
            }
            catch (Exception e)
            {
                Log.i("avd1",""+e.getMessage());

                return logoImageCell;
            }

        }
        else
        {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A sample size of 4 divides each side by four, so a 4000 by 3000 image decodes as
                // 1000 by 750.
                options.inSampleSize = 4;//use inSampleSize=4 it goes four time smaller
                options.inPreferredConfig = Bitmap.Config.ALPHA_8;// this one goes four time smaller

                Bitmap bitmap = BitmapFactory.decodeFile(imgSDCard.trim(), options);

                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                Image checkBox = Image.getInstance(stream.toByteArray());

                checkBox.scaleToFit(80,80);

                PdfPCell imgnavCell = new PdfPCell(checkBox, false);
                imgnavCell.setBorder(Rectangle.NO_BORDER);
                imgnavCell.setHorizontalAlignment(Element.ALIGN_RIGHT);

                return imgnavCell;

            } catch (Exception e) {
                Log.i("avd",""+e.getMessage());

                return new PdfPCell();
            }
        }

    }


    /**
     * Encodes the signature as PNG and fits it within 100 by 80 points, keeping its aspect ratio;
     * the bitmap must not be null.
     */
    private PdfPCell singCell(Bitmap signeBitmap) throws IOException, BadElementException {

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        signeBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        Image signdraw_image = Image.getInstance(stream.toByteArray());
        signdraw_image.scaleToFit(100,80);

        PdfPCell signCell = new PdfPCell(signdraw_image, false);
        signCell.setHorizontalAlignment(Element.ALIGN_CENTER);
        signCell.setBorder(Rectangle.NO_BORDER);
        signCell.setPaddingTop(5.0f);
        signCell.setPaddingBottom(5.0f);

        return signCell;
    }


    private PdfPCell img(String imgPath) throws BadElementException, IOException {
        // The stored path is parsed as a URI and decoded, rotated by its EXIF orientation, at a
        // quarter of its size.
        Bitmap bmImg1=RotateBitmapImage(Uri.parse(imgPath.trim()));
        // A photo that cannot be read gives an empty cell, like the other image cells.
        if (bmImg1 == null) return new PdfPCell();

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bmImg1.compress(Bitmap.CompressFormat.PNG, 100, stream);


        Image draw_image = Image.getInstance(stream.toByteArray());
        // Fits the photo within 150 by 200 points, keeping its aspect ratio.
        draw_image.scaleToFit(150,200);

        PdfPCell imgCell = new PdfPCell(draw_image, false);
        imgCell.setBorder(Rectangle.NO_BORDER);

        return imgCell;

    }


    
  
    /**
     * Right-aligned body text without a border, with 10 points of padding below.
     */
    public PdfPCell boldHeadingAlignRight(String header){
        PdfPCell cell=new PdfPCell(new Phrase(header, subFont));
        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setPaddingBottom(10.0f);
        cell.setPaddingLeft(5.0f);
        return     cell;
    }


    /**
     * Same as boldHeadingAlignRight but centred.
     */
    public PdfPCell boldHeadingAlignCenter(String header){
        PdfPCell cell=new PdfPCell(new Phrase(header, subFont));
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setPaddingBottom(10.0f);
        cell.setPaddingLeft(5.0f);
        return     cell;
    }

            /**
             * Static so it can read the static subFont; it gives body text on a red background.
             */
            private static PdfPCell redrow(String header){
                PdfPCell cell=new PdfPCell(new Phrase(header, subFont));
                BaseColor  myColor = WebColors.getRGBColor("#FF0000");
                cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                cell.setBackgroundColor(myColor);
                cell.setPaddingBottom(5.0f);
                cell.setBorder(Rectangle.NO_BORDER);
                cell.setPaddingLeft(5.0f);
                return     cell;
            }


    /**
     * Centred label-font cell used for the signature lines and the names below them.
     */
    private PdfPCell boldHeading2(String header){
        PdfPCell cell=new PdfPCell(new Phrase(header, catFont));
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setPaddingBottom(5.0f);
        cell.setPaddingLeft(5.0f);
        return     cell;
    }

    /**
     * Centred, boxed body-text cell used for the row numbers in the checklist grid.
     */
    private PdfPCell bluerow(String header){
        PdfPCell cell=new PdfPCell(new Phrase(header, subFont));
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setPaddingBottom(5.0f);
        cell.setBorder(Rectangle.NO_BORDER|Rectangle.BOX);
        cell.setPaddingLeft(5.0f);
        return     cell;
    }
    /**
     * Left-aligned, boxed body-text cell for checklist names and notes.
     */
    private PdfPCell inspectionItem(String header){
        PdfPCell cell=new PdfPCell(new Phrase(header, subFont));
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setPaddingBottom(5.0f);
        cell.setBorder(Rectangle.NO_BORDER|Rectangle.BOX);
        cell.setPaddingLeft(5.0f);
        return cell;
    }





            /**
             * Centred body text in a box with a light gray background, used for column headers.
             */
            private PdfPCell checkListHeader(String header){
                PdfPCell cell=new PdfPCell(new Phrase(header, subFont));
                BaseColor  myColor = WebColors.getRGBColor("#D3D3D3");
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell.setBackgroundColor(myColor);
                cell.setPaddingBottom(5.0f);
                cell.setBorder(Rectangle.NO_BORDER|Rectangle.BOX);
                cell.setPaddingLeft(5.0f);
                return     cell;
            }


    /**
     * Left-aligned body text without a border.
     */
    private PdfPCell createBelowValueCell(String text) {
        PdfPCell cell = new PdfPCell(new Phrase(text, subFont));
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setPaddingBottom(5.0f);
        return cell;
    }

    /**
     * Left-aligned cell in the larger bold font, used for the checklist name under the title.
     */
    private PdfPCell boldHeading3(String header){
          PdfPCell cell=new PdfPCell(new Phrase(header, catFont2));
          cell.setBorder(Rectangle.NO_BORDER);
          cell.setHorizontalAlignment(Element.ALIGN_LEFT);
          cell.setPaddingBottom(3.0f);
          cell.setPaddingLeft(5.0f);
          return cell;
      }

            /**
             * Sets the shared white font colour on every call, then puts the text on a red
             * background.
             */
            private PdfPCell darkredrow(String header){
                subFontWhite.setColor(255, 255, 255);
                PdfPCell cell=new PdfPCell(new Phrase(header, subFontWhite));
                BaseColor  myColor = WebColors.getRGBColor("#FF0000");
                cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                cell.setBackgroundColor(myColor);
                cell.setPaddingBottom(5.0f);
                cell.setBorder(Rectangle.NO_BORDER);
                cell.setPaddingLeft(5.0f);
                return     cell;
            }

     /**
      * Left-aligned label in the bold font, paired with userHeaderValue in two-column rows.
      */
     private PdfPCell userHeaderName(String header){
          PdfPCell cell=new PdfPCell(new Phrase(header, catFont));
          cell.setBorder(Rectangle.NO_BORDER);
          cell.setHorizontalAlignment(Element.ALIGN_LEFT);
          cell.setPaddingBottom(5.0f);
          cell.setPaddingLeft(5.0f);
          return cell;
      }

      /**
       * Left-aligned plain value text with no border, used for most detail lines.
       */
      private PdfPCell userHeaderValue(String header){
          PdfPCell cell=new PdfPCell(new Phrase(header, subFont));
          cell.setBorder(Rectangle.NO_BORDER);
          cell.setHorizontalAlignment(Element.ALIGN_LEFT);
          cell.setPaddingBottom(5.0f);
          cell.setPaddingLeft(5.0f);
          return cell;
      }

      /**
       * Centred bold subgroup title with extra padding below.
       */
      private PdfPCell boldHeading(String header){
           PdfPCell cell=new PdfPCell(new Phrase(header, catFont));
           cell.setBorder(Rectangle.NO_BORDER);
           cell.setHorizontalAlignment(Element.ALIGN_CENTER);
          
           cell.setPaddingBottom(10.0f);
           cell.setPaddingLeft(5.0f);
           return     cell;
      }

                /**
                 * Left-aligned section heading in the larger bold font.
                 */
                private PdfPCell boldHeading1(String header){
                    PdfPCell cell=new PdfPCell(new Phrase(header, catFont2));
                    cell.setBorder(Rectangle.NO_BORDER);
                    cell.setHorizontalAlignment(Element.ALIGN_LEFT);

                    cell.setPaddingBottom(10.0f);
                    cell.setPaddingLeft(5.0f);
                    return     cell;
                }

         /**
          * Asks the media scanner to index the file, reads its EXIF orientation, decodes it at
          * quarter size and rotates it upright; it returns null when the file cannot be decoded.
          */
         public Bitmap RotateBitmapImage(Uri imgUri)
        {
            
            // Media scan request broadcast for the photo file.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScanIntent.setData(imgUri);
            mContext.sendBroadcast(mediaScanIntent);
            
                               // getPath gives the file system path that BitmapFactory and
                               // ExifInterface expect.
                               String  imgSDCard = imgUri.getPath();
            

                                         BitmapFactory.Options options = new BitmapFactory.Options();
                                         options.inJustDecodeBounds = true;
                                         Bitmap bMap = BitmapFactory.decodeFile(imgSDCard, options);
                                         Bitmap bMap2 = BitmapFactory.decodeFile(imgSDCard, new BitmapFactory.Options());
                                         // Stays null if the EXIF data cannot be read, which leads
                                         // to orientation 1 and no rotation.
                                         ExifInterface exif = null;
                          try {
                                        exif = new ExifInterface(imgSDCard);
                                        
                             } catch (IOException e) {
                                        e.printStackTrace();
                            }

                                String orientApp = exif != null ? exif.getAttribute(ExifInterface.TAG_ORIENTATION) : null;
                                
                                        int orientation = 1;
                                           if (orientApp != null) {

                                                    // ExifInterface gives orientation as text; values
                                                    // other than the three rotation codes, such as
                                                    // mirrored ones, keep an angle of 0.
                                                    orientation = Integer.parseInt(orientApp);
                                        }

                                                // rotation angle according to EXIF orientation

                                                       int rotationAngle = 0;
                                                        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) 
                                                                   rotationAngle = 90;
                                                        if (orientation == ExifInterface.ORIENTATION_ROTATE_180) 
                                                                   rotationAngle = 180;
                                                        if (orientation == ExifInterface.ORIENTATION_ROTATE_270) 
                                                                   rotationAngle = 270;
            
                                                        Uri uri =Uri.parse(imgSDCard);
                                                        BitmapFactory.Options options1 = new BitmapFactory.Options();
                                                                              options1.inSampleSize = 4;//use inSampleSize=4 it goes four time smaller
                                                                              options1.inPreferredConfig = Bitmap.Config.ALPHA_8;// this one goes four time smaller
                            
                                                // The quarter-size decode keeps the photo small
                                                // enough to embed; a failed decode gives null.
                                                Bitmap   dst = BitmapFactory.decodeFile(uri.getPath(), options1);
                                                        
            // A null decode result is returned as null, which img turns into an empty cell.
            return dst == null ? null : rotateImage(dst, rotationAngle);

        }

    /**
     * Full-width black cell two points high, used as the rule at the top of the footer.
     */
    private PdfPTable pdfLine()
    {
        PdfPTable pdfPTable = new PdfPTable(1);
        pdfPTable.setWidthPercentage(100);
        PdfPCell pdfPCell= new PdfPCell();
        pdfPCell.setBorder(Rectangle.NO_BORDER);
        pdfPCell.setHorizontalAlignment(Element.ALIGN_LEFT);
        pdfPCell.setBackgroundColor(WebColors.getRGBColor("#000000"));
        pdfPCell.setMinimumHeight(2f);
        pdfPTable.addCell(pdfPCell);
        return pdfPTable;
    }

            /**
             * Rotates the whole bitmap about its origin with a filtered matrix; a 90 degree turn
             * of a 400 by 300 image gives 300 by 400.
             */
            public static Bitmap rotateImage(Bitmap source, float angle) {
                                          Matrix matrix = new Matrix();
                                          matrix.postRotate(angle);

                                          BitmapFactory.Options options = new BitmapFactory.Options();
                                                    options.inSampleSize = 4;

                                        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                                        matrix, true);
                            }

  
}
