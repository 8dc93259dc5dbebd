/*
 * Binds fuel log records to rows of a list view and narrows them by a typed search string. The
 * filter reads fuelListOrg off the UI thread, and publishResults swaps the result into fuelList,
 * which getCount, getItem and getView all read. The rows shown change only after
 * notifyDataSetChanged. resetData points fuelList back at the full list without running a search.
 */
package com.sylanex.hanson.fuel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.sylanex.hanson.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Filtering swaps fuelList for a new list while fuelListOrg keeps the full set, so every search
 * runs over all records and not over the last result.
 */
public class FuelAdapter extends ArrayAdapter<HVI_Fuel_Log> implements Filterable {
	Context mContext;
	/**
	 * Both fields start as the very list passed to the constructor; only fuelList is ever
	 * reassigned, by publishResults and resetData.
	 */
	private List<HVI_Fuel_Log> fuelList,fuelListOrg;
	private Filter fuelFilter;
	String mSelect="";

	public FuelAdapter(Context context, List<HVI_Fuel_Log> fuelLogs) {
		super(context, R.layout.fuel_row, fuelLogs);
		this.fuelList = fuelLogs;
		this.fuelListOrg = fuelLogs;
		this.mContext = context;
	}
	public FuelAdapter(Context context, List<HVI_Fuel_Log> fuelLogs,String selectBy) {
		super(context, R.layout.fuel_row, fuelLogs);
		this.fuelList = fuelLogs;
		this.fuelListOrg = fuelLogs;
		this.mContext = context;
		this.mSelect=selectBy;
	}

	@Override
	public int getCount() {
		return fuelList.size();
	}

	@Override
	public HVI_Fuel_Log getItem(int position) {
		return fuelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is taken from the record itself, not from its position, so it stays with the
		// record when filtering moves it to another row.
		return fuelList.get(position).hashCode();
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = new Holder();
		// A new row inflates fuel_row and caches its six text views in a Holder stored as the
		// view's tag. A recycled row takes that Holder back from its tag, so findViewById runs
		// only once per inflated row.
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.fuel_row, null);
			holder.tv1=convertView.findViewById(R.id.tv1);
			holder.tv2=convertView.findViewById(R.id.tv2);
			holder.tv3=convertView.findViewById(R.id.tv3);
			holder.tv4=convertView.findViewById(R.id.tv4);
			holder.tv5=convertView.findViewById(R.id.tv5);
			holder.tv6=convertView.findViewById(R.id.tv6);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		 
		 HVI_Fuel_Log c = this.getItem(position);
		
		// Concatenating with "" turns each value into text, and a null field shows as the word
		// null.
		holder.tv1.setText(""+c.getVehicle_number());
		holder.tv2.setText(""+c.getVehicle_name());
		holder.tv3.setText(""+c.getMeter_reading());
		// Quantity and unit share one view, so 20 and L show as "20 L".
		holder.tv4.setText(c.getFuel_qty()+" "+c.getFuel_unit());
		holder.tv5.setText(""+c.getFuel_cost());
		holder.tv6.setText(""+c.getNote());
		holder.position=position;
			return convertView;
	}

	public class Holder {
		int position;
		TextView tv4,tv1,tv2,tv3,tv5,tv6;
	}
	 
	public void resetData() {
        // Only the reference is swapped here; no notifyDataSetChanged is sent, so the view keeps
        // its old rows until one is.
        fuelList = fuelListOrg;
    }

	@Override
	public Filter getFilter() {
		// The filter is created on first use and the same instance is returned on every later
		// call.
		if (fuelFilter == null)
			fuelFilter = new FuelFilter();

		return fuelFilter;
	}

	private class FuelFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();

			if (prefix == null || prefix.length() == 0) {
				results.values = fuelListOrg;
				results.count = fuelListOrg.size();
			} else {
				List<HVI_Fuel_Log> filteredList = new ArrayList<HVI_Fuel_Log>();

				// A record matches when its vehicle number, vehicle name, fuel quantity or fuel
				// cost contains the search text, ignoring case. For example, "ab" matches vehicle
				// number "XAB-12". The else-if chain adds each record at most once.
				for (HVI_Fuel_Log p : fuelListOrg) {
						if (p.getVehicle_number().toUpperCase()
							.contains(prefix.toString().toUpperCase())) {
						filteredList.add(p);
					}else if (p.getVehicle_name().toUpperCase()
							.contains(prefix.toString().toUpperCase())) {
						filteredList.add(p);
					}else if (p.getFuel_qty().toUpperCase()
							.contains(prefix.toString().toUpperCase())) {
						filteredList.add(p);
					}else if (p.getFuel_cost().toUpperCase()
							.contains(prefix.toString().toUpperCase())) {
						filteredList.add(p);
					}
				}

				results.values = filteredList;
				results.count = filteredList.size();

			}
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint,
									  FilterResults results) {

			if (results.count == 0) {
				// The result replaces fuelList even when it is empty, so a search with no match
				// shows no rows.
				fuelList = (List<HVI_Fuel_Log>) results.values;
				notifyDataSetChanged();
			} else {

				fuelList = (List<HVI_Fuel_Log>) results.values;
				notifyDataSetChanged();
			}
		}

	}

}
