/*
 * Builds and serves a three-level expandable menu of equipment categories for an Android
 * ExpandableListView. The constructor does all the data work up front. It maps each header title
 * to a second-level string array chosen by the header's position, then maps every second-level
 * title to a third-level string array chosen by matching that title against string resources. Each
 * top-level group has exactly one child view, a nested CustomExpListView whose SecondLevelAdapter
 * receives that group's second-level list and the whole third-level map. A child click inside a
 * nested list passes the clicked row's text to AddUpdateVehicle.setExpandableValue.
 */
package com.sylanex.hanson.vehicle;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.sylanex.hanson.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Group positions index mListDataHeader directly, while both maps are keyed by display text. The
 * same title string must therefore serve as header, as second-level key and as the lookup in
 * getChildView, or the lookup finds nothing.
 */
public class ParentLevelAdapter extends BaseExpandableListAdapter {
    private final Context mContext;
    /**
     * Private copy of the caller's headers; the group count and every group title come from this
     * list.
     */
    private final List<String> mListDataHeader; // header titles
    // child data in format of header title, child  first level  data
    private final Map<String, List<String>> mListData_SecondLevel_Map;
    // child data in format of header title, child  second level  data
    private final Map<String, List<String>> mListData_ThirdLevel_Map;

    /**
     * All resources are read once here and cached in the two maps, so a change in locale or in the
     * string arrays needs a new adapter. The header list must be in the order the switch expects,
     * because position k, not the title, picks the array.
     */
    public ParentLevelAdapter(Context context, List<String> mListDataHeader) {
        this.mContext = context;
        // Copies the headers into a new list so later adds or removes on the caller's list do not
        // change the groups this adapter reports.
        this.mListDataHeader = new ArrayList<String>();
        this.mListDataHeader.addAll(mListDataHeader);

        mListData_SecondLevel_Map = new HashMap<String, List<String>>();
        // Loops over the parameter list, which holds the same titles as the copy at this point, so
        // either list gives the same result.
        for (int k = 0; k < mListDataHeader.size(); k++) {
            String item = mListDataHeader.get(k);
            String[] items;
            // The choice is purely positional. Index 0 gets Aggregate, 1 gets Agriculture and so
            // on up to 12 for Vocational_Trucks. Any header at index 13 or above falls to the
            // default and reuses the Construction array, whatever its text.
            switch (k) {
                case 0:
                    items = context.getResources().getStringArray(R.array.Aggregate);
                    break;
                case 1:
                    items = context.getResources().getStringArray(R.array.Agriculture);
                    break;
                case 2:
                    items = context.getResources().getStringArray(R.array.Asphalt_Concrete);
                    break;
                case 3:
                    items = context.getResources().getStringArray(R.array.Construction);
                    break;
                case 4:
                    items = context.getResources().getStringArray(R.array.Drilling_Mining);
                    break;
                case 5:
                    items = context.getResources().getStringArray(R.array.Forestry_Environmental);
                    break;
                case 6:
                    items = context.getResources().getStringArray(R.array.Lifting_Material_Handling);
                    break;
                case 7:
                    items = context.getResources().getStringArray(R.array.Marine_Aircraft_Rail);
                    break;
                case 8:
                    items = context.getResources().getStringArray(R.array.Oil_Gas_Power_Utility);
                    break;
                case 9:
                    items = context.getResources().getStringArray(R.array.Trailers);
                    break;
                case 10:
                    items = context.getResources().getStringArray(R.array.Transport_Trucks);
                    break;
                case 11:
                    items = context.getResources().getStringArray(R.array.Vehicles_Buses);
                    break;
                case 12:
                    items = context.getResources().getStringArray(R.array.Vocational_Trucks);
                    break;
                default:
                    items = context.getResources().getStringArray(R.array.Construction);
                    break;
            }

            // Keyed by title. If two headers share a title, the later put replaces the earlier
            // list, so both groups show the array for the later position. Arrays.asList gives a
            // fixed-size list backed by the resource array.
            mListData_SecondLevel_Map.put(mListDataHeader.get(k), Arrays.asList(items)); // Header, Child data
        }
        // Second pass: every title that appears in any section gets its own third-level list, so
        // the nested adapters can look one up by title.
        mListData_ThirdLevel_Map = new HashMap<>();

        // HashMap iteration order is unspecified. That does not change the result, because each
        // third-level list depends only on its title string and not on which section is visited
        // first.
        for (Map.Entry<String, List<String>> entry : mListData_SecondLevel_Map.entrySet()) {
            Object value = entry.getValue();
            // Every value put above is a List, so this test passes for each entry. The section's
            // titles are then copied through an array into a fresh ArrayList of String.
            if (value instanceof List) {
                List<String> getFirstLevelValues = new ArrayList<>();
                Collections.addAll(getFirstLevelValues, ((List<?>) value).toArray(new String[0])); // reteriving data from each section
                //  iterate for second level
                for (int i = 0; i < getFirstLevelValues.size(); i++) {
                    String[] thirdlevel_items;
                    // The title is compared, exactly and case-sensitively, against string
                    // resources m1 to m83 in that order, and the array of the first match is
                    // taken. Each comparison reads the resource again for every title. Different
                    // titles can lead to the same array: m4 and m76 both give Dump_Trucks, and m30
                    // and m57 both give Drilling_Other.
                    String types = getFirstLevelValues.get(i);
                    if (types.equals(context.getString(R.string.m1))) {
                        thirdlevel_items = context.getResources().getStringArray(R.array.Aggregate_Other);
                    } else if (types.equals(context.getString(R.string.m2))) {
                        thirdlevel_items = context.getResources().getStringArray(R.array.Conveyors);
                    } else if (types.equals(context.getString(R.string.m3))) {
                        thirdlevel_items = context.getResources().getStringArray(R.array.Crushers);
                    } else if (types.equals(context.getString(R.string.m4))) {
                        thirdlevel_items = context.getResources().getStringArray(R.array.Dump_Trucks);
                    } else if (types.equals(context.getString(R.string.m5))) {
                        thirdlevel_items = context.getResources().getStringArray(R.array.Minings_Other);
                    } else if (types.equals(context.getString(R.string.m6))) {
                        thirdlevel_items = context.getResources().getStringArray(R.array.Power_Vans);
                    } else if (types.equals(context.getString(R.string.m7))) {
                        thirdlevel_items = context.getResources().getStringArray(R.array.Screening_Equipment);
                    } else if (types.equals(context.getString(R.string.m8))) {
                        thirdlevel_items = context.getResources().getStringArray(R.array.Washing_Equipment);
                    } else if (types.equals(context.getString(R.string.m9))) {
                        thirdlevel_items = context.getResources().getStringArray(R.array.Skid_Steer_Attachments);
                    } else if (types.equals(context.getString(R.string.m10))) {
                        thirdlevel_items = context.getResources().getStringArray(R.array.Agriculture_Grain_Handling);
                    } else if (types.equals(context.getString(R.string.m11))) {
                        thirdlevel_items = context.getResources().getStringArray(R.array.Agriculture_Tractors);
                    } else if (types.equals(context.getString(R.string.m12))) {
                        thirdlevel_items = context.getResources().getStringArray(R.array.Agriculture_Seeding_Tillage);
                    } else if (types.equals(context.getString(R.string.m13))) {
                        thirdlevel_items = context.getResources().getStringArray(R.array.Agriculture_Livestock_Handling);
                    } else if (types.equals(context.getString(R.string.m14))) {
                        thirdlevel_items = context.getResources().getStringArray(R.array.Landscape_Equipment);
                    } else if (types.equals(context.getString(R.string.m15))) {
                        thirdlevel_items = context.getResources().getStringArray(R.array.Agriculture_Harvest);
                    } else if (types.equals(context.getString(R.string.m16))) {
                        thirdlevel_items = context.getResources().getStringArray(R.array.Compactors);
                    } else if (types.equals(context.getString(R.string.m17))) {
                        thirdlevel_items = context.getResources().getStringArray(R.array.Concrete_Other);
                    } else if (types.equals(context.getString(R.string.m18))) {
                        thirdlevel_items = context.getResources().getStringArray(R.array.Concrete_Mixing);
                    } else if (types.equals(context.getString(R.string.m19))) {
                        thirdlevel_items = context.getResources().getStringArray(R.array.Asphalt_Paving);
                    } else if (types.equals(context.getString(R.string.m20))) {
                        thirdlevel_items = context.getResources().getStringArray(R.array.Concrete_Mixing_Trucks);
                    } else if (types.equals(context.getString(R.string.m21))) {
                        thirdlevel_items = context.getResources().getStringArray(R.array.Asphalt_Trucks);
                    } else if (types.equals(context.getString(R.string.m22))) {
                        thirdlevel_items = context.getResources().getStringArray(R.array.Milling_Equipment);
                    } else if (types.equals(context.getString(R.string.m23))) {
                        thirdlevel_items = context.getResources().getStringArray(R.array.Concrete_Paving);
                    } else if (types.equals(context.getString(R.string.m24))) {
                        thirdlevel_items = context.getResources().getStringArray(R.array.Excavators);
                    } else if (types.equals(context.getString(R.string.m25))) {
                        thirdlevel_items = context.getResources().getStringArray(R.array.Loaders);
                    } else if (types.equals(context.getString(R.string.m26))) {
                        thirdlevel_items = context.getResources().getStringArray(R.array.Cranes);
                    } else if (types.equals(context.getString(R.string.m27))) {
                        thirdlevel_items = context.getResources().getStringArray(R.array.Dozers);
                    } else if (types.equals(context.getString(R.string.m28))) {
                        thirdlevel_items = context.getResources().getStringArray(R.array.Skid_Steers);
                    } else if (types.equals(context.getString(R.string.m29))) {
                        thirdlevel_items = context.getResources().getStringArray(R.array.Loader_Backhoes);
                    } else if (types.equals(context.getString(R.string.m30))) {
                        thirdlevel_items = context.getResources().getStringArray(R.array.Drilling_Other);
                    } else if (types.equals(context.getString(R.string.m31))) {
                        thirdlevel_items = context.getResources().getStringArray(R.array.Oilfield_Equipment);
                    } else if (types.equals(context.getString(R.string.m32))) {
                        thirdlevel_items = context.getResources().getStringArray(R.array.Articulated_Dump_Trucks);
                    } else if (types.equals(context.getString(R.string.m33))) {
                        thirdlevel_items = context.getResources().getStringArray(R.array.Motor_Graders);
                    } else if (types.equals(context.getString(R.string.m34))) {
                        thirdlevel_items = context.getResources().getStringArray(R.array.Rock_Trucks);
                    } else if (types.equals(context.getString(R.string.m35))) {
                        thirdlevel_items = context.getResources().getStringArray(R.array.Drills);
                    } else if (types.equals(context.getString(R.string.m36))) {
                        thirdlevel_items = context.getResources().getStringArray(R.array.Horizontal_Drilling);
                    } else if (types.equals(context.getString(R.string.m37))) {
                        thirdlevel_items = context.getResources().getStringArray(R.array.Landscape_Equipment);
                    } else if (types.equals(context.getString(R.string.m38))) {
                        thirdlevel_items = context.getResources().getStringArray(R.array.Chipping_Equipment);
                    } else if (types.equals(context.getString(R.string.m39))) {
                        thirdlevel_items = context.getResources().getStringArray(R.array.Harvesting_Processing);
                    } else if (types.equals(context.getString(R.string.m40))) {
                        thirdlevel_items = context.getResources().getStringArray(R.array.Forestry_Trailers);
                    } else if (types.equals(context.getString(R.string.m41))) {
                        thirdlevel_items = context.getResources().getStringArray(R.array.Marine_Commercial);
                    } else if (types.equals(context.getString(R.string.m42))) {
                        thirdlevel_items = context.getResources().getStringArray(R.array.Clearing_Equipment);
                    } else if (types.equals(context.getString(R.string.m43))) {
                        thirdlevel_items = context.getResources().getStringArray(R.array.Boom_Scissor_Lifts);
                    } else if (types.equals(context.getString(R.string.m44))) {
                        thirdlevel_items = context.getResources().getStringArray(R.array.Forklifts);
                    } else if (types.equals(context.getString(R.string.m45))) {
                        thirdlevel_items = context.getResources().getStringArray(R.array.Telescopic_Handlers);
                    } else if (types.equals(context.getString(R.string.m46))) {
                        thirdlevel_items = context.getResources().getStringArray(R.array.Boom_Trucks);
                    } else if (types.equals(context.getString(R.string.m47))) {
                        thirdlevel_items = context.getResources().getStringArray(R.array.Bucket_Digger_Derrick_Trucks);
                    } else if (types.equals(context.getString(R.string.m48))) {
                        thirdlevel_items = context.getResources().getStringArray(R.array.Material_Handlers);
                    } else if (types.equals(context.getString(R.string.m49))) {
                        thirdlevel_items = context.getResources().getStringArray(R.array.Railroad_Equipment);
                    } else if (types.equals(context.getString(R.string.m50))) {
                        thirdlevel_items = context.getResources().getStringArray(R.array.Marine_Recreational);
                    } else if (types.equals(context.getString(R.string.m51))) {
                        thirdlevel_items = context.getResources().getStringArray(R.array.Marine_Other);
                    } else if (types.equals(context.getString(R.string.m52))) {
                        thirdlevel_items = context.getResources().getStringArray(R.array.Boat_Trailers);
                    } else if (types.equals(context.getString(R.string.m53))) {
                        thirdlevel_items = context.getResources().getStringArray(R.array.Underground_Mining);
                    } else if (types.equals(context.getString(R.string.m54))) {
                        thirdlevel_items = context.getResources().getStringArray(R.array.Tanks);
                    } else if (types.equals(context.getString(R.string.m55))) {
                        thirdlevel_items = context.getResources().getStringArray(R.array.Pipeline);
                    } else if (types.equals(context.getString(R.string.m56))) {
                        thirdlevel_items = context.getResources().getStringArray(R.array.Flat_Deck_Trailers);
                    } else if (types.equals(context.getString(R.string.m57))) {
                        thirdlevel_items = context.getResources().getStringArray(R.array.Drilling_Other);
                    } else if (types.equals(context.getString(R.string.m58))) {
                        thirdlevel_items = context.getResources().getStringArray(R.array.Tanker_Trailers);
                    } else if (types.equals(context.getString(R.string.m59))) {
                        thirdlevel_items = context.getResources().getStringArray(R.array.Utility_Trucks);
                    } else if (types.equals(context.getString(R.string.m60))) {
                        thirdlevel_items = context.getResources().getStringArray(R.array.Vacuum_Trucks);
                    } else if (types.equals(context.getString(R.string.m61))) {
                        thirdlevel_items = context.getResources().getStringArray(R.array.Equipment_Utility_Trailers);
                    } else if (types.equals(context.getString(R.string.m62))) {
                        thirdlevel_items = context.getResources().getStringArray(R.array.Van_Reefer_Trailers);
                    } else if (types.equals(context.getString(R.string.m63))) {
                        thirdlevel_items = context.getResources().getStringArray(R.array.Dump_Trailers);
                    } else if (types.equals(context.getString(R.string.m64))) {
                        thirdlevel_items = context.getResources().getStringArray(R.array.Tanker_Trailers);
                    } else if (types.equals(context.getString(R.string.m65))) {
                        thirdlevel_items = context.getResources().getStringArray(R.array.Lowbed_Trailers);
                    } else if (types.equals(context.getString(R.string.m66))) {
                        thirdlevel_items = context.getResources().getStringArray(R.array.Agriculture_Transportation);
                    } else if (types.equals(context.getString(R.string.m67))) {
                        thirdlevel_items = context.getResources().getStringArray(R.array.Truck_Tractors);
                    } else if (types.equals(context.getString(R.string.m68))) {
                        thirdlevel_items = context.getResources().getStringArray(R.array.Cab_Chassis);
                    } else if (types.equals(context.getString(R.string.m69))) {
                        thirdlevel_items = context.getResources().getStringArray(R.array.Prime_Movers);
                    } else if (types.equals(context.getString(R.string.m70))) {
                        thirdlevel_items = context.getResources().getStringArray(R.array.Pickups);
                    } else if (types.equals(context.getString(R.string.m71))) {
                        thirdlevel_items = context.getResources().getStringArray(R.array.Cars);
                    } else if (types.equals(context.getString(R.string.m72))) {
                        thirdlevel_items = context.getResources().getStringArray(R.array.Buses_Coaches);
                    } else if (types.equals(context.getString(R.string.m73))) {
                        thirdlevel_items = context.getResources().getStringArray(R.array.Sport_Utility_Vehicles);
                    } else if (types.equals(context.getString(R.string.m74))) {
                        thirdlevel_items = context.getResources().getStringArray(R.array.Emergency_Vehicles);
                    } else if (types.equals(context.getString(R.string.m75))) {
                        thirdlevel_items = context.getResources().getStringArray(R.array.Motor_Homes);
                    } else if (types.equals(context.getString(R.string.m76))) {
                        thirdlevel_items = context.getResources().getStringArray(R.array.Dump_Trucks);
                    } else if (types.equals(context.getString(R.string.m77))) {
                        thirdlevel_items = context.getResources().getStringArray(R.array.Flatbed_Trucks);
                    } else if (types.equals(context.getString(R.string.m78))) {
                        thirdlevel_items = context.getResources().getStringArray(R.array.Water_Tank_Trucks);
                    } else if (types.equals(context.getString(R.string.m79))) {
                        thirdlevel_items = context.getResources().getStringArray(R.array.Mechanics_Trucks);
                    } else if (types.equals(context.getString(R.string.m80))) {
                        thirdlevel_items = context.getResources().getStringArray(R.array.Snow_Plow_Sander_Trucks);
                    } else if (types.equals(context.getString(R.string.m81))) {
                        thirdlevel_items = context.getResources().getStringArray(R.array.Boom_Trucks);
                    } else if (types.equals(context.getString(R.string.m82))) {
                        thirdlevel_items = context.getResources().getStringArray(R.array.Container_Equipment);
                    } else if (types.equals(context.getString(R.string.m83))) {
                        thirdlevel_items = context.getResources().getStringArray(R.array.Van_Reefer_Trucks);
                    } else {
                        // A title that matches none of m1 to m83 still gets a list, the
                        // Aggregate_Other array. Every second-level title therefore has a non-null
                        // entry in the third-level map.
                        thirdlevel_items = context.getResources().getStringArray(R.array.Aggregate_Other);
                    }
                    // Keyed by title only, not by section. A title found in two sections is stored
                    // once, and since the array is chosen from the title alone, the second put
                    // writes the same contents.
                    mListData_ThirdLevel_Map.put(getFirstLevelValues.get(i), Arrays.asList(thirdlevel_items));
                }
            }
        }
    }

    /**
     * Returns the child position boxed as an Integer, not a data item. With one child per group,
     * the list only asks for position 0.
     */
    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        return childPosititon;
    }

    /**
     * The id equals the child position, which is 0 for the single child of every group.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Builds a new nested list on every call and ignores convertView, so nested views are never
     * recycled and the SecondLevelAdapter is rebuilt each time the group is shown.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // custom listview
        final CustomExpListView secondLevelELV = new CustomExpListView(mContext);
        String name = (String) getGroup(groupPosition);
        // The group title picks that section's second-level list. The whole third-level map goes
        // along, so the nested adapter can resolve any title it shows.
        secondLevelELV.setAdapter(new SecondLevelAdapter(mContext, mListData_SecondLevel_Map.get(name), mListData_ThirdLevel_Map));
        secondLevelELV.setGroupIndicator(null);// to hide default indicator
// listview on child click listener
        secondLevelELV.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int mGroup_Position, int mChild_Position, long id) {
                // Reads the text straight from the clicked row. That row view must hold a TextView
                // with id lblListItem; otherwise findViewById returns null and the getText call
                // throws.
                String selected_text = ((TextView) v.findViewById(R.id.lblListItem)).getText().toString();
                // Hands the selection on through a static method rather than through any state
                // kept in this adapter.
                AddUpdateVehicle.setExpandableValue(selected_text);
                // Returning false reports the click as not handled, so the nested list goes on
                // with its default click handling.
                return false;
            }

        });

        // Returned as the single child row of the group, so expanding a group shows the full
        // nested list at once.
        return secondLevelELV;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Exactly one child per group: the whole nested list for that section, not one row per
        // second-level title.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Throws IndexOutOfBoundsException for a position outside the header list. The list only
        // asks for positions below getGroupCount.
        return mListDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // Group count follows the copied header list, which never changes after the constructor.
        return mListDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The id is the group position. With hasStableIds true, ids are tied to positions, not to
        // the titles.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);
        // Reuses a recycled header view when one is given. Otherwise it inflates drawer_list_group
        // with attachToRoot false, since the list attaches the returned view itself.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.drawer_list_group, parent, false);
        }

        TextView lblListHeader = convertView.findViewById(R.id.lblListHeader);
        // Bold is set on every bind, recycled views included. Passing null keeps the default
        // typeface family and only applies the bold style.
        lblListHeader.setTypeface(null, Typeface.BOLD);
        lblListHeader.setText(headerTitle);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Tells the list that ids stay tied to items across data changes. Here that holds because
        // the headers never change after construction.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Marks every child row, here the single nested list, as selectable.
        return true;
    }

    // custom expandable list view
    public class CustomExpListView extends ExpandableListView {

        /**
         * Created only in code, from getChildView, so no XML attributes are applied.
         */
        public CustomExpListView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Both incoming specs are replaced, so the parent's width and height limits are
            // ignored. Under an unspecified height spec, ListView measures just one row. The
            // AT_MOST height instead lets the list measure and report all its rows up to the cap,
            // so the whole nested list fits inside one parent row. The 960 is in pixels, so the
            // width does not scale with screen density.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(960, MeasureSpec.EXACTLY);
// 960 - fixed width, kept more than required
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(20000, MeasureSpec.AT_MOST);
// here 20000 is the maximum height for the listview
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }
}
