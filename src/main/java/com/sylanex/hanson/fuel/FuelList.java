/*
 * Shows the fuel log entries stored in FuelDB as a list, lets the user sort and text-filter them,
 * and opens FuelEntry to add or edit one. Entries flow from FuelDB.getFuelList into mlist and then
 * into a FuelAdapter. Sorting, filtering and deleting all act on that adapter, and each return
 * from FuelEntry (request 201) rebuilds the adapter from the database and applies the chosen sort
 * again. When the activity is started with the extra "select" set to "select", a tap returns the
 * entry's id with result code 302 instead of opening the Update/Delete context menu.
 */
package com.sylanex.hanson.fuel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.sylanex.hanson.R;
import com.sylanex.hanson.util.BaseActivity;
import com.sylanex.hanson.util.SharedValue;
import com.robertlevonyan.views.customfloatingactionbutton.FloatingActionButton;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FuelList extends BaseActivity {

    /**
     * Backing list given to the adapter. Each reload in onActivityResult replaces it with a fresh
     * list instead of clearing it.
     */
    List<HVI_Fuel_Log> mlist;
    ListView fuelListView;
    /**
     * Current adapter. Sorts, context actions and the search TextWatcher all read this field when
     * they run, so replacing it sends all of them to the new adapter.
     */
    FuelAdapter fuelAdapter;
    String userEmail;
    private boolean mSearchCheck;

    Spinner sp_sorting;
    /**
     * Text box inside the action bar SearchView. It stays null until onCreateOptionsMenu assigns
     * it, so filter() must not run before that.
     */
    EditText search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.fuel_list);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        /**
         * user email
         */
        SharedPreferences mSharedPref = getSharedPreferences("HVI", MODE_PRIVATE);
        // Null when nothing has been saved under "userEmail".
        userEmail = mSharedPref.getString("userEmail", null);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent();
                i.putExtra("update", "Add");
                Intent addNew = new Intent(i).setClass(FuelList.this, FuelEntry.class);
                // Request code 201 is shared with the Update action, so onActivityResult reloads
                // the list after either one.
                startActivityForResult(addNew, 201);
            }
        });

        fuelListView = findViewById(R.id.fuelListView);

        //populating list
        FuelDB fuelDB = new FuelDB(this);
        mlist = fuelDB.getFuelList();

        // With no rows, the "empty" TextView is shown and set as the list's empty view; otherwise
        // it is hidden.
        if (mlist.size() == 0) {
            TextView empty = findViewById(R.id.empty);
            empty.setVisibility(View.VISIBLE);
            fuelListView.setEmptyView(empty);
        } else {
            TextView empty = findViewById(R.id.empty);
            empty.setVisibility(View.GONE);
        }

        fuelAdapter = new FuelAdapter(this, mlist);
        fuelListView.setAdapter(fuelAdapter);
        registerForContextMenu(fuelListView);
        fuelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Select mode comes from the intent that launched this activity, so it applies to
                // every tap for the activity's whole life.
                String setValueTo = getIntent().getStringExtra("select");
                if (setValueTo != null && setValueTo.equals("select")) {
                    // Position i indexes the adapter's current items, which may be sorted and
                    // filtered, not mlist.
                    HVI_Fuel_Log clickId = fuelAdapter.getItem(i);
                    String id = clickId.getmId();

                    Intent data = new Intent();
                    data.putExtra("id", id);
                    setResult(302, data);
                    finish();
                } else {
                    openContextMenu(view);
                }
            }
        });

        sp_sorting = findViewById(R.id.sp_sorting);
        SharedValue sv = new SharedValue(this);
        // The saved sort choice is stored as text under "sort8" and defaults to position 0 (by
        // date). A stored value that is not an integer makes parseInt throw.
        sp_sorting.setSelection(Integer.parseInt(sv.getValue("sort8", "0")));
        sp_sorting.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions 0 to 4 select date, vehicle number, vehicle name, quantity and cost.
                // Any other position leaves the order as it is.
                if (i == 0) {
                    sortByDate();
                } else if (i == 1) {
                    sortByNumber();
                } else if (i == 2) {
                    sortByName();
                } else if (i == 3) {
                    sortByQuantity();
                } else if (i == 4) {
                    sortByCost();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    //using natural sort
    private void sortByNumber() {
        // Ignores case and compares digit runs by value, so "AB9" sorts before "AB12".
        fuelAdapter.sort(new Comparator<HVI_Fuel_Log>() {
            @Override
            public int compare(HVI_Fuel_Log fuel1, HVI_Fuel_Log fuel2) {
                return naturalCompare(fuel1.getVehicle_number(), fuel2.getVehicle_number(), true);
            }
        });
    }

    private void sortByName() {
        fuelAdapter.sort(new Comparator<HVI_Fuel_Log>() {
            @Override
            public int compare(HVI_Fuel_Log fuel1, HVI_Fuel_Log fuel2) {
                return naturalCompare(fuel1.getVehicle_name(), fuel2.getVehicle_name(), true);
            }
        });
    }

    private void sortByQuantity() {
        fuelAdapter.sort(new Comparator<HVI_Fuel_Log>() {
            @Override
            public int compare(HVI_Fuel_Log fuel1, HVI_Fuel_Log fuel2) {
                // Quantity and cost are strings. They are compared as numbers when both parse,
                // and otherwise by their digit runs.
                return compareAmounts(fuel1.getFuel_qty(), fuel2.getFuel_qty());
            }
        });
    }

    private void sortByCost() {
        fuelAdapter.sort(new Comparator<HVI_Fuel_Log>() {
            @Override
            public int compare(HVI_Fuel_Log fuel1, HVI_Fuel_Log fuel2) {
                return compareAmounts(fuel1.getFuel_cost(), fuel2.getFuel_cost());
            }
        });
    }

    /**
     * Example: "9.5" and " 10 " are trimmed and parse to 9.5 and 10, so Double.compare returns -1
     * and 9.5 sorts first. "10 L" fails to parse, so that pair goes to naturalCompare.
     */
    private static int compareAmounts(String s1, String s2) {
        try {
            return Double.compare(Double.parseDouble(s1.trim()), Double.parseDouble(s2.trim()));
        } catch (NumberFormatException e) {
            return naturalCompare(s1, s2, true);
        }
    }

    private void sortByDate() {

        // Orders newest first. Each date is padded to one full pattern, parsed, and then compared
        // with the arguments swapped.
        fuelAdapter.sort(new Comparator<HVI_Fuel_Log>() {
            @Override
            public int compare(HVI_Fuel_Log fuel1, HVI_Fuel_Log fuel2) {

                String s1 = fuel1.getFuel_date(), s2 = fuel2.getFuel_date();

                // Pads the three lengths handled here to the 20-character form "10-Jan-2017 01:00
                // PM". A date with no time gets 01:00 PM, a 17-character date and time gets PM,
                // and a 10-character date gets a leading zero. Strings of any other length are
                // left as they are.
                if (s1.length() == 11) // 10-Jan-2017
                {
                    s1 = s1 + " 01:00 PM";
                } else if (s1.length() == 17) // 10-Jan-2017 08:50
                {
                    s1 = s1 + " PM";
                } else if (s1.length() == 10) // 7-Jan-2017
                {
                    s1 = "0" + s1 + " 01:00 PM";
                }

                if (s2.length() == 11) // 10-Jan-2017
                {
                    s2 = s2 + " 01:00 PM";
                } else if (s2.length() == 17) // 10-Jan-2017 08:50
                {
                    s2 = s2 + " PM";
                } else if (s2.length() == 10) // 7-Jan-2017
                {
                    s2 = "0" + s2 + " 01:00 PM";
                }

                try {
                    // Locale.ENGLISH lets month names such as "Jan" and the AM/PM marker parse
                    // whatever the device language is.
                    DateFormat format = new SimpleDateFormat("dd-MMM-yyyy hh:mm a", Locale.ENGLISH);
                    Date date1 = format.parse(s1);
                    Date date2 = format.parse(s2);
                    // date2 is compared against date1, which gives descending order, latest fill
                    // first.
                    return date2.compareTo(date1);

                } catch (ParseException p) {
                    // If either string fails to parse, both are compared as plain text, still in
                    // descending order.
                    return (s2.compareTo(s1));
                }
            }
        });
    }

    //compares s1 & s2 treating runs of digits as numbers;
    //returns a positive value if s1 sorts after s2, negative if before, 0 if equal
    public static int naturalCompare(String s1, String s2, boolean ignoreCase) {
        if (ignoreCase) {
            // toLowerCase uses the default locale.
            s1 = s1.toLowerCase();
            s2 = s2.toLowerCase();
        }

        int s1Length = s1.length();
        int s2Length = s2.length();

        char c1 = '\0';
        char c2 = '\0';
        // bothDigits means the previous position held a digit in both strings. bias records the
        // first digit difference inside the current shared digit run, and it decides the result
        // when both runs end at the same position.
        boolean bothDigits = false;
        int bias = 0;

        int minLength = Math.min(s1Length, s2Length);
        for (int i = 0; i < minLength; i++) {
            c1 = s1.charAt(i);
            c2 = s2.charAt(i);

            // 48 to 57 are the character codes of '0' to '9'.
            boolean s1Digit = 48 <= c1 && c1 <= 57;
            boolean s2Digit = 48 <= c2 && c2 <= 57;

            if (bothDigits) {
                // A digit run has ended on at least one side. The side still in digits has the
                // longer number, so it sorts after the other.
                if (!s1Digit || !s2Digit) {
                    if (s1Digit) {
                        return 1;
                    }
                    if (s2Digit) {
                        return -1;
                    }
                    // Both runs ended together, so the first differing digit decides. Example:
                    // "a12x" against "a13x" gives bias '2'-'3' = -1, which is returned at 'x'.
                    if (bias != 0) {
                        return bias;
                    }
                    if (c1 != c2) {
                        return c1 - c2;
                    }
                    bothDigits = false;
                } else if (bias == 0) {
                    // Only the first difference is kept, because with equal-length runs it is the
                    // most significant digit.
                    bias = c1 - c2;
                }
            } else {
                if (s1Digit && s2Digit) {
                    bothDigits = true;
                    if (bias == 0) {
                        bias = c1 - c2;
                    }
                } else if (c1 != c2) {
                    return c1 - c2;
                }
            }
        }

        if (bothDigits) {
            // A digit run still open in the longer string means that number has more digits.
            // Example: "a12" against "a9" sets bias to '1'-'9' = -8, but s1's next character '2'
            // is a digit, so 1 is returned.
            if (s1Length > s2Length && 48 <= s1.charAt(s2Length) && s1.charAt(s2Length) <= 57) {
                return 1;
            } else if (s2Length > s1Length && 48 <= s2.charAt(s1Length) && s2.charAt(s1Length) <= 57) {
                return -1;
            }
            return bias;
        } else {
            // Otherwise the string that is shorter but matched so far sorts first, and equal
            // strings give 0.
            return s1Length - s2Length;
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.action);
        // Both items use the list view's id as their item id, so onContextItemSelected tells them
        // apart by title.
        menu.add(Menu.NONE, v.getId(), 0, R.string.update);

        SharedValue sv = new SharedValue(FuelList.this);
        // The default is "" when nothing is stored, so no Delete item is shown.
        String check = sv.getValue("admin", "");

        // Only admins get the Delete entry.
        if (check.equalsIgnoreCase("admin")) {
            menu.add(Menu.NONE, v.getId(), 1, R.string.delete);
        }

    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // Indexes the adapter's current items, which may be sorted and filtered.
        final int listPosition = info.position;

        if (item.getTitle().toString().equals(getString(R.string.update))) {
            HVI_Fuel_Log clickId = fuelAdapter.getItem(listPosition);
            String id = clickId.getmId();

            Intent i = new Intent();
            i.putExtra("update", "update");
            Intent updateInt = new Intent(i).setClass(FuelList.this, FuelEntry.class);
            updateInt.putExtra("id", id);
            startActivityForResult(updateInt, 201);

        } else if (item.getTitle().toString().equals(getString(R.string.delete))) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.delete);
            builder.setMessage(R.string.deleteConfirm);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {

                    dialog.dismiss();

                    FuelDB fDB = new FuelDB(FuelList.this);
                    // The row is deleted from the database before it is removed from the adapter.
                    // Both calls look up the item at listPosition, and after the remove that
                    // position would point at a different entry.
                    fDB.delete(fuelAdapter.getItem(listPosition).getmId());
                    fuelAdapter.remove(fuelAdapter.getItem(listPosition));
                    fuelAdapter.notifyDataSetChanged();
                    Toast.makeText(FuelList.this, R.string.deleted, Toast.LENGTH_SHORT).show();

                }
            });
            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();

        } else {
            // Items not added by onCreateContextMenu are left for others to handle.
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The list is reloaded from the database whatever the resultCode is. A new adapter
        // replaces the filtered one, and it is sorted by the spinner's current choice.
        if (requestCode == 201) {
            FuelDB fuelDB = new FuelDB(this);
            mlist = fuelDB.getFuelList();
            fuelAdapter = new FuelAdapter(FuelList.this, mlist);
            fuelListView.setAdapter(fuelAdapter);
            fuelAdapter.notifyDataSetChanged();
            // Rebuilds the options menu, which runs onCreateOptionsMenu and filter() again.
            supportInvalidateOptionsMenu();

            // The new adapter holds entries in database order, so the spinner listener is called
            // directly to sort them by the current selection. That listener does not use the null
            // view.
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

        MenuItem search = menu.findItem(R.id.menu_search);
        search.setVisible(true);

        SearchView sv = (SearchView) search.getActionView();

        sv.setQueryHint(getResources().getString(R.string.search));
        this.search = sv.findViewById(R.id.search_src_text);
        EditText theTextArea = sv.findViewById(R.id.search_src_text);
        // Makes the hint readable in white.
        theTextArea.setHintTextColor(getResources().getColor(R.color.white));

        sv.setOnQueryTextListener(onQuerySearchView);
        // filter() needs this.search, so it is called only after the lookup above.
        filter();
        mSearchCheck = false;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Closes the activity and then runs the default back handling.
                finish();
                onBackPressed();
                return true;

            case R.id.menu_search:
                mSearchCheck = true;
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Both callbacks return false, which leaves the SearchView to its default behaviour. The
     * actual filtering is done by the TextWatcher in filter().
     */
    private SearchView.OnQueryTextListener onQuerySearchView = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            return false;
        }
    };

    protected void filter() {
        registerForContextMenu(fuelListView);
        fuelListView.setTextFilterEnabled(true);
        search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // count < before means characters were removed. Example: deleting one character
                // from "die" gives before 1 and count 0, so resetData runs before "di" is
                // filtered.
                if (count < before) {
                    fuelAdapter.resetData();
                }
                fuelAdapter.getFilter().filter(s.toString());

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
