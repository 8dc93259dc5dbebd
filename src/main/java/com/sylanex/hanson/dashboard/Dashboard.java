/*
 * Shows the saved inspection reports from TransactionalDB in a list and lets the user sort,
 * filter, search and act on each one. init loads the rows into a TransactionalAdapter and wires up
 * the add, draft, sort and filter controls. Each later reload (apply filter, clear filter,
 * successful upload) replaces mlist and the adapter together and then re-sorts by date. Tapping a
 * row opens a context menu whose entries are told apart by their order value: view the PDF, create
 * a work order, upload, or delete. An upload posts the local PDF with Ion and writes the result
 * and the remote URL back to the database.
 */
package com.sylanex.hanson.dashboard;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.sylanex.hanson.R;
import com.sylanex.hanson.draft_inspection.DraftDashboard;
import com.sylanex.hanson.new_inspection.NewInspectionActivity;
import com.sylanex.hanson.subscription.FlexiPlan;
import com.sylanex.hanson.util.BaseActivity;
import com.sylanex.hanson.util.NetworkCheck;
import com.sylanex.hanson.util.SharedValue;
import com.sylanex.hanson.workorder.CreateWorkOrder;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.robertlevonyan.views.customfloatingactionbutton.FloatingActionButton;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Registered as the list's item click listener in init, applyFilter and clearFilter, so a plain
 * tap reaches onItemClick.
 */
public class Dashboard extends BaseActivity implements AdapterView.OnItemClickListener {

    ListView transactionalListView;
    TextView emptyText;
    TextView btn_line;

    /**
     * Rebuilt on every reload; sorting, search filtering and the context menu all act on the
     * current instance, so a menu position refers to its current order.
     */
    TransactionalAdapter transactionalAdapter;
    SharedValue shared;
    /**
     * Rows from the last database query; each reload assigns a new list and builds a new adapter
     * on it.
     */
    List<HVI_Dashboard> mlist;
    Button filter;
    Spinner sp_sorting;
    /**
     * Assigned each time filterDialog runs; applyFilter and clearFilter dismiss it, so they depend
     * on the dialog having been shown first.
     */
    AlertDialog filterDialog;
    /**
     * Query field inside the action bar SearchView, assigned in onCreateOptionsMenu before
     * filter() attaches its watcher to it.
     */
    EditText search;
    /**
     * Field name and value of the last applied filter, stored as the spinners' display strings;
     * filterDialog preselects them and the value spinner restores filter2 when the field matches
     * filter1.
     */
    String filter1 = "";
    String filter2 = "";
    /**
     * Set when the search action item is selected and reset when the options menu is built.
     */
    private boolean mSearchCheck;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_list);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // Runs before init so that progress_dialog exists before any upload started from the list
        // calls show on it.
        progressStuff();

        init();
    }

    public void init() {
        shared = new SharedValue(this);
        transactionalListView = findViewById(R.id.reportListView);
        TextView emptyText = findViewById(R.id.empty);
        sp_sorting = findViewById(R.id.sp_sorting);
        btn_line = findViewById(R.id.btn_line);
        filter = findViewById(R.id.filter);
        Button button_draft = findViewById(R.id.draft);


        // Loads every stored row; when there are none, the empty text is shown and becomes the
        // list's empty view.
        mlist = new TransactionalDB(this).getTransactionalList();
        transactionalAdapter = new TransactionalAdapter(this, mlist);
        transactionalListView.setAdapter(transactionalAdapter);
        if (mlist.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
            transactionalListView.setEmptyView(emptyText);
        } else
            emptyText.setVisibility(View.GONE);
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Dashboard.this, NewInspectionActivity.class);
                intent.putExtra("origin", "new");
                startActivity(intent);
            }
        });
        button_draft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Dashboard.this, DraftDashboard.class);
                startActivity(intent);
            }
        });
        // With the context menu registered, onItemClick can call openContextMenu, so a tap shows
        // the same action menu as a long press.
        registerForContextMenu(transactionalListView);
        transactionalListView.setOnItemClickListener(this);

        SharedValue sharedValue = new SharedValue(this);
        // The starting sort position is read from the "sort1" value, defaulting to 0 (date); this
        // file never writes it. Integer.parseInt throws if the stored value is not numeric.
        int val1 = Integer.parseInt(sharedValue.getValue("sort1", "0"));

        sp_sorting.setSelection(val1);
        sp_sorting.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {

                // Spinner positions map in order: 0 date (newest first), 1 report number (highest
                // first), 2 vehicle serial and 3 vehicle name (both ascending in natural order);
                // any other position leaves the order as it is.
                if(position == 0)
                {
                    sortByDate();
                }

                else if(position==1)
                {
                    sortByReport();

                }
                else if(position==2)
                {
                    sortBySerialNo();
                }
                else if(position==3)
                {
                    sortByName();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterDialog();
            }
        });

        // Default filter shown the first time the dialog opens: field MaintenancePriority with
        // value Emergency. Nothing is filtered until the user applies it.
        filter1 = getResources().getString(R.string.MaintenancePriority);
        filter2 = getResources().getString(R.string.Emergency);

        final StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        if (Build.VERSION.SDK_INT >= 18)
            builder.detectFileUriExposure();
    }

    // Sorting Functions
    private void sortByReport()
    {
        // The arguments to naturalCompare are swapped so higher report numbers come first; for
        // example "R10" sorts before "R9".
        transactionalAdapter.sort(new Comparator<HVI_Dashboard>()
        {

            @Override
            public int compare(HVI_Dashboard r1, HVI_Dashboard r2)
            {
                String name_1 = r1.getReport_no();
                String name_2 = r2.getReport_no();
                return naturalCompare(name_2,name_1, true);
            }
        });
    }

    private void sortBySerialNo()
    {
        transactionalAdapter.sort(new Comparator<HVI_Dashboard>()
        {

            @Override
            public int compare(HVI_Dashboard r1, HVI_Dashboard r2)
            {
                String vin_1 = r1.getVehicleSerial();
                String vin_2 = r2.getVehicleSerial();
                return naturalCompare(vin_1,vin_2, true);

            }
        });
    }

    private void sortByName()
    {
        // Natural, case-insensitive order by vehicle name; a null name makes naturalCompare throw
        // during the sort.
        transactionalAdapter.sort(new Comparator<HVI_Dashboard>() {

            @Override
            public int compare(HVI_Dashboard r1, HVI_Dashboard r2) {
                String vname_1 = r1.getVehicleName();
                String vname_2 = r2.getVehicleName();
                return naturalCompare(vname_1,vname_2, true);

            }
        });
    }

    private void sortByDate()
    {

        transactionalAdapter.sort(new Comparator<HVI_Dashboard>()
        {

            @Override
            public int compare(HVI_Dashboard r1, HVI_Dashboard r2) {

                // Dates are expected as "dd-MMM-yyyy", optionally with time and AM/PM; both values
                // must be non-null because length() is called on them.
                String date_1 = r1.getInspection_date();
                String date_2 = r2.getInspection_date();

                // Pads each date to the full "dd-MMM-yyyy hh:mm a" form. For example,
                // "05-Jan-2020" (11 chars) gets " 01:00 PM", "05-Jan-2020 09:30" (17) gets " PM",
                // and "5-Jan-2020" (10) gets a leading zero plus " 01:00 PM". A date with no time
                // therefore counts as 1 PM.
                if (date_1.length() == 11)
                    date_1 += " 01:00 PM";
                else if (date_1.length() == 17)
                    date_1 += " PM";
                else if (date_1.length() == 10)
                    date_1 = "0" + date_1 + " 01:00 PM";

                if (date_2.length() == 11)
                    date_2 += " 01:00 PM";
                else if (date_2.length() == 17)
                    date_2 += " PM";
                else if (date_2.length() == 10)
                    date_2 = "0" + date_2 + " 01:00 PM";

                try {
                    // Locale.ENGLISH keeps the month abbreviation parse independent of the device
                    // language.
                    DateFormat format = new SimpleDateFormat("dd-MMM-yyyy hh:mm a", Locale.ENGLISH);
                    Date date1 = format.parse(date_1);
                    Date date2 = format.parse(date_2);

                    // Reversed comparison, so the newest inspection is listed first.
                    return date2.compareTo(date1);

                } catch (ParseException e) {
                    // If either date still fails to parse, both fall back to a reversed plain
                    // string comparison, so ordering stays descending but only lexicographic.
                    return date_2.compareTo(date_1);
                }
            }

        });
    }
    //Dialog for Filtering
    public void filterDialog() {
        // Builds the filter dialog from filter_dialog: one spinner picks the field and the second
        // picks a value from the status or priority list, depending on the field.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.filter_dialog, null);
        dialogBuilder.setView(dialogView);
        final Spinner sp_Filter = dialogView.findViewById(R.id.sp_Filter);
        final Spinner sp_FilterValue = dialogView.findViewById(R.id.sp_FilterValue);
        Button listButton = dialogView.findViewById(R.id.button_apply);
        Button qButton = dialogView.findViewById(R.id.button_clear);

        String[] filterList = getResources().getStringArray(R.array.filter);
        String[] statusList = getResources().getStringArray(R.array.status);
        String[] priorityList = getResources().getStringArray(R.array.priority);

        // Preselects the last applied field; indexOf gives -1 when filter1 is not in the filter
        // array.
        sp_Filter.setSelection(Arrays.asList(filterList).indexOf(filter1));
        // When the saved field is Status, the value spinner gets the status list; otherwise only
        // the selection is set, using the value's index in the priority array.
        if (filter1.trim().equals(getResources().getString(R.string.Status)))
        {
            ArrayAdapter adapter =new ArrayAdapter(Dashboard.this, android.R.layout.simple_spinner_dropdown_item,statusList);
            sp_FilterValue.setAdapter(adapter);
            sp_FilterValue.setSelection(Arrays.asList(statusList).indexOf(filter2.trim()));
        } else
            sp_FilterValue.setSelection(Arrays.asList(priorityList).indexOf(filter2.trim()));

        sp_Filter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Runs whenever the field spinner settles on an item and replaces the value
                // spinner's adapter with the matching status or priority list, discarding the
                // previous value choice.
                if (sp_Filter.getSelectedItem().equals(getString(R.string.Status)))
                {
                    ArrayAdapter<String> status = new ArrayAdapter<String>(
                            Dashboard.this, android.R.layout.simple_spinner_dropdown_item, getResources().getStringArray(R.array.status));
                    sp_FilterValue.setAdapter(status);
                }
                else {
                    ArrayAdapter<String> status = new ArrayAdapter<String>(
                            Dashboard.this, android.R.layout.simple_spinner_dropdown_item,getResources().getStringArray(R.array.priority));
                    sp_FilterValue.setAdapter(status);
                }
                // The previously applied value is restored only when the chosen field is the one
                // applied last; getPosition returns -1 if that value is not in the new list.
                if (sp_Filter.getSelectedItem().equals(filter1))
                    sp_FilterValue.setSelection(((ArrayAdapter<String>) sp_FilterValue.getAdapter()).getPosition(filter2.trim()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        qButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearFilter();
            }
        });

        listButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Saved before applying so the next dialog reopens on this selection.
                filter1 = sp_Filter.getSelectedItem()+"";
                filter2 = sp_FilterValue.getSelectedItem()+"";
                // Note the argument order: value first, then field name, matching applyFilter's
                // signature.
                applyFilter(""+sp_FilterValue.getSelectedItem(), ""+sp_Filter.getSelectedItem());

            }
        });

        filterDialog = dialogBuilder.create();
        filterDialog.show();
    }
    // Applies the chosen filter to the list
    private void applyFilter(String value, String fieldName) {
        // Replaces the list with the database's filtered rows; an empty result shows the "no
        // record" text instead of the default empty message.
        mlist = new TransactionalDB(this).getDashboardFilter(value, fieldName);
        if (mlist.size() == 0) {
            TextView empty = findViewById(R.id.empty);
            empty.setText(R.string.norecord);
            empty.setVisibility(View.VISIBLE);
            transactionalListView.setEmptyView(empty);
        } else {
            TextView empty = findViewById(R.id.empty);
            empty.setVisibility(View.GONE);
        }

        // A new adapter needs the click listener and context menu set again so row taps keep
        // opening the actions.
        transactionalAdapter = new TransactionalAdapter(Dashboard.this, mlist);
        transactionalListView.setAdapter(transactionalAdapter);
        transactionalListView.setOnItemClickListener(Dashboard.this);
        registerForContextMenu(transactionalListView);
        // Filtered rows always end up sorted by date, whatever the sort spinner shows.
        sortByDate();
        filterDialog.dismiss();
        // Tinting btn_line marks that a filter is active; clearFilter restores the other colour.
        btn_line.setBackgroundColor(Color.parseColor("#7f7fff"));
    }
    // Clears the filter and shows the full list
    private void clearFilter() {


        // Reloads every row but leaves filter1 and filter2 unchanged, so the dialog still
        // preselects the last filter that was applied.
        mlist = new TransactionalDB(this).getTransactionalList();

        if (mlist.size() == 0) {
            TextView empty = findViewById(R.id.empty);
            empty.setVisibility(View.VISIBLE);
            transactionalListView.setEmptyView(empty);

        } else {
            TextView empty = findViewById(R.id.empty);
            empty.setVisibility(View.GONE);
        }
        transactionalAdapter = new TransactionalAdapter(Dashboard.this, mlist);
        transactionalListView.setAdapter(transactionalAdapter);
        transactionalListView.setOnItemClickListener(Dashboard.this);

        registerForContextMenu(transactionalListView);
        sortByDate();
        filterDialog.dismiss();

        btn_line.setBackgroundColor(Color.parseColor("#003957"));

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the context menu registered on the list, so every tap goes to the row actions.
        openContextMenu(view);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(getString(R.string.action));
        // Every item shares v.getId() as its ID, and onContextItemSelected tells them apart only
        // by the order argument (0 view, 2 work order, 3 delete, 4 upload). Changing an order
        // value changes which action runs.
        menu.add(0, v.getId(), 0, R.string.ViewReport);
        menu.add(0, v.getId(), 2, R.string.createworkorder);
        menu.add(0, v.getId(), 4, R.string.upload);
        SharedValue sv = new SharedValue(this);
        // Delete is offered only when the stored "admin" value equals "admin", ignoring case.
        if (sv.getValue("admin", "").equalsIgnoreCase("admin")) {
            menu.add(0, v.getId(), 3, R.string.delete);
        }

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // position is the row's index in the current adapter, captured when the menu was opened,
        // and every branch reads the row through it.
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        final int index = menuInfo.position;

        // View report: opens the local PDF if the file exists; otherwise it opens the remote URL
        // in custom1 (written by uploadReport) in a Custom Tab, or shows a toast if neither is
        // available.
        if (item.getOrder() == 0) {
            String pdf_path = transactionalAdapter.getItem(index).getPdf_file_path();
            String url = transactionalAdapter.getItem(index).getCustom1();
            String pdf_name = transactionalAdapter.getItem(index).getReport_no();
            if (pdf_path != null) {
                File file = new File(pdf_path);
                if (file.exists()) {
                    showReport(pdf_path);
                }
                else {
                    // Only a URL longer than 12 characters is opened; a shorter or null value
                    // counts as no PDF.
                    if (url != null && url.length() > 12) {
                        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                        builder.setToolbarColor(ContextCompat.getColor(this, R.color.colorAccent));
                        builder.addDefaultShareMenuItem();
                        CustomTabsIntent customTabsIntent = builder.build();
                        customTabsIntent.launchUrl(this, Uri.parse(url));
                    } else {
                        Toast.makeText(this, R.string.pdf_not_available, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            else {
                if (url != null && url.length() > 12) {
                    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                    builder.setToolbarColor(ContextCompat.getColor(this, R.color.colorAccent));
                    builder.addDefaultShareMenuItem();
                    CustomTabsIntent customTabsIntent = builder.build();
                    customTabsIntent.launchUrl(this, Uri.parse(url));
                } else {
                    Toast.makeText(this, R.string.pdf_not_available, Toast.LENGTH_SHORT).show();
                }
            }

        }
        else if (item.getOrder() == 4) {
            String isUploaded = transactionalAdapter.getItem(index).getUploaded();
            // The upload runs only when the row's uploaded flag is exactly "0"; null or any other
            // value takes the "already uploaded" branch.
            if (isUploaded != null && isUploaded.equals("0")) {
                NetworkCheck networkCheck = new NetworkCheck(this);
                // With no network, an alert is shown and nothing is sent.
                if (!networkCheck.isNetworkAvailable()) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(this);

                    alert.setMessage(R.string.NoNetwork);
                    alert.setTitle(R.string.alert);
                    alert.setIcon(R.drawable.ic_failed_alert);
                    alert.setPositiveButton(getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    alert.show();
                } else {
                    uploadReport(index);
                }
            } else {

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.alert);
                builder.setMessage(R.string.report_already_uploaded);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
             AlertDialog   alert = builder.create();
                alert.show();
            }
        }
        else if (item.getOrder() == 2) {
            Intent createWorkOrder = new Intent(Dashboard.this, CreateWorkOrder.class);
            // The work order screen receives the row's ID under the key "trId".
            createWorkOrder.putExtra("trId", transactionalAdapter.getItem(index).getmId());
            startActivity(createWorkOrder);
        }
        else if (item.getOrder() == 3) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.delete);
            builder.setMessage(R.string.deleteConfirm);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    TransactionalDB transactionalDB = new TransactionalDB(Dashboard.this);
                    // Removes the row from the database by ID and then from the adapter, so the
                    // list updates without a reload. index is the position captured when the menu
                    // was opened.
                    transactionalDB.delete(transactionalAdapter.getItem(index).getmId());
                    transactionalAdapter.remove(transactionalAdapter.getItem(index));
                    transactionalAdapter.notifyDataSetChanged();
                    Toast.makeText(Dashboard.this, R.string.deleted, Toast.LENGTH_SHORT).show();
                }
            });

            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        AlertDialog   alert = builder.create();
            alert.show();
        } else {
            return false;
        }
        return true;
    }

    //Upload reports
    private void uploadReport(int index)
    {
        // Shown before the request and cancelled at the end of the callback in both outcomes;
        // progressStuff must already have created it.
        progress_dialog.show();
        String id = transactionalAdapter.getItem(index).getmId();
        String pdf_path = transactionalAdapter.getItem(index).getPdf_file_path();
        String userEmail = transactionalAdapter.getItem(index).getUser_name();
        String report_name = transactionalAdapter.getItem(index).getReport_no();
        Long tsLong = System.currentTimeMillis() / 1000;
        String pdf_name = tsLong.toString();
        // The upload name is the report number stripped to letters, digits, dots and commas, plus
        // "_" and the current time in epoch seconds; for example "HV-12/3" at second 1000 becomes
        // "HV123_1000".
        String name = report_name.replaceAll("[^.,a-zA-Z0-9]", "") + "_" + pdf_name;
        // Removes every '@' and '.' from the user name, so the result can serve as one path
        // segment in the upload URL.
        String email = userEmail.replaceAll("[@.]", "");
        // Predicted remote location of the uploaded PDF, stored in custom1 so that "view report"
        // can open it when no local file exists.
        String url = "https://reports.example/upload/report/" + email + "/" + name + ".pdf";
        // The row is re-read from the database by ID. custom1 and custom2 are set before the
        // request, so they are saved by update() in either branch of the callback.
        final HVI_Dashboard item = new TransactionalDB(this).getUpload(id);
        item.setCustom2(name);
        item.setCustom1(url);
        // Multipart POST carrying the cleaned email, the generated name and the PDF file read from
        // pdf_path.
        Ion.with(this).load("POST", "https://reports.example/upload/uploadreport.php")
                .setMultipartParameter("email", email)
                .setMultipartParameter("name", name)
                .setMultipartFile("pdf", new File(pdf_path))
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        // Only a body of exactly "1" counts as success; a failed request leaves
                        // result null and goes to the failure branch.
                        if (result != null && result.equals("1")) {
                            item.setUploaded("1");
                            new TransactionalDB(Dashboard.this).update(item);

                            TransactionalDB done = new TransactionalDB(Dashboard.this);
                            // After a successful upload the whole unfiltered list is reloaded and
                            // sorted by date, which drops any active filter or search.
                            mlist = done.getTransactionalList();
                            transactionalAdapter = new TransactionalAdapter(Dashboard.this, mlist);
                            transactionalListView.setAdapter(transactionalAdapter);
                            sortByDate();
                        } else {
                            item.setUploaded("0");
                            new TransactionalDB(Dashboard.this).update(item);

                            AlertDialog.Builder alert = new AlertDialog.Builder(Dashboard.this);

                            alert.setMessage(R.string.uploading_failed);
                            alert.setIcon(R.drawable.ic_failed_alert);
                            alert.setTitle(R.string.failed);
                            alert.setPositiveButton(getString(R.string.close),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            alert.show();
                        }
                      progress_dialog.cancel();
                    }
                });

    }

    /**
     * Progress dialog for uploads, created by progressStuff from onCreate. It cannot be cancelled
     * by the user, so only the upload callback closes it.
     */
    private ProgressDialog progress_dialog;

    private void progressStuff() {
        progress_dialog = new ProgressDialog(this);
        progress_dialog.setMessage(getString(R.string.uploading) + "....");
        progress_dialog.setCancelable(false);
        progress_dialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.my_progress_indeterminate));
    }

    /**
     * Shows the subscription dialog. Close cancels it; Subscribe dismisses it and opens FlexiPlan.
     */
    private void subscriptionAlert()
    {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.subsription_dialog_alert_old, null);
        dialogBuilder.setView(dialogView);

        final AlertDialog alert = dialogBuilder.create();
        alert.show();

        Button btnClose = dialogView.findViewById(R.id.btnClose);
        Button btnSubscribe = dialogView.findViewById(R.id.btnSubscribe);


        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.cancel();
            }
        });

        btnSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
                Intent flexiplan = new Intent(Dashboard.this, FlexiPlan.class);
                startActivity(flexiplan);
            }
        });
    }

    /**
     * Shows the pdf file from the file path.
     *
     * @param pdfPath - file path to the pdf file on phone
     */
    protected void showReport(String pdfPath) {

        final StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= 24)
            builder.detectFileUriExposure();

        if (pdfPath != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(pdfPath)), "application/pdf");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PackageManager pm = getPackageManager();
            // Checks for a matching viewer first, so a device without one gets an alert instead of
            // an ActivityNotFoundException from startActivity.
            List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (list.size() > 0) {
                startActivity(intent);
            } else {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setMessage(R.string.pdfviewernotfound);
                alert.setTitle(R.string.alert);
                alert.setIcon(R.drawable.ic_failed_alert);
                alert.setPositiveButton(getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                alert.show();
            }
        } else {
            // A null path shows the "PDF does not exist" alert instead.
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setMessage(R.string.pdfnotexist);
            alert.setTitle(R.string.alert);
            alert.setIcon(R.drawable.ic_failed_alert);
            alert.setPositiveButton(getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            alert.show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater mi = getMenuInflater();
        mi.inflate(R.menu.menu, menu);
        // The shared menu resource is reused here with its edit item hidden and its search item
        // shown.
        menu.findItem(R.id.edit).setVisible(false);
        MenuItem item = menu.findItem(R.id.menu_search);
        item.setVisible(true);
        SearchView searchView = (SearchView) item.getActionView();
        searchView.setQueryHint(getString(R.string.search));
        // search must be assigned before filter() runs, because filter() attaches its TextWatcher
        // to it.
        search = searchView.findViewById(R.id.search_src_text);
        EditText searchPlate = searchView.findViewById(R.id.search_src_text);
        EditText str = searchPlate.findViewById(R.id.search_src_text);
        str.setHintTextColor(getResources().getColor(R.color.white));
        searchView.setOnQueryTextListener(onQuerySearchView);
        // The text watcher, not onQuerySearchView, is what drives list filtering.
        filter();
        mSearchCheck = false;

        return true;
    }
    /**
     * Both callbacks return false, leaving query handling to SearchView's default behaviour; the
     * actual filtering happens in filter()'s TextWatcher.
     */
    private SearchView.OnQueryTextListener onQuerySearchView = new SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextChange(String newText) {
            if (mSearchCheck) {
            }
                return false;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            return false;
        }


    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id){
            case R.id.menu_search:
                // Only sets the flag and then falls through to the superclass handling.
                mSearchCheck = true;
                break;
            case android.R.id.home:
                // The action bar Up button acts like Back.
                onBackPressed();
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Hooks the search field to the adapter's filter so each keystroke re-filters the rows shown.
     */
    protected void filter() {
        registerForContextMenu(transactionalListView);
        transactionalListView.setTextFilterEnabled(true);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { // when search text change then call adapter
                // i1 is the count of replaced characters and i2 the count of new ones, so i2 < i1
                // means text was deleted. In that case the adapter's resetData runs before the new
                // query is filtered.
                if (i2 < i1)
                    transactionalAdapter.resetData();
                transactionalAdapter.getFilter().filter(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }
    /**
     * Natural-order comparison that treats runs of digits as numbers, so "a2" comes before "a10".
     * The result's sign is what matters: it is a character difference or the length difference,
     * not just -1, 0 or 1. Both strings must be non-null.
     */
    public static int naturalCompare(String a, String b, boolean ignoreCase) {
        // Lower-cases with the default locale, so "ABC" and "abc" compare equal.
        if (ignoreCase) {
            a = a.toLowerCase();
            b = b.toLowerCase();
        }

        int aLength = a.length();
        int bLength = b.length();
        // Only the common prefix is walked; the code after the loop settles any remaining length
        // difference.
        int minSize = Math.min(aLength, bLength);


        int i = 0;
        int j = 0;

        // Starting from the left of the two strings, find the first position where the strings differ
        boolean inDigitChunk = false;
        int digitChunkDiff = 0;

        // i and j always advance together, so both index the same position in a and b.
        while (i < minSize) {
            char ca = a.charAt(i);
            char cb = b.charAt(j);

            boolean isDigitA = ca >= '0' && ca <= '9';
            boolean isDigitB = cb >= '0' && cb <= '9';

            // While inside a digit run, the first differing digit is only remembered, because a
            // longer run still wins; for example "a19" vs "a2" records '1'-'2' but "a19" is
            // greater.
            if (inDigitChunk) {
                if (isDigitA && isDigitB) {
                    // remember the first differing digit in the numeric chunk
                    if (digitChunkDiff == 0) {
                        digitChunkDiff = ca - cb;
                    }
                } else {
                    // Example "a19" vs "a2x": at index 2, '9' is a digit and 'x' is not, so a's
                    // number is longer and 1 is returned.
                    if (isDigitA) {
                        // a's number is longer than b's
                        return 1;
                    }
                    if (isDigitB) {
                        // b's number is longer than a's
                        return -1;
                    }
                    // Both runs ended at the same length, so the first differing digit decides;
                    // "x12y" vs "x13y" returns '2'-'3' = -1 at the 'y'.
                    if (digitChunkDiff != 0) {
                        // return based on the first differing digit in numeric chunk
                        return digitChunkDiff;
                    }
                    if (ca != cb) {
                        // return based on first differing character
                        return ca - cb;
                    }
                    // digitChunkDiff is always 0 here, since a non-zero value was returned above,
                    // so the next run starts clean without a reset.
                    inDigitChunk = false;
                }
            } else if (isDigitA && isDigitB) {
                // Records the first digit difference of a new run instead of returning it, so run
                // length can still decide.
                if (digitChunkDiff == 0) {
                    digitChunkDiff = ca - cb;
                }
                inDigitChunk = true;
            } else if (ca != cb) {
                // return based on first differing character
                return ca - cb;
            }

            i++;
            j++;
        }

        // One string ended inside a numeric run. If the longer string's next character is a digit,
        // its number is longer and so greater. Otherwise the first digit difference decides, and
        // with equal digits the longer string is greater.
        if (inDigitChunk) {
            // in a digit chunk, the longer number is greater
            if (aLength > bLength && a.charAt(bLength) >= '0' && a.charAt(bLength) <= '9') {
                return 1;
            }
            if (bLength > aLength && b.charAt(aLength) >= '0' && b.charAt(aLength) <= '9') {
                return -1;
            }
            // Example: "a2" vs "a10" records '2'-'1' but returns -1 earlier because b continues
            // with the digit '0'; "a1" vs "a1x" has no digit difference and returns 2 - 3 = -1.
            return digitChunkDiff != 0 ? digitChunkDiff : aLength - bLength;
        }

        // Outside a digit run, the common prefixes are equal, so the shorter string sorts first;
        // "ab" vs "abc" gives -1.
        return aLength - bLength;
    }
}
