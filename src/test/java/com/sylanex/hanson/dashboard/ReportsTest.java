/*
 * Robolectric tests for the reports list and a vehicle's inspection history. Reports come either
 * from a full run of the inspection wizard through InspectionFixture (inspect) or are written into
 * TransactionalDB directly (seed). A freshly built Dashboard is then opened, so tests that change
 * stored data open the list again to see it. Each test acts as the user does: it taps a row to
 * open its menu dialog and chooses an item by its title. It then reads the outcome from the list's
 * adapter, dialogs, toasts, started intents or the database. Most actions are followed by settle
 * from InspectionFixture before the next check.
 */
package com.sylanex.hanson.dashboard;

import static com.sylanex.hanson.new_inspection.InspectionFixture.click;
import static com.sylanex.hanson.new_inspection.InspectionFixture.home;
import static com.sylanex.hanson.new_inspection.InspectionFixture.pickChecklist;
import static com.sylanex.hanson.new_inspection.InspectionFixture.pickVehicle;
import static com.sylanex.hanson.new_inspection.InspectionFixture.rate;
import static com.sylanex.hanson.new_inspection.InspectionFixture.settle;
import static com.sylanex.hanson.new_inspection.InspectionFixture.sign;
import static com.sylanex.hanson.new_inspection.InspectionFixture.stepper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.sylanex.hanson.TestSupport.menuTitles;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.sylanex.hanson.R;
import com.sylanex.hanson.TestSupport;
import com.sylanex.hanson.new_inspection.InspectionFixture;
import com.sylanex.hanson.new_inspection.NewInspectionActivity;
import com.sylanex.hanson.vehicle.HVI_VehiclesInv;
import com.sylanex.hanson.vehicle.VehicleList;
import com.sylanex.hanson.workorder.CreateWorkOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * The reports list (Dashboard, on the home screen as "Reports") and a vehicle's inspection history
 * (History, from the vehicle list), with reports made by the inspection wizard or, where only the
 * list is under test, stored straight into TransactionalDB.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h2400dp")
public class ReportsTest {

    @Test
    public void theWizardsReportIsListedAndViewOpensItsPdfElseTheUploadedCopy() throws Exception {
        InspectionFixture f = new InspectionFixture();
        // Pads is rated for repair and Headlamps for replacement on TRK-100; the returned row is
        // the one the wizard stored.
        HVI_Dashboard made = inspect(f, "TRK-100", "Pads", "Headlamps");

        Intent reports = home(R.string.reports);
        // The home screen's Reports entry must lead to Dashboard itself.
        assertEquals(Dashboard.class.getName(), reports.getComponent().getClassName());
        Dashboard list = open(reports);
        // Only the wizard's report is stored, so the list has exactly one row.
        assertEquals(Arrays.asList(made.getReport_no()), numbers(list));
        View row = row(list, 0);
        assertEquals(made.getReport_no(), text(row, R.id.tv1));
        // "Tipper" and "In Shop" are not passed in here; they come from the fixture's vehicle and
        // from the status the wizard's spinner selection stored.
        assertEquals("Tipper", text(row, R.id.tv2));
        assertEquals("TRK-100", text(row, R.id.tv3));
        assertEquals("In Shop", text(row, R.id.tv4));
        assertEquals(made.getInspection_date(), text(row, R.id.tv5));
        // cloud compares the icon by the resource it was loaded from; a report made by the wizard
        // shows the done icon.
        assertEquals(R.drawable.ic_file_cloud_done, cloud(row));

        File pdf = new File(made.getPdf_file_path());
        // A viewer is registered for the same file URI and PDF type that the started intent is
        // then expected to carry.
        pdfViewerFor(pdf);
        choose(list, 0, R.string.ViewReport);
        // getNextStartedActivity takes the intent off the queue, so the later call sees only the
        // next start.
        Intent viewer = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals(Uri.fromFile(pdf), viewer.getData());
        assertEquals("application/pdf", viewer.getType());

        // the file is gone from the phone: the copy uploaded by the wizard opens in a Custom Tab
        byte[] kept = Files.readAllBytes(pdf.toPath());
        // With the local file deleted, the same menu choice must turn to the address stored in
        // custom1.
        assertTrue(pdf.delete());
        choose(list, 0, R.string.ViewReport);
        Intent tab = shadowOf(list).getNextStartedActivity();
        assertEquals(Uri.parse(made.getCustom1()), tab.getData());
        // The Custom Tabs session extra marks this as a Custom Tab launch.
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));
        // ISO-8859-1 maps each char from 0 to 255 to exactly one byte, so the fetched text turns
        // back into the exact file bytes, binary parts included.
        assertArrayEquals(kept, InspectionFixture.get(made.getCustom1()).getBytes(StandardCharsets.ISO_8859_1));
    }

    @Test
    public void viewWithNeitherFileNorAddressSaysSo() {
        InspectionFixture f = new InspectionFixture();
        // seed never sets custom1, so the report has no uploaded copy to open in place of a file.
        seed(f, "HVI1", "05-Jan-2024 10:00 AM", "TRK-100", "Tipper", "Active", "Low").setPdf_file_path("/nowhere/HVI1.pdf");
        Dashboard list = open();

        choose(list, 0, R.string.ViewReport);

        assertEquals(list.getString(R.string.pdf_not_available), ShadowToast.getTextOfLatestToast());
        // No activity was started: the toast is the only outcome.
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void eachSortOrderHolds() {
        InspectionFixture f = new InspectionFixture();
        // the stored dates come in the shapes the date sort pads: 20, 10, 11 and 17 characters
        seed(f, "HVI9", "05-Jan-2024 10:00 AM", "TRK-10", "tipper 10", "Active", "Low");
        seed(f, "HVI1001", "5-Feb-2024", "bus-5", "Van", "Active", "Low");
        seed(f, "HVI10", "15-Mar-2024", "TRK-2", "Crane", "Active", "Low");
        seed(f, "HVI100", "20-Dec-2023 09:15", "VAN-1", "Tipper 2", "Active", "Low");
        Dashboard list = open();
        // Worked order per spinner position. Dates newest first: 15-Mar-2024, 5-Feb-2024,
        // 05-Jan-2024 10:00 AM, 20-Dec-2023 09:15. Report numbers compared by value: 1001, 100,
        // 10, 9. Serials: bus-5, TRK-2, TRK-10, VAN-1, with 2 before 10. Names: Crane, Tipper 2,
        // tipper 10, Van. Each list's index equals its spinner position.
        List<List<String>> expected = Arrays.asList(
                Arrays.asList("HVI10", "HVI1001", "HVI9", "HVI100"),   // date, newest first
                Arrays.asList("HVI1001", "HVI100", "HVI10", "HVI9"),   // report number, highest first
                Arrays.asList("HVI1001", "HVI10", "HVI9", "HVI100"),   // serial, natural order, any case
                Arrays.asList("HVI10", "HVI100", "HVI9", "HVI1001"));  // vehicle name, natural order
        assertEquals(expected.get(0), numbers(list));
        Spinner sorting = (Spinner) list.findViewById(R.id.sp_sorting);
        // Position 0 is checked last, so the return to date order is tested after the list has
        // been re-sorted.
        for (int position : new int[]{1, 2, 3, 0}) {
            sorting.setSelection(position);
            settle();
            assertEquals("sort " + position, expected.get(position), numbers(list));
        }

        // the order chosen in the report settings is the one the list opens with
        TestSupport.logIn(f.email, "admin").setValue("sort1", "2");
        assertEquals(expected.get(2), numbers(open()));
    }

    @Test
    public void searchFindsAReport() throws Exception {
        InspectionFixture f = new InspectionFixture();
        seed(f, "HVI1", "05-Jan-2024 10:00 AM", "TRK-100", "Tipper", "Active", "Low");
        seed(f, "HVI2", "06-Jan-2024 10:00 AM", "VAN-200", "Courier", "In Shop", "High");
        seed(f, "HVI3", "07-Jan-2024 10:00 AM", "TRK-300", "Crane", "Active", "Low");
        Dashboard list = open();

        search(list, "van", "HVI2");                // serial, any case
        // An empty query brings back all three, newest date first.
        search(list, "", "HVI3", "HVI2", "HVI1");
        search(list, "Crane", "HVI3");              // vehicle name
        search(list, "", "HVI3", "HVI2", "HVI1");
        // "active" matches Active in HVI1 and HVI3 but not HVI2's In Shop, so case is ignored for
        // status too.
        search(list, "active", "HVI3", "HVI1");     // status
        search(list, "", "HVI3", "HVI2", "HVI1");
        search(list, "HVI1", "HVI1");               // report number

        // a longer query searches within what the shorter one found, a shorter one the whole list
        search(list, "HVI1x");
        // With no expected reports, search waits for an empty list; the toast is then checked.
        assertEquals(list.getString(R.string.NoResultFound), ShadowToast.getTextOfLatestToast());
        // "HVI" is shorter than "HVI1x", so it searches the whole list again and finds all three
        // rather than none.
        search(list, "HVI", "HVI3", "HVI2", "HVI1");
    }

    @Test
    public void statusAndPriorityFiltersWorkAndClear() {
        InspectionFixture f = new InspectionFixture();
        seed(f, "HVI1", "05-Jan-2024 10:00 AM", "TRK-100", "Tipper", "Active", "Low");
        seed(f, "HVI2", "06-Jan-2024 10:00 AM", "VAN-200", "Courier", "In Shop", "High");
        seed(f, "HVI3", "07-Jan-2024 10:00 AM", "TRK-300", "Crane", "In Shop", "Low");
        Dashboard list = open();

        filter(list, R.string.Status, "In Shop");
        // Only HVI3 and HVI2 are In Shop; they stay in newest-first order.
        assertEquals(Arrays.asList("HVI3", "HVI2"), numbers(list));
        // line reads the btn_line background color, which takes this value while a filter is
        // applied and the other value once it is cleared.
        assertEquals(0xff7f7fff, line(list));

        filter(list, R.string.MaintenancePriority, "High");
        // HVI2 is the only report with High priority.
        assertEquals(Arrays.asList("HVI2"), numbers(list));

        // Out of Service must still be offered by the value spinner, or filter fails its
        // assertion, yet no report matches it.
        filter(list, R.string.Status, "Out of Service");
        assertTrue(numbers(list).isEmpty());
        TextView empty = (TextView) list.findViewById(R.id.empty);
        // With no rows, the empty view is shown with the norecord text.
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(list.getString(R.string.norecord), empty.getText().toString());

        list.findViewById(R.id.filter).performClick();
        settle();
        // Clear in the reopened filter dialog brings back every report and the line's other color.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.button_clear).performClick();
        settle();
        assertEquals(Arrays.asList("HVI3", "HVI2", "HVI1"), numbers(list));
        assertEquals(0xff003957, line(list));
    }

    @Test
    public void uploadSendsAReportNotYetUploadedAndMarksItUploaded() throws Exception {
        InspectionFixture f = new InspectionFixture();
        // A real temporary file with known content, so the uploaded copy can be compared with it.
        File pdf = File.createTempFile("HVI-7_", ".pdf");
        Files.write(pdf.toPath(), "%PDF-1.4 report HVI-7".getBytes(StandardCharsets.ISO_8859_1));
        HVI_Dashboard report = seed(f, "HVI-7", "05-Jan-2024 10:00 AM", "TRK-100", "Tipper", "Active", "Low");
        report.setPdf_file_path(pdf.getPath());
        // seed stores uploaded "1"; setting "0" and updating the row makes the report count as not
        // yet uploaded, so the off icon shows.
        report.setUploaded("0");
        new TransactionalDB(f.app).update(report);
        Dashboard list = open();
        assertEquals(R.drawable.ic_file_cloud_off, cloud(row(list, 0)));

        choose(list, 0, R.string.upload);

        // The upload finishes in the background; the test polls the stored row for uploaded "1",
        // with 20000 as the limit.
        TestSupport.waitFor(() -> "1".equals(stored(f, report).getUploaded()), 20000);
        HVI_Dashboard uploaded = stored(f, report);
        // custom2 is the report number without its hyphen, an underscore and digits; for HVI-7 it
        // starts with HVI7_.
        assertTrue(uploaded.getCustom2().matches("HVI7_\\d+"));
        // custom1 is the upload base, then the user's email with every @ and . removed, then
        // custom2 and ".pdf".
        assertEquals("https://reports.example/upload/report/" + f.email.replaceAll("[@.]", "") + "/"
                + uploaded.getCustom2() + ".pdf", uploaded.getCustom1());
        assertEquals("%PDF-1.4 report HVI-7", InspectionFixture.get(uploaded.getCustom1()));
        // A newly built row view now shows the done icon, so the list's item reflects the stored
        // change.
        assertEquals(R.drawable.ic_file_cloud_done, cloud(row(list, 0)));
    }

    @Test
    public void uploadIsRefusedForAnUploadedReportAndWhenOffline() {
        InspectionFixture f = new InspectionFixture();
        HVI_Dashboard done = seed(f, "HVI1", "05-Jan-2024 10:00 AM", "TRK-100", "Tipper", "Active", "Low");
        // HVI1 has the newer date, so it is row 0 and HVI2 is row 1.
        HVI_Dashboard waiting = seed(f, "HVI2", "04-Jan-2024 10:00 AM", "VAN-200", "Courier", "Active", "Low");
        waiting.setUploaded("0");
        waiting.setPdf_file_path("/nowhere/HVI2.pdf");
        new TransactionalDB(f.app).update(waiting);
        Dashboard list = open();

        // HVI1 keeps seed's uploaded "1", so the upload is refused with a dialog.
        choose(list, 0, R.string.upload);
        assertEquals(list.getString(R.string.report_already_uploaded), message(ShadowAlertDialog.getLatestAlertDialog()));

        // A null active network means no connection; HVI2's upload is refused with a dialog, and
        // neither stored flag changes.
        shadowOf((ConnectivityManager) f.app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        choose(list, 1, R.string.upload);
        assertEquals(list.getString(R.string.NoNetwork), message(ShadowAlertDialog.getLatestAlertDialog()));
        assertEquals("0", stored(f, waiting).getUploaded());
        assertEquals("1", stored(f, done).getUploaded());
    }

    @Test
    public void createWorkOrderOpensTheFormWithTheReport() {
        InspectionFixture f = new InspectionFixture();
        HVI_Dashboard report = seed(f, "HVI5", "05-Jan-2024 10:00 AM", "VAN-200", "Courier", "In Shop", "High");
        Dashboard list = open();

        choose(list, 0, R.string.createworkorder);

        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(CreateWorkOrder.class.getName(), started.getComponent().getClassName());
        // The work-order form learns which report to use from its mId in the trId extra.
        assertEquals(report.getmId(), started.getStringExtra("trId"));
        // Building CreateWorkOrder from that very intent checks that the form fills in the
        // report's serial and number.
        CreateWorkOrder form = Robolectric.buildActivity(CreateWorkOrder.class, started).setup().get();
        settle();
        assertEquals("VAN-200", ((EditText) form.findViewById(R.id.et_vno)).getText().toString());
        assertEquals("HVI5", ((EditText) form.findViewById(R.id.et_report_no)).getText().toString());
    }

    @Test
    public void anAdminDeletesAReportAndAnEmployeeCannot() {
        InspectionFixture f = new InspectionFixture();
        seed(f, "HVI1", "05-Jan-2024 10:00 AM", "TRK-100", "Tipper", "Active", "Low");
        HVI_Dashboard gone = seed(f, "HVI2", "06-Jan-2024 10:00 AM", "VAN-200", "Courier", "Active", "Low");
        Dashboard list = open();

        // Row 0 is HVI2, the newer report, so HVI2 is the one removed after the confirm dialog's
        // positive button is pressed.
        choose(list, 0, R.string.delete);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(list.getString(R.string.deleteConfirm), message(confirm));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        assertEquals(Arrays.asList("HVI1"), numbers(list));
        assertEquals(list.getString(R.string.deleted), ShadowToast.getTextOfLatestToast());
        // getDashboardData finds nothing for the deleted mId, and a newly opened list shows only
        // HVI1.
        assertTrue(new TransactionalDB(f.app).getDashboardData(gone.getmId()).isEmpty());
        assertEquals(Arrays.asList("HVI1"), numbers(open()));

        // An employee's row menu holds view, create work order and upload, in that order, with no
        // delete.
        TestSupport.logIn(f.email, "employee");
        Dashboard employee = open();
        assertEquals(Arrays.asList(employee.getString(R.string.ViewReport), employee.getString(R.string.createworkorder),
                employee.getString(R.string.upload)), menuTitles(openRowMenu(employee, 0)));
    }

    @Test
    public void theListKeepsToTheAssignedVehicles() {
        InspectionFixture f = new InspectionFixture();
        seed(f, "HVI1", "05-Jan-2024 10:00 AM", "TRK-100", "Tipper", "Active", "Low");
        seed(f, "HVI2", "06-Jan-2024 10:00 AM", "VAN-200", "Courier", "Active", "Low");
        // assign_vehicle holds serials separated by ^; BUS-9 has no report and TRK-100 is not
        // listed, so only HVI2 remains.
        TestSupport.logIn(f.email, "employee").setValue("assign_vehicle", "VAN-200^BUS-9");

        assertEquals(Arrays.asList("HVI2"), numbers(open()));
    }

    @Test
    public void historyListsAVehiclesReportsWithTheirItemsAndSwitchesVehicle() throws Exception {
        InspectionFixture f = new InspectionFixture();
        HVI_Dashboard truckReport = inspect(f, "TRK-100", "Pads", "Headlamps");
        // replace is null, so no item is rated for replacement; only Discs is rated for repair.
        HVI_Dashboard vanReport = inspect(f, "VAN-200", "Discs", null);

        VehicleList vehicles = Robolectric.buildActivity(VehicleList.class, home(R.string.vehicles)).setup().get();
        settle();
        ListView vehicleRows = (ListView) vehicles.findViewById(R.id.vehicleList);
        // Finds the TRK-100 row by its adapter item, since the vehicle list also holds VAN-200; if
        // nothing matches, truck stays -1.
        int truck = -1;
        for (int i = 0; i < vehicleRows.getAdapter().getCount(); i++) {
            if ("TRK-100".equals(((HVI_VehiclesInv) vehicleRows.getAdapter().getItem(i)).getVehicleSerial())) {
                truck = i;
            }
        }
        AlertDialog vehicleMenu = openRowMenu(vehicleRows, truck);
        // The Inspection History item is chosen by its title, not by its position in the menu.
        shadowOf(vehicleMenu.getListView()).performItemClick(menuTitles(vehicleMenu).indexOf(vehicles.getString(R.string.InspectionHistory)));
        settle();
        Intent opened = shadowOf(vehicles).getNextStartedActivity();
        assertEquals(History.class.getName(), opened.getComponent().getClassName());
        History history = Robolectric.buildActivity(History.class, opened).setup().get();
        settle();

        assertEquals("TRK-100", text(history, R.id.serial));
        assertEquals("Tipper", text(history, R.id.name));
        ListView rows = (ListView) history.findViewById(R.id.historyView);
        // Only one of the two reports belongs to TRK-100.
        assertEquals(1, rows.getAdapter().getCount());
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals(" : " + truckReport.getReport_no(), text(row, R.id.tv1));
        assertEquals("In Shop", text(row, R.id.tv5));
        // layout1 holds the repair heading followed by the numbered repair items; layout2 does the
        // same for replace items.
        assertEquals(Arrays.asList(history.getString(R.string.repair_item), "1. Pads"), texts(row, R.id.layout1));
        assertEquals(Arrays.asList(history.getString(R.string.replace_item), "1. Headlamps"), texts(row, R.id.layout2));

        // the select menu picks another vehicle in the vehicle list and shows its history
        Toolbar bar = (Toolbar) history.findViewById(R.id.action_bar);
        assertTrue(bar.getMenu().findItem(R.id.select).isVisible());
        bar.getMenu().performIdentifierAction(R.id.select, 0);
        settle();
        // The select item starts the vehicle list for a result with extra select="select" and
        // request code 301; peek leaves that intent in place for pickFromVehicleList.
        assertEquals("select", shadowOf(history).peekNextStartedActivityForResult().intent.getStringExtra("select"));
        assertEquals(301, shadowOf(history).peekNextStartedActivityForResult().requestCode);
        InspectionFixture.pickFromVehicleList(history, "VAN-200");

        assertEquals("VAN-200", text(history, R.id.serial));
        assertEquals("Courier", text(history, R.id.name));
        // The same ListView is read again, so its adapter now holds the van's report.
        assertEquals(1, rows.getAdapter().getCount());
        row = rows.getAdapter().getView(0, null, rows);
        assertEquals(" : " + vanReport.getReport_no(), text(row, R.id.tv1));
        assertEquals(Arrays.asList(history.getString(R.string.repair_item), "1. Discs"), texts(row, R.id.layout1));
        // The van's report has no replace items, so only the heading is left.
        assertEquals(Arrays.asList(history.getString(R.string.replace_item)), texts(row, R.id.layout2));
    }

    // ---- making reports

    /**
     * A quick inspection of the vehicle through the wizard: the repair and replace items rated so,
     * the others good, the vehicle sent to the shop with high priority. Returns the stored report.
     */
    private static HVI_Dashboard inspect(InspectionFixture f, String serial, String repair, String replace) throws Exception {
        // Keeps the ids that already exist so the new report can be found without relying on the
        // list's order.
        final List<String> before = new ArrayList<>();
        for (HVI_Dashboard r : new TransactionalDB(f.app).getTransactionalList()) {
            before.add(r.getmId());
        }
        NewInspectionActivity wizard = f.startNew();
        click(wizard, R.id.radio1);
        pickChecklist(wizard, "Truck check");
        pickVehicle(wizard, serial);
        stepper(wizard, "next");
        for (String item : new String[]{"Pads", "Discs", "Headlamps"}) {
            // Rates 2 for the repair item, 3 for the replace item and 1 for every other item; a
            // null repair or replace matches no item.
            rate(wizard, item, item.equals(repair) ? 2 : item.equals(replace) ? 3 : 1);
        }
        stepper(wizard, "next");
        ((ToggleButton) wizard.findViewById(R.id.toggleMaintenance)).setChecked(true);
        ((Spinner) wizard.findViewById(R.id.sp_MaintenanceStatus)).setSelection(2);
        ((Spinner) wizard.findViewById(R.id.sp_MaintenancePriority)).setSelection(1);
        sign(wizard, R.id.imgSignature);
        stepper(wizard, "complete");
        // Waits, with 20000 as the limit, until exactly one more report is stored.
        TestSupport.waitFor(() -> new TransactionalDB(f.app).getTransactionalList().size() == before.size() + 1, 20000);
        for (HVI_Dashboard r : new TransactionalDB(f.app).getTransactionalList()) {
            if (!before.contains(r.getmId())) {
                // The new report must belong to the vehicle that was picked.
                assertEquals(serial, r.getVehicleSerial());
                return r;
            }
        }
        // Reached only if the count grew but every id was already known.
        throw new AssertionError("no new report");
    }

    /** Stores a report of this user as the wizard leaves one: uploaded, no file kept. */
    private static HVI_Dashboard seed(InspectionFixture f, String number, String date, String serial, String name,
                                      String status, String priority) {
        HVI_Dashboard r = new HVI_Dashboard();
        // A random mId keeps seeded reports apart across calls and tests.
        r.setmId(UUID.randomUUID().toString());
        // The report is stored in this user's name, so the logged-in user's list shows it.
        r.setUser_name(f.email);
        r.setReport_no(number);
        r.setInspection_date(date);
        r.setVehicleSerial(serial);
        r.setVehicleName(name);
        r.setVehicle_status(status);
        r.setMaintenance_priority(priority);
        r.setMaintenance_required("Yes");
        r.setRepair("");
        r.setReplace("");
        // Uploaded "1" marks the report as already uploaded; tests that need another state change
        // it and call update.
        r.setUploaded("1");
        new TransactionalDB(f.app).save(r);
        return r;
    }

    private static HVI_Dashboard stored(InspectionFixture f, HVI_Dashboard report) {
        // get(0) throws once the report is gone, so this is only for reports still stored.
        return new TransactionalDB(f.app).getDashboardData(report.getmId()).get(0);
    }

    // ---- the list screen

    private static Dashboard open() {
        // An empty intent opens the list with no extras.
        return open(new Intent());
    }

    private static Dashboard open(Intent intent) {
        // setup takes the activity through its start-up lifecycle, and settle lets it finish
        // loading before the list is read.
        Dashboard list = Robolectric.buildActivity(Dashboard.class, intent).setup().get();
        settle();
        return list;
    }

    private static ListView listView(Dashboard list) {
        return (ListView) list.findViewById(R.id.reportListView);
    }

    /** The report numbers the list shows, in order. */
    private static List<String> numbers(Dashboard list) {
        List<String> out = new ArrayList<>();
        ListView rows = listView(list);
        // Reads adapter items rather than on-screen child views, so rows scrolled out of view
        // count too.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            out.add(((HVI_Dashboard) rows.getAdapter().getItem(i)).getReport_no());
        }
        return out;
    }

    private static View row(Dashboard list, int position) {
        // A null convertView makes the adapter build a fresh row, so the row shows the item as it
        // is now.
        return listView(list).getAdapter().getView(position, null, listView(list));
    }

    private static int cloud(View row) {
        // getCreatedFromResId gives the resource the drawable was loaded from, so icons are
        // compared by resource id.
        return shadowOf(((ImageView) row.findViewById(R.id.cloud)).getDrawable()).getCreatedFromResId();
    }

    private static int line(Dashboard list) {
        return ((ColorDrawable) list.findViewById(R.id.btn_line).getBackground()).getColor();
    }

    /** Types the query into the search field and waits for the list to show the expected reports. */
    private static void search(Dashboard list, String query, String... expected) throws Exception {
        settle();
        // The search view is the action view of menu_search in the action_bar toolbar; its text
        // field is search_src_text.
        SearchView search = (SearchView) ((Toolbar) list.findViewById(R.id.action_bar)).getMenu()
                .findItem(R.id.menu_search).getActionView();
        ((EditText) search.findViewById(R.id.search_src_text)).setText(query);
        // Only types the text; it then waits until the list equals expected exactly and in order,
        // and with no expected reports it waits for an empty list.
        TestSupport.waitFor(() -> numbers(list).equals(Arrays.asList(expected)), 5000);
    }

    private static void filter(Dashboard list, int field, String value) {
        list.findViewById(R.id.filter).performClick();
        settle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Spinner fields = (Spinner) dialog.findViewById(R.id.sp_Filter);
        // Selects the field whose label in R.array.filter equals the given string; an unknown
        // label gives index -1.
        fields.setSelection(Arrays.asList(list.getResources().getStringArray(R.array.filter)).indexOf(list.getString(field)));
        settle();
        Spinner values = (Spinner) dialog.findViewById(R.id.sp_FilterValue);
        int index = -1;
        // The last match wins; if none matches, index stays -1 and the assertion below fails.
        for (int i = 0; i < values.getCount(); i++) {
            if (value.equals(values.getItemAtPosition(i))) {
                index = i;
            }
        }
        assertTrue(value + " offered", index >= 0);
        values.setSelection(index);
        settle();
        dialog.findViewById(R.id.button_apply).performClick();
        settle();
        // Apply must also close the dialog.
        assertFalse(dialog.isShowing());
    }

    private static void pdfViewerFor(File pdf) {
        // Makes the package manager resolve a viewer app for ACTION_VIEW with this file's URI and
        // the PDF type.
        ResolveInfo viewerApp = new ResolveInfo();
        viewerApp.activityInfo = new ActivityInfo();
        viewerApp.activityInfo.packageName = "com.example.pdfviewer";
        viewerApp.activityInfo.name = "com.example.pdfviewer.View";
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(pdf), "application/pdf"), viewerApp);
    }

    // ---- row menus and dialogs

    private static AlertDialog openRowMenu(Dashboard list, int row) {
        return openRowMenu(listView(list), row);
    }

    /** A tap on the row opens its context menu. */
    private static AlertDialog openRowMenu(ListView rows, int row) {
        // A plain item click, not a long press, opens the row menu; the newest dialog is returned
        // as an AlertDialog.
        shadowOf(rows).performItemClick(row);
        settle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void choose(Dashboard list, int row, int title) {
        AlertDialog menu = openRowMenu(list, row);
        // Chosen by title, so role-dependent items do not shift the index; a failed assertion
        // lists the titles that were found.
        int index = menuTitles(menu).indexOf(list.getString(title));
        assertTrue(list.getString(title) + " in " + menuTitles(menu), index >= 0);
        shadowOf(menu.getListView()).performItemClick(index);
        settle();
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The texts of a layout's children, in order. */
    private static List<String> texts(View row, int layout) {
        // Each child is cast to TextView, so a child of any other type fails the read.
        ViewGroup group = (ViewGroup) row.findViewById(layout);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            out.add(((TextView) group.getChildAt(i)).getText().toString());
        }
        return out;
    }
}
