/*
 * Shows inspection drafts in a list and narrows them by search text. The adapter holds two
 * references, the full list passed in and the list currently shown, and getCount, getItem and
 * getView read only the shown list. The filter builds a new shown list from the full one on a
 * background thread and publishes it on the UI thread, while resetData points the shown list back
 * at the full one.
 */
package com.sylanex.hanson.draft_inspection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;
import android.widget.Toast;

import com.sylanex.hanson.R;

import java.util.ArrayList;
import java.util.List;

public class DraftAdapter extends ArrayAdapter<DraftModel>
        implements Filterable {
    private Context myContext;
    private List<DraftModel> draftListOrg;
    private List<DraftModel> draftList;
    private Filter draftFilter;

    public DraftAdapter(Context context, List<DraftModel> draftList) {
        // The base ArrayAdapter keeps its own reference to the full list, but the overrides below
        // make size and items come from draftList.
        super(context, R.layout.draft_row, draftList);
        // Both fields start as the same list. Filtering replaces only draftList, so
        // draftListOrg keeps the full set for an empty query and for resetData.
        this.draftListOrg = draftList;
        this.draftList = draftList;
        myContext = context;
    }

    @Override
    public int getCount() {
        return this.draftList.size();
    }

    @Override
    public DraftModel getItem(int position) {
        return this.draftList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the item's hashCode rather than its position, so an item keeps its id when
        // filtering moves it.
        return this.draftList.get(position).hashCode();
    }

    /**
     * Caches the four text views of a row so findViewById runs only when a row is first inflated.
     */
    public class Holder {
        TextView tv1;
        TextView tv2;
        TextView tv3;
        TextView tv4;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        final Holder holder;
        if (convertView == null) {
            holder = new Holder();

            LayoutInflater inflater = (LayoutInflater) myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.draft_row, null);

            holder.tv1 = convertView.findViewById(R.id.tv1);
            holder.tv2 = convertView.findViewById(R.id.tv2);
            holder.tv3 = convertView.findViewById(R.id.tv3);
            holder.tv4 = convertView.findViewById(R.id.tv4);


            convertView.setTag(holder);
        } else {
            // reuse the holder of the recycled view
            holder = (Holder) convertView.getTag();
        }
        DraftModel objAllDetails = getItem(position);

        // Prefixing with "" turns every value, null included, into a string, so setText always
        // receives text.
        holder.tv1.setText("" + objAllDetails.getReport_no());
        holder.tv3.setText("" + objAllDetails.getVehicle_number());
        holder.tv2.setText("" + objAllDetails.getVehicle_name());
        holder.tv4.setText("" + objAllDetails.getInspection_date());


        return convertView;
    }

    public void resetData() {
        // Does not call notifyDataSetChanged, so the list on screen changes only after the caller
        // triggers a refresh.
        draftList = draftListOrg;
    }

    /* Filter code to filter based on entered text */
    @Override
    public Filter getFilter() {
        // Created once and reused for every query.
        if (draftFilter == null)
            draftFilter = new DraftFilter();
        return draftFilter;
    }

    private class DraftFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // We implement here the filter logic
            FilterResults results = new FilterResults();
            // A null or empty query shows every draft again.
            if (constraint == null || constraint.length() == 0) {
                // No filter implemented we return all the list
                results.values = draftListOrg;
                results.count = draftListOrg.size();
            } else {
                // We perform filtering operation
                List<DraftModel> filteredList = new ArrayList<DraftModel>();

                // Matching ignores case, so "ab" matches "XAB1". It searches the full original
                // list, so each query is matched against every draft.
                for (DraftModel p : draftListOrg) {
                    // The else-if chain stops at the first matching field, so a draft that matches
                    // several fields is added once.
                    if (p.getReport_no().toUpperCase().contains(constraint.toString().toUpperCase()))
                        filteredList.add(p);
                    else if (p.getVehicle_name().toUpperCase().contains(constraint.toString().toUpperCase()))
                        filteredList.add(p);
                    else if (p.getVehicle_number().toUpperCase().contains(constraint.toString().toUpperCase()))
                        filteredList.add(p);
                }
                results.values = filteredList;
                results.count = filteredList.size();
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Both branches set the shown list and refresh it; an empty result also shows a toast
            // and leaves the list empty.
            if (results.count == 0) {
                Toast.makeText(myContext, R.string.NoResultFound, Toast.LENGTH_SHORT).show();
                draftList = (List<DraftModel>) results.values;
                notifyDataSetChanged();
            } else {
                draftList = (List<DraftModel>) results.values;
                notifyDataSetChanged();
            }
        }
    }
}
