/*
 * Lists stored vehicles from VehicleDB and lets the user sort them with a spinner, narrow them by
 * one field and value chosen in a dialog, or search them by text through the adapter's filter.
 * Tapping a row does one of two things. When the activity was started with the "select" extra, the
 * tap returns the vehicle id to the caller. Otherwise it opens a context menu to view, change
 * status, edit, see inspection history or delete. mlist and vehicleAdapter are shared by all these
 * paths; each reload replaces both and gives the list view the new adapter. filter1 and filter2
 * remember the last applied field and value so the dialog can show them again.
 */
package com.sylanex.hanson.vehicle;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.sylanex.hanson.R;
import com.sylanex.hanson.dashboard.History;
import com.sylanex.hanson.userprofile.HVI_UserProfile;
import com.sylanex.hanson.userprofile.UserDB;
import com.sylanex.hanson.util.BaseActivity;
import com.sylanex.hanson.util.SharedValue;
import com.robertlevonyan.views.customfloatingactionbutton.FloatingActionButton;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The activity itself is the list's row click listener; onCreate, applyFilter and clearFilter each
 * register it again after installing a new adapter.
 */
public class VehicleList extends BaseActivity implements AdapterView.OnItemClickListener {
    TextView btn_line;
    VehicleAdapter vehicleAdapter;
    LinearLayout layout;
    /**
     * Holds the vehicles behind the current adapter. Each database reload reassigns it, and
     * statusUpdate copies the record it changes from this list by index.
     */
    List<HVI_VehiclesInv> mlist;
    ListView vehicleListView;
    String vehicle_name;
    String dir;
    SharedValue shared;
    AlertDialog.Builder dialogBuilder;
    AlertDialog statusDialog;
    AlertDialog filterDialog;
    EditText search;
    private boolean mSearchCheck;
    Button filter;
    Spinner sp_sorting;
    String userEmail;
    /**
     * Field name and value of the last applied filter, compared against the dialog's spinner items
     * to preselect them. onCreate replaces these empty defaults before the dialog can open.
     */
    String filter1 = "";
    String filter2 = "";
    String plan_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.vehicle_list);
        shared = new SharedValue(VehicleList.this);
        vehicle_name = shared.getValue("vehicle_name", getString(R.string.Vehicle)) + " ";
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);
        String select = getIntent().getStringExtra("select");
        // Only the exact extra value "select" switches to pick mode; the same check in onItemClick
        // decides whether a tap returns a result.
        if (select != null && select.equals("select")) {
            ab.setTitle(R.string.select_vehicle);
        }
        userEmail = shared.getValue("userEmail", null);
        plan_name = shared.getValue("plan_name", "Free");

        dialogBuilder = new AlertDialog.Builder(this);

        FloatingActionButton add = findViewById(R.id.fab);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(new Intent(VehicleList.this, AddUpdateVehicle.class));
                intent.putExtra("update", "Add");
                // Request code 201 is what onActivityResult checks to reload the list after
                // adding.
                startActivityForResult(intent, 201);
            }
        });
        layout = findViewById(R.id.layout);
        vehicleListView = findViewById(R.id.vehicleList);
        // Vehicle pictures live in a fixed folder under external storage; mkdirs also creates any
        // missing parent folders.
        dir = Environment.getExternalStorageDirectory() + "/Heavy Vehicle Inspection/Vehicle Pictures";
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();

        }
        // A VehicleDB is opened for each use in this class; here it loads every vehicle for the
        // first display.
        VehicleDB db = new VehicleDB(this);
        mlist = db.getVehicleList();

        // With no vehicles, the empty text view is shown and set as the list's empty view;
        // otherwise it is hidden.
        if (mlist.size() == 0) {
            TextView empty = findViewById(R.id.empty);
            empty.setVisibility(View.VISIBLE);
            vehicleListView.setEmptyView(empty);
        } else {
            TextView empty = findViewById(R.id.empty);
            empty.setVisibility(View.GONE);
        }

        vehicleAdapter = new VehicleAdapter(VehicleList.this, mlist);
        vehicleListView.setAdapter(vehicleAdapter);
        vehicleListView.setOnItemClickListener(this);

        sp_sorting = findViewById(R.id.sp_sorting);
        // The stored sort choice is kept as a string under "sort2" and parsed back to a spinner
        // index; a non-numeric value would make parseInt throw NumberFormatException.
        sp_sorting.setSelection(Integer.parseInt(shared.getValue("sort2", "0")));
        sp_sorting.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Spinner positions 0 to 4 map to date, serial number, name, category and meter;
                // any other position leaves the order unchanged.
                if (position == 0) {
                    sortByDate();

                } else if (position == 1) {
                    sortBySerialNo();

                } else if (position == 2) {
                    sortByName();

                } else if (position == 3) {
                    sortByCategory();
                } else if (position == 4) {
                    sortByMeter();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // applyFilter and clearFilter switch btn_line's background colour to show whether a filter
        // is active.
        btn_line = findViewById(R.id.btn_line);
        filter = findViewById(R.id.filter);
        filter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                filterDialog();

            }
        });

        // These defaults only preselect the filter dialog; nothing is filtered until its apply
        // button is pressed.
        filter1 = getString(R.string.MaintenancePriority);
        filter2 = getString(R.string.Emergency);

    }

    private void sortBySerialNo() {

        // Sorts ascending by serial using naturalCompare with case ignored, so embedded numbers
        // sort by value: "SN2" comes before "SN10".
        vehicleAdapter.sort(new Comparator<HVI_VehiclesInv>() {

            @Override
            public int compare(HVI_VehiclesInv o1, HVI_VehiclesInv o2) {
                return naturalCompare(o1.getVehicleSerial(), o2.getVehicleSerial(), true);
            }
        });
    }

    private void sortByName() {

        // Sorts ascending by name, case ignored, with digit runs compared numerically by
        // naturalCompare.
        vehicleAdapter.sort(new Comparator<HVI_VehiclesInv>() {

            @Override
            public int compare(HVI_VehiclesInv o1, HVI_VehiclesInv o2) {
                return naturalCompare(o1.getVehicleName(), o2.getVehicleName(), true);
            }
        });
    }

    private void sortByCategory() {

        // Sorts ascending by category in the same way.
        vehicleAdapter.sort(new Comparator<HVI_VehiclesInv>() {

            @Override
            public int compare(HVI_VehiclesInv o1, HVI_VehiclesInv o2) {
                return naturalCompare(o1.getVehicle_categoty(), o2.getVehicle_categoty(), true);
            }
        });
    }

    private void sortByDate() {
        // Sorts newest first. Each created date is padded to the full "dd-MMM-yyyy hh:mm a" form
        // before parsing, and o2 is compared to o1 to reverse the order.
        vehicleAdapter.sort(new Comparator<HVI_VehiclesInv>() {
            @Override
            public int compare(HVI_VehiclesInv o1, HVI_VehiclesInv o2) {

                String d1 = o1.getCreatedDate();
                String d2 = o2.getCreatedDate();

                // An 11-character value is a date with a two-digit day and no time, which gets a
                // fixed 01:00 PM. A 17-character value is a date plus "hh:mm" without the marker,
                // which gets PM. A 10-character value has a one-digit day, which gets a leading
                // zero and the fixed time. Other lengths are parsed as they are.
                if (d1.length() == 11)
                    d1 = d1 + " 01:00 PM";
                else if (d1.length() == 17)
                    d1 = d1 + " PM";
                else if (d1.length() == 10)
                    d1 = "0" + d1 + " 01:00 PM";

                if (d2.length() == 11)
                    d2 = d2 + " 01:00 PM";
                else if (d2.length() == 17)
                    d2 = d2 + " PM";
                else if (d2.length() == 10)
                    d2 = "0" + d2 + " 01:00 PM";
                try {
                    // Locale.ENGLISH lets the three-letter month names parse whatever the device
                    // language is.
                    DateFormat format = new SimpleDateFormat("dd-MMM-yyyy hh:mm a", Locale.ENGLISH);
                    Date o1date = format.parse(d1);
                    Date o2date = format.parse(d2);
                    return o2date.compareTo(o1date);
                } catch (ParseException e) {
                    // If either string still fails to parse, the padded strings are compared as
                    // text, also in reverse.
                    return d2.compareTo(d1);
                }
            }
        });
    }

    private void sortByMeter() {

        vehicleAdapter.sort(new Comparator<HVI_VehiclesInv>() {
            @Override
            public int compare(HVI_VehiclesInv o1, HVI_VehiclesInv o2) {

                String d1 = o1.getVehicle_meter();

                // The arguments are swapped so the highest meter reading comes first. For example,
                // "1200" sorts before "900" because naturalCompare ranks a longer digit run as
                // larger.
                return naturalCompare(o2.getVehicle_meter(), d1, true);
            }
        });
    }

    //Compare string both alphabet and numeric string
    public static int naturalCompare(String a, String b, boolean ignoreCase) {
        // When ignoreCase is set, both strings are lower-cased first, so "Truck" and "truck"
        // compare as equal and return 0.
        if (ignoreCase) {
            a = a.toLowerCase();
            b = b.toLowerCase();
        }

        // Walks both strings in step. index is 1 while inside a run of digits common to both, and
        // bias keeps the first digit difference in that run; bias decides the order only if both
        // runs turn out the same length.
        int lengthA = a.length();
        int lengthB = b.length();
        int index = 0;
        int bias = 0;

        for (int i = 0; i < Math.min(lengthA, lengthB); i++) {
            char charA = a.charAt(i);
            char charB = b.charAt(i);

            boolean digitA = (charA >= '0' && charA <= '9');
            boolean digitB = (charB >= '0' && charB <= '9');

            // Inside a digit run, the side whose run continues has more digits and so the larger
            // number. Once both runs end, a pending bias is returned; otherwise ordinary
            // characters are compared and the run state is cleared.
            if (index != 0) {
                if (digitA && digitB) {
                    if (bias == 0) {
                        bias = charA - charB;
                    }
                } else {
                    if (digitA) {
                        return +1;
                    } else if (digitB) {
                        return -1;
                    } else if (bias != 0) {
                        return bias;
                    } else if (charA != charB) {
                        return charA - charB;
                    }

                    index = 0;
                }
            } else {
                // Outside a run, two digits start one; any other pair returns at the first
                // differing character, by char code.
                if (digitA && digitB) {
                    index = 1;
                    if (bias == 0) {
                        bias = charA - charB;
                    }
                } else {
                    if (charA != charB) {
                        return charA - charB;
                    }
                }
            }
        }

        // At the end of the shorter string, a run still continuing in the longer one makes it
        // larger. For "item2" against "item10", the letters match and '2' against '1' sets bias to
        // 1. The loop stops after five characters, and the sixth character of "item10" is a digit,
        // so the result is -1.
        if (index != 0) {
            if (lengthA > lengthB
                    && a.charAt(lengthB) >= '0' && a.charAt(lengthB) <= '9') {
                return +1;
            } else if (lengthB > lengthA
                    && b.charAt(lengthA) >= '0' && b.charAt(lengthA) <= '9') {
                return -1;
            } else {
                return bias;
            }
        } else {
            // Outside a run, a string that is a prefix of the other sorts first, and equal strings
            // give 0.
            return lengthA - lengthB;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> a, View v, int position, long id) {

        // In pick mode the tapped vehicle's id goes back under "id" with result code 301 and the
        // activity closes. Otherwise the list is registered for context menus and the menu is
        // opened for the tapped row.
        String select = getIntent().getStringExtra("select");
        if (select != null && select.equals("select")) {
            String vehicleId = vehicleAdapter.getItem(position).getmId();
            Intent returnIntent = new Intent();
            returnIntent.putExtra("id", vehicleId);
            setResult(301, returnIntent);
            finish();
        } else {
            registerForContextMenu(vehicleListView);
            openContextMenu(v);
        }
    }

    @Override

    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Every item uses the row view's id, so onContextItemSelected tells the items apart by
        // title. The order values place delete, when present, before inspection history.
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.action);
        menu.add(Menu.NONE, v.getId(), 0, R.string.view);
        menu.add(Menu.NONE, v.getId(), 1, R.string.Status);
        menu.add(Menu.NONE, v.getId(), 2, R.string.update);
        menu.add(Menu.NONE, v.getId(), 4, R.string.InspectionHistory);
        SharedValue shared = new SharedValue(VehicleList.this);
        // Delete is offered only when the stored role equals "admin", case ignored.
        String admin = shared.getValue("admin", "");
        if (admin.equalsIgnoreCase("admin"))
            menu.add(Menu.NONE, v.getId(), 3, R.string.delete);

    }


    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // position is final so the delete dialog's OK handler can use it after this method
        // returns.
        final int position = info.position;
        // Items are matched by their visible title against the same string resources used to build
        // the menu; an unmatched item returns false so it is passed on.
        if (item.getTitle().toString().equals(getString(R.string.update))) {
            String vehicleId = vehicleAdapter.getItem(position).getmId();
            Intent intent = new Intent(new Intent(VehicleList.this, AddUpdateVehicle.class));
            intent.putExtra("update", "update");
            intent.putExtra("id", vehicleId);
            // Request code 201 makes onActivityResult reload the list after editing.
            startActivityForResult(intent, 201);
        } else if (item.getTitle().toString().equals(getString(R.string.Status))) {
            String vehicleId = vehicleAdapter.getItem(position).getmId();
            // statusDialogBox gets the adapter position and converts it to an index into mlist
            // itself.
            statusDialogBox(position);
        } else if (item.getTitle().toString().equals(getString(R.string.view))) {
            String vehicleId = vehicleAdapter.getItem(position).getmId();
            Intent intent = new Intent(new Intent(VehicleList.this, VehicleView.class));
            intent.putExtra("update", "view");
            intent.putExtra("id", vehicleId);
            startActivity(intent);
        } else if (item.getTitle().toString().equals(getString(R.string.InspectionHistory))) {
            // History receives the serial, name and status plus sender "vehicle", not the vehicle
            // id.
            Intent intent = new Intent(VehicleList.this, History.class);
            String vehicleSerial = vehicleAdapter.getItem(position).getVehicleSerial();
            String vehicleName = vehicleAdapter.getItem(position).getVehicleName();
            String vehicleStatus = vehicleAdapter.getItem(position).getStatus();
            intent.putExtra("vehicleSerial", vehicleSerial);
            intent.putExtra("vehicleName", vehicleName);
            intent.putExtra("vehicleStatus", vehicleStatus);
            intent.putExtra("sender", "vehicle");
            startActivity(intent);
        } else if (item.getTitle().toString().equals(getString(R.string.delete))) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(VehicleList.this);
            dialog.setTitle(R.string.delete);
            dialog.setMessage(R.string.deleteConfirm);
            dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The row is first deleted from the database by id, then the same adapter item
                    // is removed so the list matches without a reload.
                    VehicleDB db = new VehicleDB(VehicleList.this);
                    db.delete(vehicleAdapter.getItem(position).getmId());
                    vehicleAdapter.remove(vehicleAdapter.getItem(position));
                    vehicleAdapter.notifyDataSetChanged();
                    Toast.makeText(VehicleList.this, R.string.deleted, Toast.LENGTH_SHORT).show();

                }
            });
            dialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog alert = dialog.create();
            alert.show();
        } else {
            return false;
        }
        return true;

    }

    public void filterDialog() {
        AlertDialog.Builder dialogBuilder;
        dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.filter_dialog, null);
        dialogBuilder.setView(dialogView);

        // sp_Filter chooses the field and sp_FilterValue the value; the value spinner lists
        // statuses when the field is the Status string and priorities otherwise.
        final Spinner sp_Filter = dialogView.findViewById(R.id.sp_Filter);
        final Spinner sp_FilterValue = dialogView.findViewById(R.id.sp_FilterValue);
        Button button_apply = dialogView.findViewById(R.id.button_apply);
        Button button_clear = dialogView.findViewById(R.id.button_clear);


        String[] filterArray = this.getResources().getStringArray(R.array.filter);
        String[] status = this.getResources().getStringArray(R.array.status);
        String[] statusArray = this.getResources().getStringArray(R.array.priority);
        // The previous field and value are preselected from filter1 and filter2 through their
        // index in the resource arrays.
        sp_Filter.setSelection(Arrays.asList(filterArray).indexOf(filter1));
        if (filter1.trim().equals(getString(R.string.Status))) {
            ArrayAdapter adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, status);
            sp_FilterValue.setAdapter(adapter);
            sp_FilterValue.setSelection(Arrays.asList(status).indexOf(filter2.trim()));
        } else {
            sp_FilterValue.setSelection(Arrays.asList(statusArray).indexOf(filter2.trim()));
        }

        sp_Filter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Changing the field swaps the value spinner's adapter, which drops its current
                // selection.
                if (sp_Filter.getSelectedItem().equals(getString(R.string.Status))) {
                    ArrayAdapter adapter = new ArrayAdapter<String>(VehicleList.this, android.R.layout.simple_spinner_dropdown_item, getResources().getStringArray(R.array.status));
                    sp_FilterValue.setAdapter(adapter);
                } else {
                    ArrayAdapter adapter = new ArrayAdapter<String>(VehicleList.this, android.R.layout.simple_spinner_dropdown_item, getResources().getStringArray(R.array.priority));
                    sp_FilterValue.setAdapter(adapter);
                }
                // The last applied value is selected again when its field is shown.
                if (sp_Filter.getSelectedItem().equals(filter1)) {
                    int restored = ((ArrayAdapter) sp_FilterValue.getAdapter()).getPosition(filter2.trim());
                    if (restored >= 0) {
                        sp_FilterValue.setSelection(restored);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Clearing reloads every vehicle but leaves filter1 and filter2 unchanged, so the dialog
        // still preselects the last applied choice.
        button_clear.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearFilter();
            }
        });

        button_apply.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice is stored before applyFilter runs so the next dialog opens on it.
                filter1 = sp_Filter.getSelectedItem() + "";
                filter2 = sp_FilterValue.getSelectedItem() + "";
                // applyFilter takes the value first and the field name second.
                applyFilter(sp_FilterValue.getSelectedItem() + "", sp_Filter.getSelectedItem() + "");
            }
        });

        filterDialog = dialogBuilder.create();
        filterDialog.show();
    }

    private void applyFilter(String st, String fieldName) {

        VehicleDB db = new VehicleDB(this);
        // The query result replaces mlist; an empty result shows the "no vehicle found" text as
        // the list's empty view.
        mlist = db.getVehicleFilter(st, fieldName);

        if (mlist.size() == 0) {
            TextView empty = findViewById(R.id.empty);
            empty.setText(getString(R.string.NoVehicleFound));
            empty.setVisibility(View.VISIBLE);
            vehicleListView.setEmptyView(empty);
        } else {
            TextView empty = findViewById(R.id.empty);
            empty.setVisibility(View.GONE);
        }

        // A new adapter is built for the filtered list and always sorted newest first, whatever
        // the sort spinner shows.
        vehicleAdapter = new VehicleAdapter(VehicleList.this, mlist);
        vehicleListView.setAdapter(vehicleAdapter);
        vehicleListView.setOnItemClickListener(this);
        sortByDate();

        // applyFilter and clearFilter are reached only from the filter dialog's buttons, so
        // filterDialog is set by then.
        filterDialog.dismiss();
        btn_line.setBackgroundColor(Color.parseColor("#7f7fff"));//Color of selected filter
    }

    private void clearFilter() {
        VehicleDB db = new VehicleDB(this);
        mlist = db.getVehicleList();

        if (mlist.size() == 0) {
            TextView empty = findViewById(R.id.empty);
            empty.setVisibility(View.VISIBLE);
            vehicleListView.setEmptyView(empty);
        } else {
            TextView empty = findViewById(R.id.empty);
            empty.setVisibility(View.GONE);
        }

        // Same rebuild as in applyFilter, sorted newest first regardless of the spinner.
        vehicleAdapter = new VehicleAdapter(VehicleList.this, mlist);
        vehicleListView.setAdapter(vehicleAdapter);
        vehicleListView.setOnItemClickListener(this);
        sortByDate();

        filterDialog.dismiss();
        btn_line.setBackgroundColor(Color.parseColor("#003957"));//Color of not sellected filter
    }

    public void statusDialogBox(final int position) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.vehicle_status_dialog, null);
        dialogBuilder.setView(dialogView);

        final Spinner sp_status = dialogView.findViewById(R.id.sp_status);

        Button button_apply = dialogView.findViewById(R.id.button_apply);
        button_apply.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinner's status is applied to the record found by looking up the tapped
                // adapter item in mlist, because statusUpdate reads from mlist by index.
                statusUpdate(mlist.indexOf(vehicleAdapter.getItem(position)), sp_status.getSelectedItem() + "");
            }
        });

        statusDialog = dialogBuilder.create();
        statusDialog.show();
    }

    protected void statusUpdate(int position, String status) {

        // updateBy stays empty when no user profile is stored. An "employee" role takes the
        // inspector name saved in shared values; any other role takes the first profile's
        // inspector name.
        String updateBy = "";
        UserDB db1 = new UserDB(this);
        List<HVI_UserProfile> list2 = db1.getUserProfileList();
        if (list2.size() != 0) {
            SharedValue shared = new SharedValue(this);
            String admin = shared.getValue("admin", "");
            if (admin.equalsIgnoreCase("employee"))
                updateBy = shared.getValue("inspector", "");
            else
                updateBy = list2.get(0).getInspector_name();

        }

        // A new record is filled with every field of the stored one, so only status, modified date
        // and modifier change. "" + value turns a null field into the text "null".
        HVI_VehiclesInv hvi = new HVI_VehiclesInv();

        Calendar cal = Calendar.getInstance();
        // The modified date uses the date-only form that sortByDate pads to 01:00 PM; this
        // formatter uses the default locale for month names.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
        String updatedDate = sdf.format(cal.getTime());

        hvi.setmId("" + mlist.get(position).getmId());
        hvi.setUser_email("" + mlist.get(position).getUser_email());
        hvi.setVehicle_categoty("" + mlist.get(position).getVehicle_categoty());
        hvi.setVehicleName("" + mlist.get(position).getVehicleName());
        hvi.setVehicle_meter("" + mlist.get(position).getVehicle_meter());
        hvi.setVehicleSerial("" + mlist.get(position).getVehicleSerial());
        hvi.setVehicleModal("" + mlist.get(position).getVehicleModal());
        hvi.setVehicle_vin("" + mlist.get(position).getVehicle_vin());
        hvi.setVehicleOertaor("" + mlist.get(position).getVehicleOertaor());
        hvi.setImgurl("" + mlist.get(position).getImgurl());
        hvi.setMode("" + mlist.get(position).getMode());
        hvi.setAsset_value("" + mlist.get(position).getAsset_value());
        hvi.setPurchase_date("" + mlist.get(position).getPurchase_date());
        hvi.setWarrantyExpDate("" + mlist.get(position).getWarrantyExpDate());
        hvi.setMaintenancePriority("" + mlist.get(position).getMaintenancePriority());
        hvi.setCreatedDate("" + mlist.get(position).getCreatedDate());
        hvi.setModifiedDate("" + updatedDate);
        hvi.setCreatedBy("" + mlist.get(position).getCreatedBy());
        hvi.setModifiedBy("" + updateBy);
        hvi.setStatus("" + status);
        VehicleDB vdb = new VehicleDB(this);
        vdb.update(hvi);
        // After the database update the dialog closes. All vehicles are then reloaded in database
        // order, with no sort and no filter applied.
        statusDialog.dismiss();

        VehicleDB db = new VehicleDB(this);
        mlist = db.getVehicleList();//getall

        vehicleAdapter = new VehicleAdapter(VehicleList.this, mlist);
        vehicleListView.setAdapter(vehicleAdapter);
        vehicleAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any return from add or update reloads all vehicles, whatever the result code. This drops
        // an applied filter and sorts by the spinner's current choice.
        if (requestCode == 201) {
            VehicleDB db = new VehicleDB(VehicleList.this);
            mlist = db.getVehicleList();
            vehicleAdapter = new VehicleAdapter(VehicleList.this, mlist);
            vehicleListView.setAdapter(vehicleAdapter);
            vehicleAdapter.notifyDataSetChanged();

            // Rebuilding the options menu runs onCreateOptionsMenu again, which attaches the
            // search watcher to the new search field.
            supportInvalidateOptionsMenu();
            // Calling the sort listener directly re-applies the spinner's current sort to the new
            // adapter; the listener never reads the view argument, so null is passed.
            sp_sorting.getOnItemSelectedListener().onItemSelected(sp_sorting, null, sp_sorting.getSelectedItemPosition(), 0);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu, menu);
        MenuItem searchItem = menu.findItem(R.id.menu_search);
        searchItem.setVisible(true);

        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint(getResources().getString(R.string.search));

        // The SearchView's inner text field is kept in search because filter() attaches its
        // TextWatcher there.
        search = searchView.findViewById(android.support.v7.appcompat.R.id.search_src_text);
        EditText searchPlate = searchView.findViewById(android.support.v7.appcompat.R.id.search_src_text);
        searchPlate.setHintTextColor(getResources().getColor(R.color.white));

        searchView.setOnQueryTextListener(onQuerySearchView);

        // filter() must run after search is assigned, since it dereferences it.
        filter();

        mSearchCheck = false;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // Home closes the activity; other items, including search after it sets mSearchCheck,
            // go to the superclass.
            case android.R.id.home:
                finish();
                onBackPressed();
                return true;

            case R.id.menu_search:
                mSearchCheck = true;
        }

        return super.onOptionsItemSelected(item);
    }

    private SearchView.OnQueryTextListener onQuerySearchView = new SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextSubmit(String query) {
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            if (mSearchCheck) {
            }
            return false;
        }
    };

    protected void filter() {
        // Each text change filters the current adapter with the whole search text.
        vehicleListView.setTextFilterEnabled(true);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // When characters are deleted, count is smaller than before, so resetData is
                // called before filtering again. For example, going from "ab" to "a" gives before
                // 1 and count 0.
                if (count < before) {
                    vehicleAdapter.resetData();
                }
                vehicleAdapter.getFilter().filter(s.toString());

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });
    }

}
