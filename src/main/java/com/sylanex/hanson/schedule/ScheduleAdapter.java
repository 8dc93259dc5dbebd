/*
 * Displays schedule rows in a list and narrows them with a text search. The constructor stores one
 * list as both the full list and the shown list. getCount, getItem and getView read the shown
 * list. The filter matches against the full list, and publishResults swaps in the matching list
 * and refreshes the view. resetData points the shown list back at the full list.
 */
package com.sylanex.hanson.schedule;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylanex.hanson.R;

import java.util.ArrayList;
import java.util.List;

public class ScheduleAdapter extends ArrayAdapter<HVI_ScheduleNew> {
    /**
     * List the adapter currently displays; it is replaced by publishResults and resetData and read
     * by getCount, getItem and getView.
     */
    private List<HVI_ScheduleNew> schedule;
    /**
     * Full list passed to the constructor; filtering always searches it, and it is never
     * reassigned.
     */
    private List<HVI_ScheduleNew> scheduleOrg;
    private Context mContext;
    private Filter filter;

    ScheduleAdapter(Context context, List<HVI_ScheduleNew> objects) {
        super(context, R.layout.schedule_row, objects);
        // Both fields start as the same list object, so until a filter publishes results the shown
        // list and the full list are identical.
        scheduleOrg = objects;
        schedule = objects;
        mContext = context;
    }

    @Override
    public int getCount() {
        return schedule.size();
    }

    @Override
    public HVI_ScheduleNew getItem(int position) {
        return schedule.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the item's hashCode widened to long, so it is only as stable and
        // distinct as HVI_ScheduleNew's hashCode.
        return schedule.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // This Holder is only used for a newly inflated row; a recycled row's tag replaces it.
        Holder holder = new Holder();
        if(convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.schedule_row, null);

            holder.tv0 = convertView.findViewById(R.id.tv0);
            holder.tv1 = convertView.findViewById(R.id.tv1);
            holder.tv2 = convertView.findViewById(R.id.tv2);
            holder.tv3 = convertView.findViewById(R.id.tv3);
            holder.tv4 = convertView.findViewById(R.id.tv4);
            holder.tv5 = convertView.findViewById(R.id.tv5);
            holder.tv6 = convertView.findViewById(R.id.tv6);
            holder.img = convertView.findViewById(R.id.imageViewType);
            // The holder is kept as the row's tag so a recycled row reuses its view references
            // without calling findViewById again.
            convertView.setTag(holder);
        }
        else
            holder = (Holder)convertView.getTag();

        HVI_ScheduleNew hvi_scheduleNew = schedule.get(position);

        holder.tv0.setText(hvi_scheduleNew.getSchedule_name());
        holder.tv1.setText(" : "+hvi_scheduleNew.getVehicle_no());
        holder.tv2.setText(" : "+hvi_scheduleNew.getVehicle_name());
        holder.tv5.setText(" : "+hvi_scheduleNew.getNote());
        holder.tv6.setText(" : "+hvi_scheduleNew.getRepetition());


        // Schedule type matches either the code "1" or the localized inspection label; any other
        // value, such as "2", is shown as a work order.
        if(hvi_scheduleNew.getSchedule_type().equals("1") || hvi_scheduleNew.getSchedule_type().equals(mContext.getString(R.string.inspection)) ){
            holder.tv3.setText(" : "+mContext.getString(R.string.inspection));
        }else {
            holder.tv3.setText(" : "+mContext.getString(R.string.workorder));
        }
        // Recurring method follows the same rule: "1" or the meter reading label shows meter
        // reading, and anything else shows duration.
        if(hvi_scheduleNew.getRecurring_method().equals("1") || hvi_scheduleNew.getRecurring_method().equals(mContext.getString(R.string.meter_reading)) ){
            holder.tv4.setText(" : "+mContext.getString(R.string.meter_reading));
        }else {
            holder.tv4.setText(" : "+mContext.getString(R.string.duration));
        }

        // Set schedule type icon
        if(hvi_scheduleNew.getSchedule_type().equals("1") || hvi_scheduleNew.getSchedule_type().equals(mContext.getString(R.string.inspection)) ){
            // The icon uses the same test as tv3, so the icon and the type text always agree.
            holder.img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_newinsp));
        }else {
            holder.img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.summary1_2));
        }

        return convertView;
    }

    public class Holder {
        TextView tv0,tv1,tv2,tv3,tv4,tv5,tv6;
        ImageView img;
    }

    public void resetData() {
        // The view is not notified here, so the restored rows appear only after
        // notifyDataSetChanged or a redraw.
        schedule = scheduleOrg;
    }

    @Override
    public Filter getFilter() {

        // The filter is created on first request and then reused.
        if (filter == null)
            filter = new ScheduleFilter();

        return filter;
    }

    private class ScheduleFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            // A null or empty constraint publishes the full list unchanged.
            if (constraint != null && constraint.length() != 0) {

                List<HVI_ScheduleNew> filterList = new ArrayList<HVI_ScheduleNew>();
                // Matching runs over scheduleOrg, the full list, so every constraint is matched
                // against all rows regardless of what is currently shown.
                for (HVI_ScheduleNew p : scheduleOrg) {

                    // Matching is a case-insensitive substring test on vehicle name, vehicle
                    // number, status and schedule name, in that order. Each continue stops after
                    // the first match, so a row is added at most once; for example "cab" matches
                    // vehicle name "Cab 12".
                    if (p.getVehicle_name().toUpperCase()
                            .contains(constraint.toString().toUpperCase())) {
                        filterList.add(p);
                        continue;
                    }
                    if (p.getVehicle_no().toUpperCase()
                            .contains(constraint.toString().toUpperCase())) {
                        filterList.add(p);
                        continue;
                    }
                    if (p.getStatus().toUpperCase()
                            .contains(constraint.toString().toUpperCase())) {
                        filterList.add(p);
                        continue;
                    }
                    if (p.getSchedule_name().toUpperCase()
                            .contains(constraint.toString().toUpperCase())) {
                        filterList.add(p);
                        continue;
                    }

                }

                results.values = filterList;
                results.count = filterList.size();

            } else {
                results.values = scheduleOrg;
                results.count = scheduleOrg.size();
            }

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // On zero matches a toast is shown, but the empty list still replaces the shown list,
            // so the list goes blank.
            if (results.count == 0) {
                Toast.makeText(mContext, R.string.NoResultFound, Toast.LENGTH_SHORT).show();
                schedule = (List<HVI_ScheduleNew>) results.values;
                notifyDataSetChanged();
            } else {

                schedule = (List<HVI_ScheduleNew>) results.values;
                notifyDataSetChanged();
            }
        }

    }

}
