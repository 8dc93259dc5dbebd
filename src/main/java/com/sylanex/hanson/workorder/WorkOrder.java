/*
 * Shows the stored work orders from WorkOrderDB in a ListView backed by WorkOrderAdapter. Users
 * can sort them with a spinner, narrow them with a filter dialog, and search them from the action
 * bar. Tapping a row opens a context menu to update, view the report, archive or, for admins only,
 * delete the order. Startup, applying or clearing a filter, and every return from a started
 * activity all reload mlist from the database, build a new adapter and sort it newest first.
 * onCreateOptionsMenu must assign search before filter() attaches its text watcher.
 */
package com.sylanex.hanson.workorder;

import android.app.AlertDialog;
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
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.sylanex.hanson.R;
import com.sylanex.hanson.parts.HVI_Parts;
import com.sylanex.hanson.parts.PartsAdapter;
import com.sylanex.hanson.parts.PartsDB;
import com.sylanex.hanson.parts.PartsEntry;
import com.sylanex.hanson.parts.PartsList;
import com.sylanex.hanson.util.BaseActivity;
import com.sylanex.hanson.util.SharedValue;
import com.robertlevonyan.views.customfloatingactionbutton.FloatingActionButton;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * <h1> Work Order </h1>
 * <p>
 * This class contain the list of Work Order
 * </p>
 */

public class WorkOrder extends BaseActivity implements
		AdapterView.OnItemClickListener {
    ActionBar actionBar;
    WorkOrderAdapter historyAdapter;
    ListView historyListView;
    /**
     * Reassigned, together with historyAdapter, on each reload, filter or clear.
     */
    List<HVI_Maintenance> mlist;
    /**
     * Set to false when the options menu is built and to true when the search item is selected.
     */
    private boolean mSearchCheck;
    /**
     * Text box inside the action bar SearchView; it stays null until onCreateOptionsMenu runs, and
     * filter() depends on it.
     */
    EditText search;
    TextView emptyText;
    Spinner sp_sorting;
    /**
     * Strip whose background color shows whether a filter from the filter dialog is in effect.
     */
    TextView btn_line;
    Button filter;
    /**
     * Holds the most recent filter dialog; applyFilter and clearFilter dismiss it, so they are
     * only reached through its buttons.
     */
    AlertDialog filterDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maintenance_history);

        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        historyListView = findViewById(R.id.mhistoryView);
        emptyText = findViewById(R.id.empty);
        // The list is loaded once here and sorted newest first, before the saved sort position is
        // applied below.
        WorkOrderDB dbManager = new WorkOrderDB(this);
        mlist = dbManager.getMaintenanceList();
        historyAdapter = new WorkOrderAdapter(this, mlist);
        historyListView.setAdapter(historyAdapter);
        sortByDate();

        // The empty view is attached only when nothing was loaded; otherwise the text is hidden.
        if (mlist.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
            historyListView.setEmptyView(emptyText);

        } else {
            emptyText.setVisibility(View.GONE);
        }

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(WorkOrder.this, CreateWorkOrder.class);
                intent = new Intent(intent);
                // Request code 201; onActivityResult does not check codes and reloads the whole
                // list after any return.
                startActivityForResult(intent, 201);
            }

        });
        registerForContextMenu(historyListView);

        historyListView.setOnItemClickListener(this);
        sp_sorting = findViewById(R.id.sp_sorting);
        SharedValue sv = new SharedValue(WorkOrder.this);
        // Saved spinner position, stored as a string under key sort4 and defaulting to 0 (date); a
        // non-numeric value would make parseInt throw.
        String selected = sv.getValue("sort4", "0");

        int spinnerPostion = Integer.parseInt(selected);
        // The selection is set before the listener below is attached.
        sp_sorting.setSelection(spinnerPostion);

        sp_sorting.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Positions map to sorts: 0 is date newest first, 1 is order number descending, 2
                // is vehicle serial ascending and 3 is total cost ascending; any other position
                // leaves the order unchanged.
                if (i == 0) {
                    sortByDate();
                } else if (i == 1) {
                    sortByWO();

                } else if (i == 2) {
                    sortByVehicle();
                } else if (i == 3) {
                    sortByCost();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        btn_line = findViewById(R.id.btn_line);
        filter = findViewById(R.id.filter);
        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filterDialog();
            }
        });
    }

    /**
     * Builds a new dialog on each call and keeps it in filterDialog so the apply and clear
     * handlers can dismiss it.
     */
    public void filterDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater factory = getLayoutInflater();
        final View filterWoView = factory.inflate(R.layout.filter_dialog_wo, null);
        builder.setView(filterWoView);
        final Spinner sp_Filter = filterWoView.findViewById(R.id.sp_FilterValue);
        Button apply = filterWoView.findViewById(R.id.button_apply);
        Button clear = filterWoView.findViewById(R.id.button_clear);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearFilter();
            }
        });
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Concatenating with an empty string turns the selected item into text, giving
                // "null" when nothing is selected.
                applyFilter(sp_Filter.getSelectedItem() + "");
            }
        });
        filterDialog = builder.create();
        filterDialog.show();
    }

    /**
     * Replaces the list with the rows WorkOrderDB returns for the chosen value, then sorts by date
     * whatever the sort spinner shows.
     */
    private void applyFilter(String select) {
        WorkOrderDB dbManager = new WorkOrderDB(this);
        mlist = dbManager.getMaintenanceFilter(select);
        if (mlist.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText(R.string.no_wo_found);
            historyListView.setEmptyView(emptyText);
        } else {
            emptyText.setVisibility(View.GONE);
        }
        historyAdapter = new WorkOrderAdapter(this, mlist);
        historyListView.setAdapter(historyAdapter);
        sortByDate();
        filterDialog.dismiss();
        // Recolors btn_line to mark the filter as active; clearFilter sets a different color.
        btn_line.setBackgroundColor(Color.parseColor("#7f7fff"));
    }

    /**
     * Reloads the unfiltered list the same way onCreate does, and sets btn_line back to its other
     * color.
     */
    private void clearFilter() {
        WorkOrderDB dbManager = new WorkOrderDB(this);
        mlist = dbManager.getMaintenanceList();
        if (mlist.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
            historyListView.setEmptyView(emptyText);
        } else {
            emptyText.setVisibility(View.GONE);
        }
        historyAdapter = new WorkOrderAdapter(this, mlist);
        historyListView.setAdapter(historyAdapter);
        sortByDate();
        filterDialog.dismiss();
        btn_line.setBackgroundColor(Color.parseColor("#003957"));
    }

    /**
     * The arguments are swapped in the call, so order numbers sort descending; for example, WO10
     * comes before WO9.
     */
    private void sortByWO() {
        historyAdapter.sort(new Comparator<HVI_Maintenance>() {
            @Override
            public int compare(HVI_Maintenance lhs, HVI_Maintenance rhs) {
                String left = lhs.getOrder_no();
                String right = rhs.getOrder_no();
                return naturalCompare(right, left, true);
            }
        });
    }

    /**
     * Vehicle serials sort ascending, ignoring case, with digit runs compared by value.
     */
    private void sortByVehicle() {
        historyAdapter.sort(new Comparator<HVI_Maintenance>() {
            @Override
            public int compare(HVI_Maintenance lhs, HVI_Maintenance rhs) {
                String left = lhs.getVehicleSerial();
                String right = rhs.getVehicleSerial();
                return naturalCompare(left, right, true);
            }
        });
    }

    private void sortByCost() {
        historyAdapter.sort(new Comparator<HVI_Maintenance>() {
            @Override
            public int compare(HVI_Maintenance lhs, HVI_Maintenance rhs) {
                String left = lhs.getTotalCost();
                String right = rhs.getTotalCost();
                try {
                    // Costs compare as numbers when both parse, so "9.5" comes before "10"; if
                    // either fails to parse, the pair falls back to naturalCompare.
                    return Double.compare(Double.parseDouble(left), Double.parseDouble(right));
                } catch (NumberFormatException e) {
                    return naturalCompare(left, right, true);
                }
            }
        });
    }


    /**
     * Sorts rows by created date, newest first, after padding each date string to one parseable
     * format.
     */
    private void sortByDate() {
        try {
            historyAdapter.sort(new Comparator<HVI_Maintenance>() {
                @Override
                public int compare(HVI_Maintenance lhs, HVI_Maintenance rhs) {

                    String left = lhs.getCreatedDate();
                    String right = rhs.getCreatedDate();


                    // Dates are padded to the full dd-MMM-yyyy hh:mm a form. An 11-character date
                    // like 05-Jan-2020 gets " 01:00 PM", a 17-character one like 05-Jan-2020 10:30
                    // gets " PM", and a 10-character one like 5-Jan-2020 gets a leading zero plus
                    // the time. Other lengths are left as they are.
                    if (left.length() == 11) {
                        left += " 01:00 PM";
                    } else if (left.length() == 17) {
                        left += " PM";
                    } else if (left.length() == 10) {
                        left = "0" + left + " 01:00 PM";
                    }

                    if (right.length() == 11) {
                        right += " 01:00 PM";
                    } else if (right.length() == 17) {
                        right += " PM";
                    } else if (right.length() == 10) {
                        right = "0" + right + " 01:00 PM";
                    }

                    try {
                        DateFormat formatter;
                        // Locale.ENGLISH keeps parsing of month abbreviations and AM/PM the same
                        // whatever the device language.
                        formatter = new SimpleDateFormat("dd-MMM-yyyy hh:mm a", Locale.ENGLISH);
                        Date date1 = formatter.parse(left);

                        formatter = new SimpleDateFormat("dd-MMM-yyyy hh:mm a", Locale.ENGLISH);
                        Date date2 = formatter.parse(right);


                        // Comparing date2 to date1 reverses the natural order, which puts the
                        // newest dates first.
                        return date2.compareTo(date1);
                    } catch (ParseException e) {
                        // If either string fails to parse, the padded strings compare as plain
                        // text, also in reverse.
                        return right.compareTo(left);
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A plain tap opens the same context menu a long press would, because the list was
        // registered for context menus.
        openContextMenu(view);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.action);
        // The order argument is what onContextItemSelected dispatches on: 0 is update, 2 is
        // report, 3 is archive and 1 is delete.
        menu.add(0, v.getId(), 0, R.string.update);
        menu.add(0, v.getId(), 2, R.string.view_wo_report);
        menu.add(0, v.getId(), 3, R.string.archive_wo);
        SharedValue sv = new SharedValue(WorkOrder.this);
        // Delete is added only when the stored admin value equals "admin", ignoring case; its
        // order of 1 places it second in the menu.
        if (sv.getValue("admin", "").equalsIgnoreCase("admin")) {
            menu.add(0, v.getId(), 1, R.string.delete);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo();
        // The position is captured now and reused later by the delete confirmation, so it refers
        // to the row that opened the menu.
        final int position = info.position;
        if (item.getOrder() == 0) {
            Intent i = new Intent(this, CreateWorkOrder.class);
            i.putExtra("mId", historyAdapter.getItem(position).getmId());
            // Request code 209 only triggers the same full reload in onActivityResult.
            startActivityForResult(i, 209);
        } else if (item.getOrder() == 3) {
            String id = historyAdapter.getItem(position).getmId();
            archiveWo(id, position);

        } else if (item.getOrder() == 2) {
            String fname = historyAdapter.getItem(position).getPdf_path();
            String blob_path = historyAdapter.getItem(position).getBlob_path();
            // A local PDF that still exists opens directly. Otherwise a blob path longer than 12
            // characters opens in a Custom Tab, and anything else shows pdf_not_available.
            if (fname != null) {
                File file1 = new File(fname);
                if (file1.exists()) {
                    showReport(fname);
                } else {

                    if (blob_path != null && blob_path.length() > 12) {
                        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                        builder.setToolbarColor(ContextCompat.getColor(WorkOrder.this, R.color.colorAccent));
                        builder.addDefaultShareMenuItem();
                        CustomTabsIntent customTabsIntent = builder.build();
                        customTabsIntent.launchUrl(WorkOrder.this, Uri.parse(blob_path));
                    } else {
                        Toast.makeText(WorkOrder.this, R.string.pdf_not_available, Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                // The same Custom Tab fallback as above, used when no local path is stored.
                if (blob_path != null && blob_path.length() > 12) {
                    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                    builder.setToolbarColor(ContextCompat.getColor(WorkOrder.this, R.color.colorAccent));
                    builder.addDefaultShareMenuItem();
                    CustomTabsIntent customTabsIntent = builder.build();
                    customTabsIntent.launchUrl(WorkOrder.this, Uri.parse(blob_path));
                } else {
                    Toast.makeText(WorkOrder.this, R.string.pdf_not_available, Toast.LENGTH_SHORT).show();
                }
            }
        } else if (item.getOrder() == 1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    this);

            builder.setTitle(R.string.delete);
            builder.setMessage(R.string.deleteConfirm);
            builder.setPositiveButton(R.string.ok,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();

                            // The id is read before the row is removed, because afterwards the
                            // position would point at the next row.
                            String id = historyAdapter
                                    .getItem(position).getmId();
                            historyAdapter
                                    .remove(
                                            historyAdapter.getItem(position));
                            historyAdapter.notifyDataSetChanged();
                            WorkOrderDB dbManager = new WorkOrderDB(
                                    WorkOrder.this);
                            // The database row is deleted after the adapter change, and the list
                            // is not reloaded from the database.
                            dbManager.delete(id);
                            Toast.makeText(WorkOrder.this,
                                    R.string.deleted,
                                    Toast.LENGTH_SHORT).show();

                        }
                    });
            builder.setNegativeButton(getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();

                        }
                    });

            builder.create().show();

        } else {

            // Unrecognised orders return false so the item can be handled elsewhere.
            return false;
        }

        return true;
    }

    /**
     * Reloads the record by id, sets its archive field to "1" and saves it, then drops the row
     * from the adapter without a reload; archived orders are reached through the ArchiveWorkOrder
     * screen in the options menu.
     */
    private void archiveWo(String id, int position) {
        WorkOrderDB dbManager = new WorkOrderDB(
                WorkOrder.this);
        HVI_Maintenance order = dbManager.getWoData(id);
        order.setArchive("1");
        dbManager.update(order);
        HVI_Maintenance item = historyAdapter
                .getItem(position);
        historyAdapter
                .remove(item);
        historyAdapter.notifyDataSetChanged();
        Toast.makeText(WorkOrder.this, R.string.done,
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens a local PDF through an ACTION_VIEW intent with a file Uri and type application/pdf.
     */
    protected void showReport(String fname) {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        // Installs a VM policy built from a new builder, replacing the current process policy
        // before the file Uri is sent.
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.detectFileUriExposure();
        }
        if (fname != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(fname)),
                    "application/pdf");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PackageManager manager = getPackageManager();
            // The intent starts only when at least one activity matches, which avoids the
            // ActivityNotFoundException startActivity throws when nothing can handle it; otherwise
            // a viewer-not-found toast is shown.
            List<ResolveInfo> infos = manager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (infos.size() > 0) {
                startActivity(intent);
            } else {
                Toast.makeText(WorkOrder.this,
                        R.string.pdfviewernotfound,
                        Toast.LENGTH_LONG).show();
            }

        } else {
            Toast.makeText(WorkOrder.this, R.string.pdfnotexist,
                    Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Lists parts from PartsDB. With no parts, the OK button opens PartsList; otherwise picking a
     * part opens PartsEntry in update mode for that part's id.
     */
    protected void pickPartsDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                this);

        View customTitle = View.inflate(this, R.layout.dialogheader, null);
        alertDialog.setCustomTitle(customTitle);
        PartsDB dbManager = new PartsDB(this);
        // This local list shadows the field mlist and leaves the work order list untouched.
        final List<HVI_Parts> mlist = dbManager.getPartsList();
        final PartsAdapter adapter = new PartsAdapter(
                this, mlist);
        if (adapter.getCount() == 0) {
            alertDialog.setMessage(R.string.no_parts_available);
            alertDialog.setNegativeButton(R.string.ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent i = new Intent(WorkOrder.this,
                                    PartsList.class);
                            startActivity(i);
                        }
                    });
        } else {
            alertDialog.setAdapter(adapter,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            final int which) {

                            final String id = adapter.getItem(which)
                                    .getmId();

                            Intent intent = new Intent(new Intent(
                                    WorkOrder.this, PartsEntry.class));
                            intent.putExtra("update", "update");
                            intent.putExtra("id", id);
                            // Returning from PartsEntry also triggers the work order reload in
                            // onActivityResult, because request codes are not checked there.
                            startActivityForResult(intent, 201);

                        }
                    });
        }
        alertDialog.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every return, whatever the requestCode or resultCode, reloads the unfiltered list,
        // builds a new adapter and sorts newest first, so an applied filter or non-date sort is
        // not reapplied.
        WorkOrderDB dbManager = new WorkOrderDB(this);
        mlist = dbManager.getMaintenanceList();
        historyAdapter = new WorkOrderAdapter(this, mlist);
        historyListView.setAdapter(historyAdapter);
        sortByDate();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);

        // Shows the archive item from the menu resource and retitles it; it opens archived work
        // orders.
        MenuItem item = menu.findItem(R.id.archive);
        item.setVisible(true);
        item.setTitle(R.string.archive_wo);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                Intent i = new Intent(WorkOrder.this, ArchiveWorkOrder.class);
                startActivityForResult(i, 201);
                // Returning false leaves the item to the framework's normal handling as well.
                return false;
            }
        });

        item = menu.findItem(R.id.menu_search);
        item.setVisible(true);

        SearchView searchView = (SearchView) item.getActionView();
        searchView.setQueryHint(getString(R.string.search));
        // search must be assigned here, before filter() below attaches its watcher to it.
        search = searchView.findViewById(R.id.search_src_text);

        ((EditText) searchView.findViewById(R.id.search_src_text)).setHintTextColor(
                getResources().getColor(R.color.white));
        // Both callbacks return false, so typed text is handled by the TextWatcher from filter()
        // and not by this listener.
        searchView.setOnQueryTextListener(onQuerySearchView);
        filter();
        mSearchCheck = false;

        return true;
    }


    /**
     * Query listener
     */
    private SearchView.OnQueryTextListener onQuerySearchView = new SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextSubmit(String query) {

            return false;
        }

        @Override
        public boolean onQueryTextChange(String query) {
            return false;
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.menu_search:
                // Selecting search only sets the flag, then defers to the superclass.
                mSearchCheck = true;
                break;
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Attaches a TextWatcher that passes each text change to the adapter's filter; the list is
     * also registered for context menus again here, repeating the call in onCreate.
     */
    protected void filter() {
        registerForContextMenu(historyListView);
        historyListView.setTextFilterEnabled(true);
        search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                // A change where fewer characters were inserted than replaced is a deletion. For
                // example, backspacing from "ab" to "a" gives before 1 and count 0, so resetData
                // runs before the shorter query is filtered.
                if (count < before) {
                    historyAdapter.resetData();
                }

                historyAdapter.getFilter().filter(s.toString());

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Compares two strings so that runs of digits are ordered by their
     * numeric value (a longer run of digits is the larger number).
     */
    public static int naturalCompare(String a, String b, boolean nocase) {
        // Both strings must be non-null; lowercasing uses the default locale.
        if (nocase) {
            a = a.toLowerCase();
            b = b.toLowerCase();
        }
        int lengthA = a.length();
        int lengthB = b.length();
        int minLength = Math.min(lengthA, lengthB);
        boolean inNumber = false;
        // first digit difference seen inside the current run of digits
        int numberDiff = 0;

        // Walks both strings in step up to the shorter length; outside digit runs, the first
        // differing character decides.
        for (int i = 0; i < minLength; i++) {
            char ca = a.charAt(i);
            char cb = b.charAt(i);
            boolean digitA = ca >= '0' && ca <= '9';
            boolean digitB = cb >= '0' && cb <= '9';

            // Inside a run, the first differing digit is remembered, not returned, because a
            // longer run outranks it. For a12b against a13b the difference is -1, and it is
            // returned when b ends the run.
            if (inNumber) {
                if (digitA && digitB) {
                    if (numberDiff == 0) {
                        numberDiff = ca - cb;
                    }
                } else {
                    // the longer run of digits wins
                    if (digitA) {
                        // If only one side's run continues, that run is longer and so larger; for
                        // example, a12 against a1b returns 1 at index 2.
                        return 1;
                    }
                    if (digitB) {
                        return -1;
                    }
                    if (numberDiff != 0) {
                        return numberDiff;
                    }
                    if (ca != cb) {
                        return ca - cb;
                    }
                    // Equal runs followed by equal characters return to normal comparison;
                    // numberDiff is zero here, so the next run starts fresh.
                    inNumber = false;
                }
            } else if (digitA && digitB) {
                if (numberDiff == 0) {
                    numberDiff = ca - cb;
                }
                inNumber = true;
            } else if (ca != cb) {
                return ca - cb;
            }
        }

        // The loop ended inside a run, and the string whose digits continue past the shorter
        // length is larger. For WO9 against WO10, 9 meets 1, then the second string has another
        // digit, so the result is -1; otherwise the remembered digit difference decides.
        if (inNumber) {
            if (lengthA > lengthB && a.charAt(lengthB) >= '0' && a.charAt(lengthB) <= '9') {
                return 1;
            }
            if (lengthB > lengthA && b.charAt(lengthA) >= '0' && b.charAt(lengthA) <= '9') {
                return -1;
            }
            return numberDiff;
        }
        // With no pending difference, the shorter string, equal up to its length, sorts first.
        return lengthA - lengthB;
    }
}
