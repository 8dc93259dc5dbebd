/*
 * Feeds a list view of incident reports and narrows it by a typed query. getView binds each row
 * through a cached holder and reads from incidentList, while the filter always searches
 * incidentListOrg. The filter's result replaces incidentList, and then the view is asked to
 * redraw. The filter never changes either list in place, so an empty query or resetData brings
 * every row back.
 */
package com.sylanex.hanson.acidental_report;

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

/**
 * Backs the incident list and its search box. incidentList is what is shown, and
 * incidentListOrg is the full set every search runs against.
 */
public class AcidentalReportAdapter extends ArrayAdapter<HVI_Acidental> implements Filterable {

    Context mContext;
    private List<HVI_Acidental> incidentList;
    private List<HVI_Acidental> incidentListOrg;
    private LayoutInflater mInflater;
    /**
     * Created on the first getFilter call and reused after that, so every query goes through one
     * filter instance.
     */
    private Filter incidentFilter;

    public AcidentalReportAdapter(Context context, List<HVI_Acidental> list) {
        super(context, R.layout.acidental_row, list);
        this.mContext = context;
        this.incidentList = list;
        // Both fields start as the same list. Filtering only swaps incidentList for a new
        // list, so the full set stays intact for an empty query or resetData.
        incidentListOrg = list;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Counts only the rows shown right now: after a search that matched 2 of 10 incidents, the
     * view asks for 2 rows.
     */
    public int getCount() {
        return incidentList.size();
    }

    public HVI_Acidental getItem(int position) {
        return incidentList.get(position);
    }

    /**
     * The row id is the item's hashCode rather than its position.
     */
    public long getItemId(int position) {
        return incidentList.get(position).hashCode();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A null convertView means no recycled row is available. One is inflated, and its six text
        // views are cached in a Holder stored as the view's tag, so recycled rows skip the
        // findViewById lookups.
        if (convertView == null) {
            holder = new Holder();

            convertView = mInflater.inflate(R.layout.acidental_row,
                    null);

            holder.tv1 = convertView.findViewById(R.id.tv1);
            holder.tv2 = convertView.findViewById(R.id.tv2);
            holder.tv3 = convertView.findViewById(R.id.tv3);
            holder.tv4 = convertView.findViewById(R.id.tv4);
            holder.tv5 = convertView.findViewById(R.id.tv5);
            holder.tv6 = convertView.findViewById(R.id.tv6);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        HVI_Acidental dataset = getItem(position);
        holder.tv1.setText(dataset.getIncident_number()+"");
        // The other fields get a leading " : " separator, and date and time share one row joined
        // by a space.
        holder.tv2.setText(" : "+dataset.getIncident_date() +" "+ dataset.getIncident_time());
        holder.tv3.setText(" : "+dataset.getVehicle_name());
        holder.tv4.setText(" : " + dataset.getVehicle_number());
        holder.tv5.setText(" : " + dataset.getLocation());
        holder.tv6.setText(" : " + dataset.getReportedby());

        return convertView;
    }

    public class Holder {
        TextView tv1,tv2,tv3,tv4,tv5,tv6;
    }

    /**
     * Points the shown list back at the full set without notifying the view, so a caller that
     * wants a redraw must call notifyDataSetChanged itself.
     */
    public void resetData() {
        incidentList = incidentListOrg;
    }

    /* *********************************
     * 			We use the holder pattern
     * 			It makes the view faster and avoid finding the component
     * **********************************/


    /* *********************************
     * 			Filter Class
     * **********************************/

    public Filter getFilter() {
        if (incidentFilter == null)
            incidentFilter = new IncidentFilter();

        return incidentFilter;
    }

    private class IncidentFilter extends Filter {

        /**
         * Runs on the filter's worker thread. A null or empty query returns the full set.
         * Otherwise an incident is kept when its vehicle number, vehicle name, location or
         * reporter contains the query as a case-sensitive substring, so "KA" matches "KA01" but
         * not "ka01".
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults results = new FilterResults();

            // We implement here the filter logic
            if (constraint == null || constraint.length() == 0) {
                // No filter implemented we return all the list
                results.values = incidentListOrg;
                results.count = incidentListOrg.size();
            } else {
                // We perform filtering operation
                List<HVI_Acidental> filteredList = new ArrayList<HVI_Acidental>();
                for (HVI_Acidental p : incidentListOrg) {
                    // The else-if chain stops at the first matching field, so each incident is
                    // added at most once even when several fields match.
                    if (p.getVehicle_number().contains(constraint.toString()))
                        filteredList.add(p);
                    else if (p.getVehicle_name().contains(constraint.toString()))
                        filteredList.add(p);
                    else if (p.getLocation().contains(constraint.toString()))
                        filteredList.add(p);
                    else if (p.getReportedby().contains(constraint.toString()))
                        filteredList.add(p);
                }
                results.values = filteredList;
                results.count = filteredList.size();

            }
            return results;
        }

        /**
         * Runs on the UI thread with the worker's result. A zero count shows the no-result toast,
         * and in both cases the result list replaces incidentList before the view is told to
         * refresh.
         */
        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {

            if (results.count == 0) {
                Toast.makeText(mContext, R.string.noResult, Toast.LENGTH_SHORT).show();

                incidentList = (List<HVI_Acidental>) results.values;
                notifyDataSetChanged();
            } else {
                incidentList = (List<HVI_Acidental>) results.values;
                notifyDataSetChanged();
            }

        }
    }
}
