/*
 * Shows daily inspection records from DailyDB in a list that can be sorted with a spinner and
 * filtered through the action bar search field. Tapping a row either returns the row's id to the
 * caller (picker mode) or opens a context menu whose actions are told apart only by item order:
 * view report, start inspection, submit final report, and delete. Starting an inspection or
 * submitting a report launches Step1 or FinalReportSubmit with request code 201, and
 * onActivityResult then reloads the list and sorts it by date. naturalCompare orders report
 * numbers, vehicle numbers and names so that embedded digit runs compare by numeric value.
 */
package com.sylanex.hanson.daily_inspection;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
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

public class DailyInspectionActivity extends AppCompatActivity {
    ListView dailyListView;
    DailyListAdapter dailyAdapter;
    /**
     * Backing list handed to the adapter; onActivityResult replaces it with a fresh query when
     * request code 201 returns.
     */
    List<HVI_DailyInspection> mlist;
    /**
     * Edit field inside the action bar SearchView; it is assigned in onCreateOptionsMenu and must
     * be set before filter() runs, because filter() attaches its watcher to it.
     */
    EditText search;
    Spinner sp_sorting;
    String userEmail;

    /**
     * Set to true when the search menu item is selected, and reset to false each time the options
     * menu is built.
     */
    private boolean mSearchCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daily_list);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);
        SharedPreferences sh = getSharedPreferences("HVI", Context.MODE_PRIVATE);
        // Holds null when the "HVI" preferences have no "userEmail" entry.
        userEmail = sh.getString("userEmail", null);

        FloatingActionButton fab = findViewById(R.id.fab);

        fab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Every launch of Step1 in this class is preceded by a deleteTable call on
                // DailyInspectionDB, here for a new record marked with update="new".
                new DailyInspectionDB(DailyInspectionActivity.this).deleteTable();
                Intent intent = new Intent(DailyInspectionActivity.this, Step1.class);
                intent.putExtra("update", "new");
                startActivity(intent);
            }
        });

        dailyListView = findViewById(R.id.dailyListView);
        DailyDB sq = new DailyDB(this);

        SharedValue shareValue = new SharedValue(this);
        // A role value of "employee" (any case) loads the operator list; any other value,
        // including the "null" default when the key is unset, loads the full list.
        // onActivityResult repeats this same choice.
        if (shareValue.getValue("admin", "null").equalsIgnoreCase("employee")) {
            mlist = sq.getdailyListOperator();
        } else {
            mlist = sq.getdailyList();
        }

        // The empty view is shown and registered only when the list is empty at creation;
        // otherwise it is hidden.
        if (mlist.size() == 0) {
            TextView emptyText = findViewById(R.id.empty);
            emptyText.setVisibility(View.VISIBLE);
            dailyListView.setEmptyView(emptyText);
        } else {
            TextView emptyText = findViewById(R.id.empty);
            emptyText.setVisibility(View.GONE);
        }
        Calendar c = Calendar.getInstance();
        String day = c.get(Calendar.DAY_OF_WEEK) - 1 + "";
        dailyAdapter = new DailyListAdapter(DailyInspectionActivity.this, mlist);

        dailyListView.setAdapter(dailyAdapter);

        registerForContextMenu(dailyListView);

        dailyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                // When the caller passed select="select", the activity acts as a picker: a tap
                // returns the row's mId under "id" with result code 302 and closes. Otherwise the
                // tap opens the same context menu that a long press shows.
                String select = getIntent().getStringExtra("select");
                if (select != null && select.equals("select")) {
                    String mID = dailyAdapter.getItem(position).getmId();
                    Intent intent = new Intent();
                    intent.putExtra("id", mID);
                    setResult(302, intent);
                    finish();
                } else {
                    openContextMenu(view);
                }


            }
        });

        sp_sorting = findViewById(R.id.sp_sorting);
        // Restores the spinner position from the shared value "sort7", default "0"; the value must
        // parse as an int or parseInt throws.
        sp_sorting.setSelection(Integer.parseInt(shareValue.getValue("sort7", "0")));
        sp_sorting.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Positions 0 to 3 map to date, report number, serial number and vehicle name; any
                // other position leaves the order unchanged.
                if (position == 0) {
                    sortByDate();
                } else if (position == 1) {
                    sortByReport();
                } else if (position == 2) {
                    sortBySerialNo();
                } else if (position == 3) {
                    sortByName();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Sorts newest first, because each compare returns the second date compared with the first.
     */
    private void sortByDate() {
        try {
            dailyAdapter.sort(new Comparator<HVI_DailyInspection>() {
                public int compare(HVI_DailyInspection o1, HVI_DailyInspection o2) {
                    String date1 = o1.getCreated_date();
                    String date2 = o2.getCreated_date();

                    // If either date is null, both are replaced with the same fixed text, so the
                    // pair compares as equal and keeps no meaningful order.
                    if (date1 == null) {
                        date1 = "20-Sep-2018 01:00 PM";
                        date2 = "20-Sep-2018 01:00 PM";
                    }
                    if (date2 == null) {
                        date1 = "20-Sep-2018 01:00 PM";
                        date2 = "20-Sep-2018 01:00 PM";
                    }

                    // Shorter stored forms are padded to the full "dd-MMM-yyyy hh:mm a" shape: 11
                    // characters (date only) gets a time appended, 17 characters (date and hh:mm)
                    // gets " PM", and 10 characters (single-digit day) gets a leading zero plus a
                    // time. A 20-character value is left as it is.
                    if (date1.length() == 11) {
                        date1 = date1 + " 01:00 PM";
                    } else if (date1.length() == 17) {
                        date1 = date1 + " PM";
                    } else if (date1.length() == 10) {
                        date1 = "0" + date1 + " 01:00 PM";
                    }

                    if (date2.length() == 11) {
                        date2 = date2 + " 01:00 PM";
                    } else if (date2.length() == 17) {
                        date2 = date2 + " PM";
                    } else if (date2.length() == 10) {
                        date2 = "0" + date2 + " 01:00 PM";
                    }

                    try {
                        // The English locale is required for the three-letter month names to parse
                        // on devices set to other languages.
                        DateFormat df = new SimpleDateFormat("dd-MMM-yyyy hh:mm a", Locale.ENGLISH);
                        Date date = df.parse(date1);
                        Date date22 = df.parse(date2);
                        return date22.compareTo(date);
                    } catch (ParseException e) {

                        // Falls back to reversed plain string order when either value still fails
                        // to parse.
                        return date2.compareTo(date1);
                    }
                }
            });
        } catch (Exception ex) {

        }
    }

    private void sortByReport() {
        dailyAdapter.sort(new Comparator<HVI_DailyInspection>() {
            @Override
            public int compare(HVI_DailyInspection o1, HVI_DailyInspection o2) {
                String id1 = o1.getReport_number();
                String id2 = o2.getReport_number();
                // The arguments are swapped so report numbers come out in descending natural
                // order. Both values must be non-null, because naturalCompare lowercases them.
                return naturalCompare(id2, id1, true);

            }
        });
    }

    private void sortBySerialNo() {
        dailyAdapter.sort(new Comparator<HVI_DailyInspection>() {
            @Override
            public int compare(HVI_DailyInspection o1, HVI_DailyInspection o2) {
                String vehicle_number1 = o1.getVehicle_number();
                String vehicle_number2 = o2.getVehicle_number();

                // Ascending natural order; a null vehicle number would make naturalCompare throw.
                return naturalCompare(vehicle_number1, vehicle_number2, true);
            }
        });
    }

    private void sortByName() {
        dailyAdapter.sort(new Comparator<HVI_DailyInspection>() {
            @Override
            public int compare(HVI_DailyInspection o1, HVI_DailyInspection o2) {

                String name1 = o1.getVehicleName();
                String name2 = o2.getVehicleName();

                // Ascending natural order by vehicle name, ignoring case; names must be non-null.
                return naturalCompare(name1, name2, true);
            }
        });
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.choose_action);
        // Every item shares the row view's id, so onContextItemSelected tells them apart only by
        // the order argument: 0 starts the inspection, 1 submits the final report, 2 views the
        // report and 3 deletes. The group ids play no part in that dispatch.
        MenuItem startReport = menu.add(1, v.getId(), 0, R.string.start_today_inspection);
        MenuItem finalReportSubmit = menu.add(2, v.getId(), 1, R.string.final_report_submit);
        MenuItem viewReport = menu.add(0, v.getId(), 2, R.string.view_report);
        SharedValue shardValue = new SharedValue(this);
        // The delete item is added only when the role value equals "admin", ignoring case.
        if (shardValue.getValue("admin", "").equalsIgnoreCase("admin")) {
            MenuItem delete = menu.add(3, v.getId(), 3, R.string.delete);
        }

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The menu info carries the adapter position of the row the menu was opened for.
        int position = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;
        // View report. A record with a null submitted flag has no report yet, so a dialog explains
        // this and the handler stops. Otherwise a local file that exists is opened as a PDF, and
        // failing that the blob URL is opened in a Custom Tab.
        if (item.getOrder() == 2) {
            String details = dailyAdapter.getItem(position).getFile_path();
            String blob = dailyAdapter.getItem(position).getBlob_path();

            if (dailyAdapter.getItem(position).getSubmited() == null) {

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.pdf_report_will_generate_after);
                builder.setIcon(R.drawable.ic_failed_alert);
                builder.setTitle(R.string.alert);
                builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.show();

                return true;
            }

            if (details != null) {
                File f = new File(details);

                if (f.exists()) {
                    showReport(details);
                } else {
                    // The blob URL is launched only when it is longer than 12 characters; a
                    // shorter or null value gives the "not available" toast.
                    if (blob != null && blob.length() > 12) {


                        CustomTabsIntent.Builder tabBuilder = new CustomTabsIntent.Builder();
                        tabBuilder.setToolbarColor(ContextCompat.getColor(this, R.color.colorAccent));
                        tabBuilder.addDefaultShareMenuItem();
                        CustomTabsIntent savedTabs = tabBuilder.build();
                        savedTabs.launchUrl(this, Uri.parse(blob));
                    } else {
                        Toast.makeText(this, R.string.pdf_not_available, Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                if (blob != null && blob.length() > 12) {


                    CustomTabsIntent.Builder tabBuilder = new CustomTabsIntent.Builder();
                    tabBuilder.setToolbarColor(ContextCompat.getColor(this, R.color.colorAccent));
                    tabBuilder.addDefaultShareMenuItem();
                    CustomTabsIntent savedTabs = tabBuilder.build();
                    savedTabs.launchUrl(this, Uri.parse(blob));
                } else {
                    Toast.makeText(this, R.string.pdf_not_available, Toast.LENGTH_SHORT).show();
                }
            }
        } else if (item.getOrder() == 1) {
            String id = dailyAdapter.getItem(position).getmId();
            String submited = dailyAdapter.getItem(position).getSubmited();
            if (submited != null) {
                if (submited.equalsIgnoreCase("1")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(R.string.final_report_has_been_submitted);
                    builder.setIcon(R.drawable.ic_failed_alert);
                    builder.setTitle(R.string.alert);
                    builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alert = builder.show();
                } else {
                    Intent a = new Intent(new Intent(DailyInspectionActivity.this, FinalReportSubmit.class));
                    a.putExtra("id", id);
                    startActivityForResult(a, 201);
                }
            } else {
                Intent a = new Intent(new Intent(DailyInspectionActivity.this, FinalReportSubmit.class));
                a.putExtra("id", id);
                startActivityForResult(a, 201);
            }
        } else if (item.getOrder() == 0) {
            String id = dailyAdapter.getItem(position).getmId();
            String submited = dailyAdapter.getItem(position).getSubmited();
            if (submited != null) {
                if (submited.equalsIgnoreCase("1")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(R.string.final_report_has_been_submitted);
                    builder.setIcon(R.drawable.ic_failed_alert);
                    builder.setTitle(R.string.alert);
                    builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alert = builder.show();
                } else {
                    new DailyInspectionDB(this).deleteTable();
                    dayAlert(id);
                }
            } else {
                new DailyInspectionDB(this).deleteTable();
                dayAlert(id);
            }
        } else if (item.getOrder() == 3) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle(R.string.delete);
            dialog.setMessage(R.string.deleteConfirm);
            dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    DailyDB pdb = new DailyDB(DailyInspectionActivity.this);
                    pdb.delete(dailyAdapter.getItem(position).getmId());

                    dailyAdapter.remove(dailyAdapter.getItem(position));
                    dailyAdapter.notifyDataSetChanged();

                    Toast.makeText(DailyInspectionActivity.this, R.string.deleted, Toast.LENGTH_SHORT).show();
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

    /**
     * Builds an ACTION_VIEW intent for the file with the PDF MIME type and starts it only if some
     * activity matches it. This avoids the exception startActivity throws when no handler exists,
     * and shows a toast instead.
     */
    protected void showReport(String details) {
        if (details != null) {

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(details)), "application/pdf");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            final PackageManager packageManager = getPackageManager();
            List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (list.size() > 0) {
                startActivity(intent);
            } else {
                Toast.makeText(this, R.string.pdfviewernotfound, Toast.LENGTH_LONG).show();

            }
        } else {
            Toast.makeText(this, R.string.pdfnotexist, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Launches Step1 in update mode for the record, with a warning first when today is already
     * listed in the record's daily_day. If no record matches the id, nothing happens.
     */
    private void dayAlert(String mID) {
        DailyDB sq = new DailyDB(DailyInspectionActivity.this);
        List<HVI_DailyInspection> mlistCheck = sq.getDailyDataByID(mID);
        if (mlistCheck.size() > 0) {
            // daily_day holds day numbers separated by one or more '^'; for example "1^^3" splits
            // into "1" and "3".
            List<String> dailyList = Arrays.asList(mlistCheck.get(0).getDaily_day().split("\\^+"));
            Calendar calendar = Calendar.getInstance();
            String weekDayName = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.ENGLISH);
            // Today's number is DAY_OF_WEEK minus one, so Sunday is "0" and Saturday is "6". On a
            // Wednesday DAY_OF_WEEK is 4, giving "3", which matches the example above and triggers
            // the dialog.
            String day = calendar.get(Calendar.DAY_OF_WEEK) - 1 + "";
            if (dailyList.contains(day)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(DailyInspectionActivity.this);
                // The weekday name is the long English name, so it stays English whatever the
                // device language.
                builder.setMessage(weekDayName + " " + getString(R.string.inspection_has_been_done_already));
                builder.setIcon(R.drawable.ic_failed_alert);
                builder.setTitle(R.string.alert);
                // Proceeding clears the DailyInspectionDB table again and opens Step1 for the same
                // id, exactly as the direct path below does.
                builder.setPositiveButton(getString(R.string.proceed), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        new DailyInspectionDB(DailyInspectionActivity.this).deleteTable();
                        Intent a = new Intent(new Intent(DailyInspectionActivity.this, Step1.class));
                        a.putExtra("update", "update");
                        a.putExtra("id", mID);
                        startActivityForResult(a, 201);

                    }
                });
                builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                AlertDialog alert = builder.show();
            } else {
                Intent a = new Intent(new Intent(DailyInspectionActivity.this, Step1.class));
                a.putExtra("update", "update");
                a.putExtra("id", mID);
                startActivityForResult(a, 201);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code for request 201 triggers a reload with the same role rule as onCreate. A
        // new adapter replaces the old one, so earlier filtering is dropped, and the list is
        // sorted by date whatever the spinner shows.
        if (requestCode == 201) {
            DailyDB sq = new DailyDB(this);
            SharedValue shareValue = new SharedValue(this);
            if (shareValue.getValue("admin", "null").equalsIgnoreCase("employee")) {
                mlist = sq.getdailyListOperator();
            } else {
                mlist = sq.getdailyList();
            }
            dailyAdapter = new DailyListAdapter(DailyInspectionActivity.this, mlist);
            dailyListView.setAdapter(dailyAdapter);
            dailyAdapter.notifyDataSetChanged();
            // Invalidating the options menu runs onCreateOptionsMenu again, which rebinds the
            // search field and attaches a new watcher through filter().
            supportInvalidateOptionsMenu();
            sortByDate();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The search field is found by the support library's search_src_text id, which must be
        // read before filter() is called.
        getMenuInflater().inflate(R.menu.menu, menu);
        final MenuItem item = menu.findItem(R.id.menu_search);

        item.setVisible(true);
        final SearchView actionView = (SearchView) item.getActionView();
        actionView.setQueryHint(getResources().getString(R.string.search));
        search = actionView.findViewById(R.id.search_src_text);
        ((EditText) actionView.findViewById(R.id.search_src_text)).setHintTextColor(getResources().getColor(R.color.white));
        actionView.setOnQueryTextListener(onQuerySearchView);
        filter();
        mSearchCheck = false;
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // Home finishes the activity and then also runs the back-press handling.
            case android.R.id.home:
                finish();
                onBackPressed();
                return true;
            case R.id.menu_search:

                // Marks that search was chosen and falls through to the superclass handling.
                mSearchCheck = true;
                break;


        }
        return super.onOptionsItemSelected(menuItem);
    }

    // SearchView we are using
    private android.support.v7.widget.SearchView.OnQueryTextListener onQuerySearchView = new android.support.v7.widget.SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextChange(String newText) {

            // Both branches are empty; returning false leaves query handling to the SearchView's
            // default behaviour.
            if (mSearchCheck) {

            } else {
            }
            return false;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            return false;
        }
    };

    /**
     * Hooks list filtering to the search field. Each text change filters the adapter with the
     * whole current text.
     */
    protected void filter() {
        registerForContextMenu(dailyListView);
        dailyListView.setTextFilterEnabled(true);
        search.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // A change that removes more characters than it adds, such as "ab" becoming "a"
                // (before 1, count 0) or three selected characters replaced by one, resets the
                // data before filtering again.
                if (count < before) {
                    // We're deleting char so we need to reset the adapter data
                    dailyAdapter.resetData();
                }

                dailyAdapter.getFilter().filter(s.toString());
            }
        });
    }

    /**
     * Compares character by character. When both strings reach a run of digits, the first
     * differing digit pair is kept as numberPadding. A run that ends in one string while the other
     * still has digits makes the longer run greater; otherwise the kept digit difference decides.
     * Inputs must be non-null.
     */
    public static int naturalCompare(String a, String b, final boolean ignoreCase) {
        if (ignoreCase) {
            // Lowercasing uses the default locale, so case folding follows the device language.
            a = a.toLowerCase();
            b = b.toLowerCase();
        }

        // this block looks at characters in both strings sequentially
        int aLength = a.length();
        int bLength = b.length();
        int minSize = Math.min(aLength, bLength);

        int numberPadding = 0;
        boolean inNumber = false;
        for (int i = 0; i < minSize; i++) {
            char charA = a.charAt(i);
            char charB = b.charAt(i);

            boolean isDigitA = (charA >= '0' && charA <= '9');
            boolean isDigitB = (charB >= '0' && charB <= '9');

            if (inNumber) {
                if (isDigitA && isDigitB) {
                    // both chars are digits, so add the right delta onto our final num padding if we haven't already
                    if (numberPadding == 0) numberPadding = charA - charB;
                } else if (isDigitA) {
                    // a is bigger since it's still a digit but b isn't
                    return 1;
                } else if (isDigitB) {
                    // b is bigger since it's still a digit but a isn't
                    return -1;
                } else if (numberPadding != 0) {
                    // neither are digits so we're done with this number, return the padding diff
                    return numberPadding;
                } else {
                    // neither are digits so we're done with this number, neither were padded differently, so return normal delta
                    if (charA != charB) {
                        return charA - charB;
                    } else {
                        inNumber = false;
                    }
                }
            } else {
                if (isDigitA && isDigitB) {
                    // For example "a9" against "a10": index 1 pairs '9' with '1', opening a number
                    // with numberPadding 8.
                    inNumber = true;
                    if (numberPadding == 0) numberPadding = charA - charB;
                } else if (charA != charB) {
                    return charA - charB;
                }
            }
        }
        // Continuing the example, the loop ends inside a number and b still has the digit '0' at
        // index 2, so the result is -1 and "a9" sorts before "a10". For "x12" against "x13" the
        // lengths are equal, so numberPadding -1 is returned.
        if (inNumber) {
            // we landed on a number
            if (aLength > bLength && a.charAt(bLength) >= '0' && a.charAt(bLength) <= '9') { // if a is bigger and the next char is still a number
                return 1;
            } else if (bLength > aLength && b.charAt(aLength) >= '0' && b.charAt(aLength) <= '9') { // if b is bigger and the next char is still a number
                return -1;
            } else {
                return numberPadding;
            }
        }

        // When every compared character matched outside a number, the shorter string sorts first.
        return aLength - bLength;
    }
}
