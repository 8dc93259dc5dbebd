/*
 * Shows the parts stored by PartsDB in a ListView through PartsAdapter, where the user can sort,
 * search, add, update and, with admin rights, delete them. Adding and updating open PartsEntry
 * with request code 201, and on return the whole list is reloaded and re-sorted by the spinner's
 * current position. When started with the extra "select" equal to "select", tapping a row sends
 * that part's id back with result code 302 and closes the screen instead of opening the context
 * menu. The spinner position chooses one of five comparators, and the search box exists only after
 * onCreateOptionsMenu has run and called filter().
 */
package com.sylanex.hanson.parts;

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
import android.view.MenuInflater;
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

public class PartsList extends BaseActivity {

    ListView partsListView;
    String userEmail;
    List<HVI_Parts> mlist;
    PartsAdapter partsAdapter;
    Spinner sp_sorting;
    private boolean mSearchCheck;
    EditText search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.parts_list);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        String select = getIntent().getStringExtra("select");
        if (select != null && select.equals("select")) {
            actionBar.setTitle(R.string.select_parts);
        }
        SharedPreferences sharedPreferences = getSharedPreferences("HVI", MODE_PRIVATE);
        userEmail = sharedPreferences.getString("userEmail", null);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(new Intent(PartsList.this, PartsEntry.class));
                intent.putExtra("update", "Add");
                startActivityForResult(intent, 201);
            }
        });

        partsListView = findViewById(R.id.partsListView);
        // mlist is the list handed to PartsAdapter, and sorting, deleting and filtering all go
        // through the adapter.
        mlist = new PartsDB(this).getPartsList();
        // The empty view is attached only when the list is empty at creation; a list that empties
        // later through deletes keeps no empty view.
        if (mlist.size() == 0) {
            TextView emptyTxt = findViewById(R.id.empty);
            emptyTxt.setVisibility(View.VISIBLE);
            partsListView.setEmptyView(emptyTxt);
        } else {
            TextView emptyTxt = findViewById(R.id.empty);
            emptyTxt.setVisibility(View.GONE);
        }
        partsAdapter = new PartsAdapter(this, mlist);
        partsListView.setAdapter(partsAdapter);
        registerForContextMenu(partsListView);
        partsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The extra is read again on each tap, so the same intent decides between select
                // mode and edit mode.
                String select = getIntent().getStringExtra("select");
                if (select != null && select.equals("select")) {
                    String uId = partsAdapter.getItem(position).getmId();
                    Intent intent = new Intent();
                    intent.putExtra("id", uId);
                    // 302 is the result code the caller receives along with the chosen part's id.
                    setResult(302, intent);
                    finish();
                } else {
                    openContextMenu(view);
                }


            }

        });
        sp_sorting = findViewById(R.id.sp_sorting);
        SharedValue sharedValue = new SharedValue(this);
        // The stored "sort3" value is a spinner position as text, and the default "4" selects the
        // date sort; a value that is not an integer makes parseInt throw.
        sp_sorting.setSelection(Integer.parseInt(sharedValue.getValue("sort3", "4")));
        sp_sorting.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                // Positions 0 to 4 map to number, name, quantity, cost and date, so this order
                // must match the spinner's entries; any other position leaves the list as it is.
                if (position == 0) {
                    sortByNumber();
                } else if (position == 1) {
                    sortByName();
                } else if (position == 2) {
                    sortByQuantity();
                } else if (position == 3) {
                    sortByCost();
                } else if (position == 4) {
                    sortByDate();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }

        });

    }

    private void sortByNumber() {

        partsAdapter.sort(new Comparator<HVI_Parts>() {
            @Override
            public int compare(HVI_Parts lhs, HVI_Parts rhs) {
                return naturalCompare(lhs.getItem_number(), rhs.getItem_number(), true);
            }
        });
    }

    private void sortByName() {

        partsAdapter.sort(new Comparator<HVI_Parts>() {
            public int compare(HVI_Parts lhs, HVI_Parts rhs) {
                return naturalCompare(lhs.getItem_name(), rhs.getItem_name(), true);
            }
        });
    }

    private void sortByQuantity() {
        partsAdapter.sort(new Comparator<HVI_Parts>() {
            public int compare(HVI_Parts lhs, HVI_Parts rhs) {
                return compareAmounts(lhs.getQuantity(), rhs.getQuantity());
            }
        });
    }

    private void sortByCost() {
        partsAdapter.sort(new Comparator<HVI_Parts>() {
            public int compare(HVI_Parts lhs, HVI_Parts rhs) {
                return compareAmounts(lhs.getAmount(), rhs.getAmount());
            }
        });
    }

    /**
     * Both values are parsed as doubles and compared numerically, so "2.5" sorts before "10"; if
     * either one fails to parse, both raw strings go through naturalCompare instead.
     */
    private static int compareAmounts(String a, String b) {
        try {
            return Double.compare(Double.parseDouble(a.trim()), Double.parseDouble(b.trim()));
        } catch (NumberFormatException e) {
            return naturalCompare(a, b, true);
        }
    }

    /**
     * Sorts newest first by created date, padding the shorter date strings so that all of them fit
     * the single pattern "dd-MMM-yyyy hh:mm a".
     */
    private void sortByDate() {
        partsAdapter.sort(new Comparator<HVI_Parts>() {
            public int compare(HVI_Parts lhs, HVI_Parts rhs) {
                String lhsDate = lhs.getCreated_date();
                String rhsDate = rhs.getCreated_date();

                // Length 11 fits "dd-MMM-yyyy" with no time and gets 01:00 PM appended, length 17
                // has a time but no AM/PM marker and gets PM, and length 10 is taken as a
                // one-digit day, so it gets a leading zero plus 01:00 PM.
                if (lhsDate.length() == 11) {
                    lhsDate = lhsDate + " 01:00 PM";
                } else if (lhsDate.length() == 17) {
                    lhsDate = lhsDate + " PM";
                } else if (lhsDate.length() == 10) {
                    lhsDate = "0" + lhsDate + " 01:00 PM";
                }

                if (rhsDate.length() == 11) {
                    rhsDate = rhsDate + " 01:00 PM";
                } else if (rhsDate.length() == 17) {
                    rhsDate = rhsDate + " PM";
                } else if (rhsDate.length() == 10) {
                    rhsDate = "0" + rhsDate + " 01:00 PM";
                }
                try {
                    DateFormat df = new SimpleDateFormat("dd-MMM-yyyy hh:mm a", Locale.ENGLISH);
                    Date lhsDateObject = df.parse(lhsDate);
                    Date hrsDateObject = df.parse(rhsDate);
                    // The right date is compared to the left one, which gives descending order.
                    return hrsDateObject.compareTo(lhsDateObject);

                } catch (ParseException e) {
                    // When either string still fails to parse, the padded strings are compared as
                    // text, also in reverse.
                    return rhsDate.compareTo(lhsDate);
                }

            }
        });
    }

    /**
     * Compares strings so that runs of digits act like numbers: a longer digit run counts as
     * larger, and runs of equal length are decided by their first differing digit. Other
     * characters compare by char value, and when no difference is found the shorter string comes
     * first. For "a10" against "a9", 'a' matches, then '1' and '9' set lastDigitCheck to -8, the
     * loop stops at index 2, and a still has the digit '0' there, so the result is 1 and "a10"
     * sorts after "a9".
     */
    public static int naturalCompare(String a, String b, boolean ignoreCase) {
        // Lowercasing uses the default locale and happens before any length is taken.
        if (ignoreCase) {
            a = a.toLowerCase();
            b = b.toLowerCase();
        }

        int aLength = a.length();
        int bLength = b.length();
        boolean checkDigits = false;
        // Holds the difference of the first unequal digit pair in the current run, and 0 while the
        // run is still equal.
        int lastDigitCheck = 0;

        for (int i = 0; i < Math.min(aLength, bLength); i++) {
            char aChar = a.charAt(i);
            char bChar = b.charAt(i);
            boolean aDigit = aChar >= '0' && aChar <= '9';
            boolean bDigit = bChar >= '0' && bChar <= '9';

            if (checkDigits) {
                if (aDigit && bDigit) {
                    if (lastDigitCheck == 0)
                        lastDigitCheck = aChar - bChar;
                } else if (aDigit) {
                    return 1;
                } else if (bDigit) {
                    return -1;
                } else if (lastDigitCheck != 0) {
                    return lastDigitCheck;
                } else if (aChar != bChar) {
                    return aChar - bChar;
                } else {
                    // The run matched exactly and the same non-digit follows, so normal character
                    // comparison resumes with lastDigitCheck still 0.
                    checkDigits = false;
                }
            } else {
                if (aDigit && bDigit) {
                    if (lastDigitCheck == 0)
                        lastDigitCheck = aChar - bChar;
                    checkDigits = true;
                } else if (aChar != bChar) {
                    return aChar - bChar;
                }
            }
        }

        // If the loop ended inside a digit run, a string whose run goes on past the shorter length
        // holds the larger number; otherwise the first digit difference is returned, so "12"
        // against "13" gives -1.
        if (checkDigits) {
            if (aLength > bLength && a.charAt(bLength) >= '0' && a.charAt(bLength) <= '9')
                return 1;
            else if (bLength > aLength && b.charAt(aLength) >= '0' && b.charAt(aLength) <= '9')
                return -1;
            return lastDigitCheck;
        } else {
            return aLength - bLength;
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.action);
        // Both items share the view's id as item id, so onContextItemSelected tells them apart by
        // title.
        menu.add(0, v.getId(), 0, R.string.update);
        SharedValue sharedValue = new SharedValue(this);
        // The delete entry is offered only when the stored "admin" value equals "admin", ignoring
        // case.
        if (sharedValue.getValue("admin", "").equalsIgnoreCase("admin")) {
            menu.add(0, v.getId(), 1, R.string.delete);
        }

    }


    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // The position is final so that the delete dialog's listener can still use it after this
        // method returns.
        final int listposition = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;

        if (item.getTitle().toString().equals(getString(R.string.update))) {
            String uId = partsAdapter.getItem(listposition).getmId();
            Intent intent = new Intent(new Intent(PartsList.this, PartsEntry.class));
            intent.putExtra("update", "update");
            intent.putExtra("id", uId);
           startActivityForResult(intent, 201);
        } else if (item.getTitle().toString().equals(getString(R.string.delete))) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.delete);
            builder.setMessage(R.string.deleteConfirm);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The row is deleted from the database by id first and then removed from the
                    // adapter, so the screen and the storage stay in step without a reload.
                    new PartsDB(PartsList.this).delete(partsAdapter.getItem(listposition).getmId());
                    partsAdapter.remove(partsAdapter.getItem(listposition));
                    partsAdapter.notifyDataSetChanged();
                    Toast.makeText(PartsList.this,
                            R.string.deleted, Toast.LENGTH_SHORT).show();

                }
            });
            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            // Returning false lets other handlers process menu items that are neither update nor
            // delete.
            return false;
        }

        return true;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads from the database whatever resultCode is, then re-sorts by the spinner's current
        // choice.
        if (requestCode == 201) {
            mlist = new PartsDB(this).getPartsList();
            // A new adapter replaces the old one, and the TextWatcher reads the field on each
            // change, so later search input filters the reloaded data.
            partsAdapter = new PartsAdapter(this, mlist);
            partsListView.setAdapter(partsAdapter);
            partsAdapter.notifyDataSetChanged();
            supportInvalidateOptionsMenu();
            // The listener is called directly with the current position so the fresh list gets the
            // chosen order; its code does not use the view argument, so null is passed for it.
            sp_sorting.getOnItemSelectedListener().onItemSelected(sp_sorting, null, sp_sorting.getSelectedItemPosition(), 0);
        }
    }


    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu, menu);
        MenuItem searchItem = menu.findItem(R.id.menu_search);
        searchItem.setVisible(true);
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint(getResources().getString(R.string.search));
        // The inner text field is kept so that filter() can watch it, and filter() must not run
        // before this assignment.
        search = searchView.findViewById(R.id.search_src_text);

        ((EditText) searchView.findViewById(R.id.search_src_text)).setHintTextColor(getResources().getColor(R.color.white));

        searchView.setOnQueryTextListener(onQuerySearchView);
        filter();
        mSearchCheck = false;
        return true;
    }

    /**
     * Both callbacks return false, leaving the SearchView's own handling in place; the filtering
     * itself comes from the TextWatcher that filter() adds to the inner text field.
     */
    private SearchView.OnQueryTextListener onQuerySearchView = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextChange(String newText) {
            return false;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            return false;
        }
    };
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The activity is finished first and onBackPressed is then called as well, so the
                // up button leaves the screen either way.
                this.finish();
                onBackPressed();
                return true;
            case R.id.menu_search:
                // Only the flag is set here, and the item still passes on to the superclass
                // handler.
                mSearchCheck = true;
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    protected void filter() {
        registerForContextMenu(partsListView);
        // Text filtering is enabled on the ListView, while the TextWatcher below applies each
        // query through the adapter's own Filter.
        partsListView.setTextFilterEnabled(true);
        search.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text was removed: restore the full list before filtering again
                if (count < before) {

                    partsAdapter.resetData();
                }

                // The whole current text is filtered on each change, so the result always matches
                // what the box shows, and deletions start from the full list restored above.
                partsAdapter.getFilter().filter(s.toString());
            }
        });
    }

}
