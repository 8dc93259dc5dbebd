/*
 * Renders a vehicle's inspection reports as list rows and filters them by vehicle name. Two
 * references hold the data: historyListOrg is the full list, and historyList is what getCount,
 * getItem and getView currently read. The filter always searches the full list and points
 * historyList at its result, while resetData points it back at the full list. Each row shows fixed
 * report fields plus numbered repair and replace lines, split from '^'-joined text and rebuilt on
 * every bind.
 */
package com.sylanex.hanson.dashboard;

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

import java.util.ArrayList;
import java.util.List;

public class HistoryAdapter extends ArrayAdapter<HVI_Dashboard> implements Filterable {
	/**
	 * Rows now shown; after filtering it points at a new list, while the ArrayAdapter's own
	 * storage is left unchanged.
	 */
	private List<HVI_Dashboard> historyList;
	private Filter historyFilter;
	Context mContext;
	private List<HVI_Dashboard> historyListOrg;

	public HistoryAdapter(Context mContext,
			List<HVI_Dashboard> objects) {
		super(mContext, R.layout.history_row, objects);
		// Both references start as the same list the caller passed, so changes the caller makes to
		// that list show up here until a filter runs.
		historyListOrg = objects;
		historyList = objects;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		// Row count comes from historyList, not the superclass, so filtering changes what is shown
		// without touching ArrayAdapter's storage.
		return historyList.size();
	}

	@Override
	public HVI_Dashboard getItem(int position) {
		return this.historyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// HVI_Dashboard does not override hashCode, so the id is the object's identity hash.
		return this.historyList.get(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new holder is made on every call, but for a recycled row it is replaced by the one
		// stored in the view's tag.
		Holder holder = new Holder();
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) this.mContext.getSystemService("layout_inflater");

			convertView = inflater.inflate(R.layout.history_row, null);
			holder.tv1 = convertView.findViewById(R.id.tv1);
			holder.tv2 = convertView.findViewById(R.id.tv2);
			holder.tv3 = convertView.findViewById(R.id.tv3);
			holder.tv4 = convertView.findViewById(R.id.tv4);
			holder.tv5 = convertView.findViewById(R.id.tv5);
			holder.tv6 = convertView.findViewById(R.id.tv6);
			holder.tv7 = convertView.findViewById(R.id.repairLvl);
			holder.tv8 = convertView.findViewById(R.id.replaceLvl);
			holder.layout1 = convertView.findViewById(R.id.layout1);
			holder.layout2 = convertView.findViewById(R.id.layout2);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		HVI_Dashboard item = getItem(position);

		// String concatenation prints a null field as "null" after the prefix.
		holder.tv1.setText(" : "+item.getReport_no());
		holder.tv2.setText(" : "+item.getInspection_date());
		holder.tv3.setText(" : "+item.getMaintenance_required());
		holder.tv4.setText(" : "+item.getMaintenance_priority());
		holder.tv5.setText(""+item.getVehicle_status());			
		holder.tv6.setText(": "+item.getRemark());
		String repairstr = item.getRepair();
		String replacestr = item.getReplace();

		// A recycled row still holds the previous report's dynamic lines, so both containers are
		// cleared and only the header views tv7 and tv8 are put back, at the top.
		holder.layout1.removeAllViews();
		holder.layout2.removeAllViews();

		holder.layout1.addView(holder.tv7);
		holder.layout2.addView(holder.tv8);

		// Repair and replace entries are stored joined by '^'
		try{

			// Runs of '^' count as one separator, and trailing empty pieces are dropped:
			// "Brake^^Tyre^" gives ["Brake", "Tyre"], shown as "0. Brake" and "1. Tyre". Numbers
			// follow the array index, so a skipped blank piece still uses its number, and a null
			// repair text throws here, leaving only the header.
			String[] arr = repairstr.split("\\^+");
			for (int i = 0; i < arr.length; i++) {
				LinearLayout.LayoutParams lp_tv = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);

				TextView tv = new TextView(mContext);
				tv.setLayoutParams(lp_tv);
				tv.setText(i+". "+arr[i]);

				if(!arr[i].trim().isEmpty())
					holder.layout1.addView(tv);
			}
		}
		catch(Exception e)
		{

		}

		try{

			// Same splitting, numbering and null handling as the repair list, filling layout2.
			String[] arr1 = replacestr.split("\\^+");
			for (int j = 0; j < arr1.length; j++) {

				LinearLayout.LayoutParams lp_tv = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);

				TextView tv1 = new TextView(mContext);
				tv1.setLayoutParams(lp_tv);
				tv1.setText(j+". "+arr1[j]);

				if(!arr1[j].trim().isEmpty())
					holder.layout2.addView(tv1);
			}
		}
		catch (Exception e) {

		}


		return convertView;
	}

	/**
	 * Caches a row's views in its tag so recycled rows skip findViewById.
	 */
	public class Holder {
		LinearLayout layout1,layout2;
		TextView tv1;
		TextView tv2;
		TextView tv3;
		TextView tv4;
		TextView tv5;
		TextView tv6;
		TextView tv7;
		TextView tv8;
	}

	public void resetData() {
		// This changes no rows on screen until the caller calls notifyDataSetChanged.
		historyList = historyListOrg;
	}

	// Filters by vehicle name
	
	@Override
	public Filter getFilter() {
		if(historyFilter == null){
			historyFilter = new HistoryFilter();
		}
		return historyFilter;
	}

	/**
	 * performFiltering runs on a background thread, and publishResults runs on the UI thread,
	 * where historyList is swapped.
	 */
	private class HistoryFilter extends Filter{

		@Override
		protected FilterResults performFiltering(CharSequence keyword) {

			FilterResults results = new FilterResults();
			// An empty or null keyword restores the full list.
			if(keyword == null || keyword.length() == 0){
				results.values = historyListOrg;
				results.count = historyListOrg.size();
			}
			else{
				List<HVI_Dashboard> filteredList = new ArrayList<HVI_Dashboard>();
				// Searches the original list, so each keyword is matched against every report.
				for(HVI_Dashboard historyCatList : historyListOrg){
					// The match is a case-insensitive substring test on the vehicle name; a null
					// name throws here.
					if(historyCatList.getVehicleName().toUpperCase().contains(keyword.toString().toUpperCase())){
						filteredList.add(historyCatList);
					}
					else
						filteredList.remove(historyCatList);
				}
				results.values = filteredList;//Will Fetch only filtered data
				results.count = filteredList.size();
			}
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {

			// Both branches swap in the result and refresh; an empty result also shows a toast.
			if(results.count == 0){
				Toast.makeText(mContext, R.string.noResult, Toast.LENGTH_SHORT).show();
				historyList = (List<HVI_Dashboard>)results.values;//Setting FilteredList to our list
				notifyDataSetChanged();
			}
			else{
				historyList = (List<HVI_Dashboard>)results.values;
				notifyDataSetChanged();
			}


		}
	}
}
