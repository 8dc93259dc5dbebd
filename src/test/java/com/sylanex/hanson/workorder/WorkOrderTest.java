/*
 * Drives the work order screens the way a user would, under Robolectric, and checks both the
 * stored rows and the generated PDF. Each test logs in with a fresh address, and most build one
 * order through createOrder. That helper seeds a vehicle, a part and a backend team member, opens
 * the list from the home screen and fills and saves the form. Robolectric does not pass results
 * between activities built on their own, so every screen change is taken from the queue of started
 * intents and every result is delivered back by hand. After each tap, idle() must run so that
 * posted work has finished before anything is asserted.
 */
package com.sylanex.hanson.workorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.sylanex.hanson.TestSupport.menuTitles;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.view.menu.MenuBuilder;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.sylanex.hanson.MainActivity;
import com.sylanex.hanson.R;
import com.sylanex.hanson.TestSupport;
import com.sylanex.hanson.dashboard.HVI_Dashboard;
import com.sylanex.hanson.dashboard.TransactionalDB;
import com.sylanex.hanson.parts.HVI_Parts;
import com.sylanex.hanson.parts.PartsDB;
import com.sylanex.hanson.parts.PartsList;
import com.sylanex.hanson.setting.UserAccessDB;
import com.sylanex.hanson.util.SharedValue;
import com.sylanex.hanson.vehicle.HVI_VehiclesInv;
import com.sylanex.hanson.vehicle.VehicleDB;
import com.sylanex.hanson.vehicle.VehicleList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The work order jobs, driven from the home screen as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkOrderTest {

    /**
     * Login session values; onlyAnAdminIsOfferedDelete rewrites the "admin" entry through it to
     * act as a non-admin user.
     */
    private SharedValue shared;
    /**
     * Login address for this test; seeded rows, the backend team record, the assignee address and
     * the upload path are all built from it.
     */
    private String email;

    @Before
    public void logIn() {
        // Write access to storage is granted before any screen opens, because the tests read the
        // order's PDF back from disk.
        TestSupport.grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        email = TestSupport.uniqueEmail();
        shared = TestSupport.logIn(email, "admin");
    }

    // ---- helpers -------------------------------------------------------------------------

    private static void idle() {
        // Runs every task queued on the main looper, so dialogs, adapter changes and results
        // posted by a tap are in place before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity a, int id, String value) {
        ((TextView) a.findViewById(id)).setText(value);
    }

    /**
     * Selects the first entry whose text matches exactly; an unknown value fails the test instead
     * of leaving the spinner on its default.
     */
    private static void choose(Spinner spinner, String value) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(value)) {
                spinner.setSelection(i);
                return;
            }
        }
        throw new AssertionError(value + " not offered");
    }

    private void seedVehicle() {
        HVI_VehiclesInv v = new HVI_VehiclesInv();
        v.setUser_email(email);
        v.setVehicleSerial("TRK-7");
        v.setVehicleName("Tipper 7");
        v.setVehicle_vin("VIN777");
        v.setVehicle_meter("15200");
        v.setVehicleModal("T900");
        v.setStatus("Active");
        v.setCreatedDate("01-Jan-2024 10:00 AM");
        new VehicleDB(RuntimeEnvironment.getApplication()).insert(v);
    }

    private void seedPart() {
        HVI_Parts p = new HVI_Parts();
        p.setUser_email(email);
        p.setItem_name("Brake pad");
        p.setUnit("Piece");
        p.setAmount("12.5");
        p.setQuantity("40");
        p.setCreated_date("01-Jan-2024 10:00 AM");
        new PartsDB(RuntimeEnvironment.getApplication()).insert(p);
    }

    /** A team member, as the backend holds it, brought into the local store. */
    private void seedTeamMember() throws Exception {
        // Stores the member on the backend under this admin's address, with its own address formed
        // as "sam." plus that address; createOrder later picks the member by name and expects this
        // address as the assignee.
        TestSupport.send("POST", "https://backend.example/tables/HVI_AccessControl", "application/json",
                "{\"master_email\":\"" + email + "\",\"name\":\"Sam Fixer\",\"emailid\":\"sam." + email
                        + "\",\"password\":\"secret1\",\"user_block\":\"No\",\"user_access\":\"1\"}");
        final UserAccessDB team = new UserAccessDB(RuntimeEnvironment.getApplication());
        // The sync pulls the backend rows into the local store, but asynchronously, so the local
        // list is polled below.
        team.accessControlSync();
        // Waits up to 20 seconds for the local list to reach two entries; only then can the assign
        // spinner offer "Sam Fixer".
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return team.getaccessControl().size() == 2;
            }
        }, 20000);
    }

    /** Home screen, then the "Work orders" entry. */
    private static WorkOrder openWorkOrders() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView entries = (ListView) main.findViewById(R.id.mainList);
        // Stays -1 if no entry matches; if several entries carry the title, the last one is the
        // one that is clicked.
        int index = -1;
        for (int i = 0; i < entries.getAdapter().getCount(); i++) {
            if (entries.getAdapter().getItem(i).equals(main.getString(R.string.work_orders))) {
                index = i;
            }
        }
        // The click only queues an intent, so the work order screen is built from that intent by
        // hand.
        shadowOf(entries).performItemClick(index);
        Intent started = shadowOf(main).getNextStartedActivity();
        WorkOrder list = Robolectric.buildActivity(WorkOrder.class, started).setup().get();
        idle();
        return list;
    }

    private static CreateWorkOrder openForm(Intent intent) {
        CreateWorkOrder form = Robolectric.buildActivity(CreateWorkOrder.class, intent).setup().get();
        idle();
        return form;
    }

    /** Taps the button that starts a picker, picks row 0 there and hands its result back. */
    private static void pick(CreateWorkOrder form, int button, Class<? extends Activity> picker) {
        // The button is expected to start the given picker; the assert catches a wrong target
        // before row 0 is chosen there.
        form.findViewById(button).performClick();
        Intent started = shadowOf(form).getNextStartedActivity();
        assertEquals(picker.getName(), started.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(picker, started).setup().get();
        idle();
        // Vehicle and parts pickers use different list ids, so the id follows from the picker
        // class.
        ListView rows = picker == VehicleList.class ? (ListView) list.findViewById(R.id.vehicleList)
                : (ListView) list.findViewById(R.id.partsListView);
        shadowOf(rows).performItemClick(0);
        // Picking a row must close the picker, which sets the result code and intent that are
        // forwarded next.
        assertTrue(list.isFinishing());
        // Delivers the picker's own result to the form, the way the system would when the picker
        // closes.
        shadowOf(form).receiveResult(started, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        idle();
    }

    private static void addItem(CreateWorkOrder form, int button, String item, String status, String note) {
        form.findViewById(button).performClick();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_item)).setText(item);
        // The item dialog has to be filled completely before its positive button adds a row to the
        // form.
        choose((Spinner) dialog.findViewById(R.id.sp_item_status), status);
        ((EditText) dialog.findViewById(R.id.et_note)).setText(note);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Makes a work order through the form with one item of each kind; returns the list after. */
    private WorkOrder createOrder() throws Exception {
        // All three seeds must exist before the form opens, so the pickers and the assign spinner
        // have something to offer.
        seedVehicle();
        seedPart();
        seedTeamMember();
        WorkOrder list = openWorkOrders();
        list.findViewById(R.id.fab).performClick();
        Intent started = shadowOf(list).getNextStartedActivity();
        CreateWorkOrder form = openForm(started);
        pick(form, R.id.btnPick, VehicleList.class);
        // Adds one repair and one replace item; the replace note is left empty so its stored form
        // can be checked.
        addItem(form, R.id.btnRepair, "Brake line", "In Progress", "Leaking");
        addItem(form, R.id.btnReplace, "Mirror", "Initiated", "");
        pick(form, R.id.btnParts, PartsList.class);
        // Picking a part opens a quantity dialog whose first child is the entry field; a quantity
        // of 2 at 12.5 each gives 25.00 of material.
        AlertDialog qty = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((android.view.ViewGroup) shadowOf(qty).getView()).getChildAt(0)).setText("2");
        qty.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The spinner shows the member's name, while the saved order is expected to hold the
        // member's address.
        choose((Spinner) form.findViewById(R.id.sp_assign), "Sam Fixer");
        type(form, R.id.et_labour, "40");
        type(form, R.id.et_tax, "6.5");
        type(form, R.id.et_remark, "Check after a week");
        // Saving should close the form; the list only reloads once RESULT_OK is delivered to it
        // for the same intent.
        form.findViewById(R.id.btnSave).performClick();
        idle();
        assertTrue(form.isFinishing());
        shadowOf(list).receiveResult(started, Activity.RESULT_OK, null);
        idle();
        return list;
    }

    /**
     * Reads each adapter item as an HVI_Maintenance, so it works only for lists whose adapter
     * holds orders.
     */
    private static List<HVI_Maintenance> rows(Activity a, int id) {
        ListAdapter adapter = ((ListView) a.findViewById(id)).getAdapter();
        List<HVI_Maintenance> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            out.add((HVI_Maintenance) adapter.getItem(i));
        }
        return out;
    }

    /** Taps a row: the list opens its action menu. */
    private static AlertDialog openRowMenu(Activity list, int row) {
        // Tapping a row opens an action menu instead of a new screen, and that menu is the most
        // recent dialog.
        shadowOf((ListView) list.findViewById(R.id.mhistoryView)).performItemClick(row);
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void chooseFromRowMenu(Activity list, int row, int title) {
        AlertDialog menu = openRowMenu(list, row);
        // Menu entries are found by their shown title, so the test does not depend on their order
        // or on the admin-only entries.
        int index = menuTitles(menu).indexOf(list.getString(title));
        assertTrue(index >= 0);
        shadowOf(menu.getListView()).performItemClick(index);
        idle();
    }

    private static String pdfText(String path) throws Exception {
        // The extractor numbers pages from 1, so the loop runs up to and including
        // getNumberOfPages; a newline keeps text from adjacent pages apart.
        PdfReader reader = new PdfReader(path);
        StringBuilder text = new StringBuilder();
        for (int i = 1; i <= reader.getNumberOfPages(); i++) {
            text.append(PdfTextExtractor.getTextFromPage(reader, i)).append('\n');
        }
        // Closing the reader releases the file, which viewReportFallsBackToTheUploadedCopy later
        // deletes.
        reader.close();
        return text.toString();
    }

    // ---- jobs ----------------------------------------------------------------------------

    @Test
    public void createdOrderIsListedWithItsFields() throws Exception {
        WorkOrder list = createOrder();
        List<HVI_Maintenance> rows = rows(list, R.id.mhistoryView);
        // A single save has to give exactly one row in the open list.
        assertEquals(1, rows.size());
        HVI_Maintenance wo = rows.get(0);
        // With no orders stored yet, the first number handed out is expected to be WO1001.
        assertEquals("WO1001", wo.getOrder_no());
        assertEquals("TRK-7", wo.getVehicleSerial());
        assertEquals("Open", wo.getOrder_status());
        assertEquals("0", wo.getArchive());
        assertEquals("sam." + email, wo.getAssign());
        assertEquals("Brake line", wo.getRepair());
        assertEquals("In Progress", wo.getRepairStatus());
        assertEquals("Mirror", wo.getReplace());
        // An empty note is expected to be stored as a single space rather than an empty string.
        assertEquals(" ", wo.getReplaceNote());
        assertEquals("Brake pad", wo.getPartsName());
        assertEquals("2", wo.getPartsQty());
        // Material cost is 2 × 12.5 = 25.00, with two decimals.
        assertEquals("25.00", wo.getTotalMaterialCost());
        // 25.00 material + 40 labour + 6.5 tax = 71.50, so tax is expected as a flat amount added
        // on, not a rate.
        assertEquals("71.50", wo.getTotalCost());
    }

    @Test
    public void pdfShowsVehicleAndStatusBlockItemsAndTotals() throws Exception {
        HVI_Maintenance wo = rows(createOrder(), R.id.mhistoryView).get(0);
        // The PDF is written when the order is saved, so it must already be on disk at this point.
        assertTrue(new File(wo.getPdf_path()).exists());
        String text = pdfText(wo.getPdf_path());
        assertTrue(text.contains("Vehicle name : Tipper 7"));
        assertTrue(text.contains("Vehicle no : TRK-7"));
        assertTrue(text.contains("Work order status :  Open"));
        assertTrue(text.contains("Assign to :  Sam Fixer"));
        assertTrue(text.contains("Brake line In Progress Leaking"));
        assertTrue(text.contains("Mirror Initiated"));
        assertTrue(text.contains("Brake pad 2 12.5 25.0"));
        assertTrue(text.contains("Total cost 71.50"));
    }

    @Test
    public void pdfIsUploadedWhereTheOrderPoints() throws Exception {
        final HVI_Maintenance wo = rows(createOrder(), R.id.mhistoryView).get(0);
        // The upload path is the login address with every "@" and "." stripped, then the blob name
        // plus ".pdf".
        assertEquals("https://woreports.example/upload/workorder/" + email.replaceAll("[@.]", "") + "/"
                + wo.getBlob_name() + ".pdf", wo.getBlob_path());
        // The upload runs in the background; the file counts as there once a GET on the path
        // returns data starting with the PDF signature "%PDF", checked for up to 20 seconds.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return TestSupport.send("GET", wo.getBlob_path(), null, null).startsWith("%PDF");
            }
        }, 20000);
    }

    @Test
    public void editChangesTheStatus() throws Exception {
        WorkOrder list = createOrder();
        HVI_Maintenance before = rows(list, R.id.mhistoryView).get(0);
        // The update entry must start the form with the order's mId, so the form edits that order
        // instead of creating a new one.
        chooseFromRowMenu(list, 0, R.string.update);
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(before.getmId(), started.getStringExtra("mId"));
        CreateWorkOrder form = openForm(started);
        assertEquals("WO1001", ((TextView) form.findViewById(R.id.et_order_no)).getText().toString());
        // The stored repair item is expected back as exactly one row in the repair box.
        assertEquals(1, ((android.view.ViewGroup) form.findViewById(R.id.repairBox)).getChildCount());
        choose((Spinner) form.findViewById(R.id.sp_status), "Completed");
        form.findViewById(R.id.btnSave).performClick();
        idle();
        shadowOf(list).receiveResult(started, Activity.RESULT_OK, null);
        idle();
        List<HVI_Maintenance> rows = rows(list, R.id.mhistoryView);
        assertEquals(1, rows.size());
        HVI_Maintenance after = rows.get(0);
        assertEquals("Completed", after.getOrder_status());
        // Each status change is appended to the history, joined by "^".
        assertEquals("Open^Completed", after.getStatus_history());
        // The same order and the same uploaded file name.
        assertEquals(before.getmId(), after.getmId());
        // Editing keeps the blob name, so the new PDF is uploaded under the same file name.
        assertEquals(before.getBlob_name(), after.getBlob_name());
        assertTrue(pdfText(after.getPdf_path()).contains("Work order status :  Completed"));
    }

    @Test
    public void aChangedSearchFindsAnOrderTheEarlierSearchLeftOut() throws Exception {
        // Two orders saved straight to the store, each with a different vehicle number, so each
        // search term matches just one of them.
        for (String[] order : new String[][]{{"WO1001", "TRK-7"}, {"WO1002", "VAN-2"}}) {
            HVI_Maintenance wo = new HVI_Maintenance();
            wo.setUser_name(email);
            wo.setOrder_no(order[0]);
            wo.setReport_no("");
            wo.setVehicleName("Tipper");
            wo.setVehicleSerial(order[1]);
            wo.setOrder_status("Open");
            wo.setArchive("0");
            wo.setCreatedDate("01-Jan-2024 10:00 AM");
            new WorkOrderDB(RuntimeEnvironment.getApplication()).save(wo);
        }
        final WorkOrder list = openWorkOrders();
        // The options menu is built by hand here, before list.search is typed into.
        list.onCreateOptionsMenu(new MenuBuilder(list));

        list.search.setText("TRK");
        // The filtered list is polled for up to 5 seconds, since the search does not finish within
        // a single idle().
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(list, R.id.mhistoryView).size() == 1;
            }
        }, 5000);
        // The second term has to bring back WO1002, which the first search left out, so filtering
        // must start again from all orders each time.
        list.search.setText("VAN");
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<HVI_Maintenance> rows = rows(list, R.id.mhistoryView);
                return rows.size() == 1 && rows.get(0).getOrder_no().equals("WO1002");
            }
        }, 5000);
    }

    @Test
    public void statusFilterFindsTheOrder() throws Exception {
        WorkOrder list = createOrder();
        // The filter button opens a dialog; applying "Closed" to an open order has to leave the
        // list empty and show the no-orders text.
        list.findViewById(R.id.filter).performClick();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        choose((Spinner) dialog.findViewById(R.id.sp_FilterValue), "Closed");
        dialog.findViewById(R.id.button_apply).performClick();
        idle();
        assertEquals(0, rows(list, R.id.mhistoryView).size());
        assertEquals(list.getString(R.string.no_wo_found), ((TextView) list.findViewById(R.id.empty)).getText().toString());

        // The filter is applied again to show that a later choice replaces the earlier one.
        list.findViewById(R.id.filter).performClick();
        idle();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        choose((Spinner) dialog.findViewById(R.id.sp_FilterValue), "Open");
        dialog.findViewById(R.id.button_apply).performClick();
        idle();
        assertEquals("WO1001", rows(list, R.id.mhistoryView).get(0).getOrder_no());
    }

    @Test
    public void archiveMovesTheOrderToTheArchivedListAndBack() throws Exception {
        WorkOrder list = createOrder();
        chooseFromRowMenu(list, 0, R.string.archive_wo);
        assertEquals(0, rows(list, R.id.mhistoryView).size());

        // A MenuBuilder gives the activity a real menu, so the archive item can be triggered by
        // its id.
        MenuBuilder menu = new MenuBuilder(list);
        list.onCreateOptionsMenu(menu);
        menu.performIdentifierAction(R.id.archive, 0);
        Intent started = shadowOf(list).getNextStartedActivity();
        ArchiveWorkOrder archived = Robolectric.buildActivity(ArchiveWorkOrder.class, started).setup().get();
        idle();
        assertEquals("WO1001", rows(archived, R.id.archiveList).get(0).getOrder_no());
        // Tapping an archived row asks for confirmation; the positive button moves the order out
        // of the archive list.
        shadowOf((ListView) archived.findViewById(R.id.archiveList)).performItemClick(0);
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, rows(archived, R.id.archiveList).size());

        // The main list reloads only when the archive screen's result arrives, and the order is
        // then expected back with archive "0".
        shadowOf(list).receiveResult(started, Activity.RESULT_OK, null);
        idle();
        assertEquals("WO1001", rows(list, R.id.mhistoryView).get(0).getOrder_no());
        assertEquals("0", rows(list, R.id.mhistoryView).get(0).getArchive());
    }

    @Test
    public void viewReportOpensThePdf() throws Exception {
        WorkOrder list = createOrder();
        HVI_Maintenance wo = rows(list, R.id.mhistoryView).get(0);
        // Registers an app for viewing PDF files, so the package manager can resolve the view
        // intent the menu starts.
        Intent view = new Intent(Intent.ACTION_VIEW);
        view.setDataAndType(android.net.Uri.fromFile(new File(wo.getPdf_path())), "application/pdf");
        android.content.pm.ResolveInfo viewer = new android.content.pm.ResolveInfo();
        viewer.activityInfo = new android.content.pm.ActivityInfo();
        viewer.activityInfo.packageName = "pdf.viewer";
        viewer.activityInfo.name = "Viewer";
        shadowOf(list.getPackageManager()).addResolveInfoForIntent(view, viewer);
        // Empties the queue of started intents, so the next one read is the one started by the
        // menu choice.
        while (shadowOf(list).getNextStartedActivity() != null) {
            // the screens started so far
        }
        chooseFromRowMenu(list, 0, R.string.view_wo_report);
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("application/pdf", started.getType());
        assertEquals(wo.getPdf_path(), started.getData().getPath());
    }

    @Test
    public void viewReportFallsBackToTheUploadedCopy() throws Exception {
        WorkOrder list = createOrder();
        HVI_Maintenance wo = rows(list, R.id.mhistoryView).get(0);
        // With the local PDF removed, the report is expected to open from the uploaded copy at the
        // blob path.
        assertTrue(new File(wo.getPdf_path()).delete());
        while (shadowOf(list).getNextStartedActivity() != null) {
            // the screens started so far
        }
        chooseFromRowMenu(list, 0, R.string.view_wo_report);
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(wo.getBlob_path(), started.getDataString());
    }

    @Test
    public void adminDeletesAnOrder() throws Exception {
        WorkOrder list = createOrder();
        chooseFromRowMenu(list, 0, R.string.delete);
        // Delete asks for confirmation; after the positive button the order must be gone from the
        // screen, from the store and be followed by the "deleted" toast.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, rows(list, R.id.mhistoryView).size());
        assertEquals(0, new WorkOrderDB(list).getMaintenanceList().size());
        assertEquals(list.getString(R.string.deleted), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlyAnAdminIsOfferedDelete() throws Exception {
        WorkOrder list = createOrder();
        // Changing the role after the list is open still takes effect, because the menu is checked
        // when a row is tapped.
        shared.setValue("admin", "employee");
        AlertDialog menu = openRowMenu(list, 0);
        assertFalse(menuTitles(menu).contains(list.getString(R.string.delete)));
        assertTrue(menuTitles(menu).contains(list.getString(R.string.update)));
    }

    @Test
    public void anOrderWithNoVehicleIsRefused() {
        // A bare intent without extras, so the form starts empty and no vehicle is picked.
        CreateWorkOrder form = openForm(new Intent(RuntimeEnvironment.getApplication(), CreateWorkOrder.class));
        addItem(form, R.id.btnRepair, "Horn", "Initiated", "");
        form.findViewById(R.id.btnSave).performClick();
        idle();
        assertFalse(form.isFinishing());
        assertEquals(form.getString(R.string.please_select_vehicle), ShadowToast.getTextOfLatestToast());
        assertEquals(0, new WorkOrderDB(form).getMaintenanceList().size());
    }

    @Test
    public void anInspectionReportPrefillsTheForm() {
        HVI_Dashboard report = new HVI_Dashboard();
        report.setUser_name(email);
        report.setReport_no("HVI1004");
        report.setVehicleName("Loader 2");
        report.setVehicleSerial("LDR-2");
        report.setVehicle_vin("VIN222");
        report.setMeter_reading("880");
        report.setMaintenance_priority("High");
        // A leading "^" comes before the first item; the form is expected to split this into two
        // repair rows and to save "Brakes^Horn" without the leading separator.
        report.setRepair("^Brakes^Horn");
        report.setReplace("^Wiper");
        TransactionalDB reports = new TransactionalDB(RuntimeEnvironment.getApplication());
        reports.save(report);
        String trId = reports.getTransactionalList().get(0).getmId();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateWorkOrder.class);
        intent.putExtra("trId", trId);
        CreateWorkOrder form = openForm(intent);
        assertEquals("Loader 2", ((TextView) form.findViewById(R.id.et_vname)).getText().toString());
        assertEquals("LDR-2", ((TextView) form.findViewById(R.id.et_vno)).getText().toString());
        assertEquals("HVI1004", ((TextView) form.findViewById(R.id.et_report_no)).getText().toString());
        assertEquals("High", ((Spinner) form.findViewById(R.id.sp_priority)).getSelectedItem().toString());
        assertEquals(2, ((android.view.ViewGroup) form.findViewById(R.id.repairBox)).getChildCount());
        assertEquals(1, ((android.view.ViewGroup) form.findViewById(R.id.replaceBox)).getChildCount());
        form.findViewById(R.id.btnSave).performClick();
        idle();
        HVI_Maintenance wo = new WorkOrderDB(form).getMaintenanceList().get(0);
        assertEquals("Brakes^Horn", wo.getRepair());
        assertEquals("HVI1004", wo.getReport_no());
    }

    @Test
    public void aScheduleReminderPrefillsTheForm() {
        seedVehicle();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateWorkOrder.class);
        // The name and number come from the reminder, and "Oil change^Filter" is expected to
        // become two repair rows.
        intent.putExtra("name", "Tipper 7");
        intent.putExtra("number", "TRK-7");
        intent.putExtra("item", "Oil change^Filter");
        intent.putExtra("scheduleCreate", "scheduleCreate");
        CreateWorkOrder form = openForm(intent);
        assertEquals("Tipper 7", ((TextView) form.findViewById(R.id.et_vname)).getText().toString());
        // The VIN is not in the intent, so the form is expected to look it up from the vehicle
        // seeded under that name and number.
        assertEquals("VIN777", ((TextView) form.findViewById(R.id.et_vin)).getText().toString());
        assertEquals(2, ((android.view.ViewGroup) form.findViewById(R.id.repairBox)).getChildCount());
        assertEquals("WO1001", ((TextView) form.findViewById(R.id.et_order_no)).getText().toString());
    }
}
