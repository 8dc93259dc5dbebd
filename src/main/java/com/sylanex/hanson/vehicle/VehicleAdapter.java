/*
 * Shows vehicle inventory rows in an Android list and narrows them with a text filter. Two list
 * references hold the state: vehicleListOrg is the full list given to the constructor, and
 * vehicleList is what getCount, getItem and getView read. Both start as the same list. Each query
 * searches vehicleListOrg and swaps its result into vehicleList, and resetData points vehicleList
 * back at the full list. Row labels carry a prefix read from SharedValue, which defaults to the
 * Vehicle string.
 */
package com.sylanex.hanson.vehicle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylanex.hanson.R;
import com.sylanex.hanson.util.SharedValue;

import java.util.ArrayList;
import java.util.List;

public class VehicleAdapter extends ArrayAdapter<HVI_VehiclesInv> implements Filterable {
    /**
     * mSelect stays empty with the two-argument constructor, so the hide1 section is shown. Only
     * the value select, in any letter case, hides it.
     */
    String vehicle_name, mSelect = "";
    Context mContext;
    private List<HVI_VehiclesInv> vehicleListOrg, vehicleList;
    private Filter filter;

    public VehicleAdapter(Context context, List<HVI_VehiclesInv> items) {
        super(context, R.layout.vehicle_row, items);
        // Keeps the caller's list object itself, so later changes to that list show up both in the
        // rows and in filtering.
        this.vehicleListOrg = items;
        this.vehicleList = items;
        this.mContext = context;
        // The trailing space separates the prefix from the label appended in getView, giving for
        // example the prefix, a space, then the category string.
        vehicle_name = new SharedValue(mContext).getValue("vehicle_name", context.getString(R.string.Vehicle)) + " ";
    }


    public VehicleAdapter(Context context, List<HVI_VehiclesInv> items, String isSelect) {
        super(context, R.layout.vehicle_row, items);
        this.vehicleListOrg = items;
        this.vehicleList = items;
        this.mContext = context;
        this.mSelect = isSelect;
        vehicle_name = new SharedValue(mContext).getValue("vehicle_name", context.getString(R.string.Vehicle)) + " ";
    }

    @Override
    public int getCount() {
        return vehicleList.size();
    }

    @Override
    public HVI_VehiclesInv getItem(int position) {
        return vehicleList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the item's hashCode, so two rows whose items have equal hashCodes get the same
        // id.
        return vehicleList.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new Holder is made on every call. For a recycled view it is replaced by the one stored
        // in the view's tag.
        Holder holder = new Holder();
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.vehicle_row, null);

            holder.tvc = convertView.findViewById(R.id.tvc);
            holder.tvn = convertView.findViewById(R.id.tvn);
            // Labels and hide1 visibility are set only when a row is inflated, because they do not
            // depend on the item. A recycled row keeps them as they were.
            holder.tvc.setText(vehicle_name + mContext.getString(R.string.category));
            holder.tvn.setText(vehicle_name + mContext.getString(R.string.name));
            holder.tv1 = convertView.findViewById(R.id.tv1);
            holder.tv2 = convertView.findViewById(R.id.tv2);
            holder.tv3 = convertView.findViewById(R.id.tv3);
            holder.tv4 = convertView.findViewById(R.id.tv4);
            holder.tv5 = convertView.findViewById(R.id.tv5);
            holder.tv6 = convertView.findViewById(R.id.tv6);
            holder.hide1 = convertView.findViewById(R.id.hide1);
            if (mSelect.equalsIgnoreCase("select")) {
                holder.hide1.setVisibility(View.GONE);
            } else {
                holder.hide1.setVisibility(View.VISIBLE);
            }
            convertView.setTag(holder);
        } else
            holder = (Holder) convertView.getTag();

        HVI_VehiclesInv pos = getItem(position);

        // Concatenating with an empty string turns each value into text, and a null value shows as
        // the word null.
        holder.tv1.setText("" + pos.getVehicleSerial());
        holder.tv2.setText("" + pos.getVehicle_categoty());
        holder.tv3.setText("" + pos.getVehicleName());
        holder.tv4.setText("" + pos.getVehicleModal());
        holder.tv5.setText("" + pos.getStatus());
        holder.tv6.setText("" + pos.getVehicle_meter());
        holder.position = position;
        return convertView;
    }

    public void resetData() {
        // Does not call notifyDataSetChanged. The list shows the full set only after the next
        // refresh.
        vehicleList = vehicleListOrg;
    }

    @Override
    public Filter getFilter() {
        // Created once and reused, so every query goes through the same filter object.
        if (filter == null)
            filter = new vehicleFilter();
        return filter;
    }

    public class Holder {
        TextView tv1, tv2, tv3, tv4, tv5, tv6, tvc, tvn;
        LinearLayout hide1;
        int position;
    }

    private class vehicleFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            // Filtering searches vehicleListOrg, the full list, so each query starts from every
            // vehicle. An empty or null query brings back the full list.
            // The match is a case-insensitive substring on serial, category, name, VIN or model.
            // Each getter must return non-null.
            if (constraint != null && constraint.length() != 0) {
                List<HVI_VehiclesInv> list = new ArrayList<>();
                for (HVI_VehiclesInv p : vehicleListOrg) {
                    if (p.getVehicleSerial().toUpperCase().contains(constraint.toString().toUpperCase()))
                        list.add(p);
                    else if (p.getVehicle_categoty().toUpperCase().contains(constraint.toString().toUpperCase()))
                        list.add(p);
                    else if (p.getVehicleName().toUpperCase().contains(constraint.toString().toUpperCase()))
                        list.add(p);
                    else if (p.getVehicle_vin().toUpperCase().contains(constraint.toString().toUpperCase()))
                        list.add(p);
                    else if (p.getVehicleModal().toUpperCase().contains(constraint.toString().toUpperCase()))
                        list.add(p);
                }
                results.values = list;
                results.count = list.size();

            } else {
                results.values = vehicleListOrg;
                results.count = vehicleListOrg.size();
            }

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Both branches store the result and refresh the list. A zero count also shows a
            // toast, and the list then displays no rows.
            if (results.count == 0) {
                Toast.makeText(mContext, R.string.NoResultFound, Toast.LENGTH_SHORT).show();
                vehicleList = (List<HVI_VehiclesInv>) results.values;
                notifyDataSetChanged();
            } else {
                vehicleList = (List<HVI_VehiclesInv>) results.values;
                notifyDataSetChanged();
            }
        }
    }
}
