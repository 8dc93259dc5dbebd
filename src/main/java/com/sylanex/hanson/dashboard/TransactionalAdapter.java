/*
 * Renders stored inspection reports as list rows and filters them by text. transactionalListOrg
 * holds the full list and transactionalList the rows currently shown; getCount, getItem and
 * getView read only the latter. Each row shows the report number, vehicle name, serial, status and
 * inspection date, plus an icon chosen from the uploaded flag. The filter matches against the full
 * list and swaps transactionalList when its result is published, and resetData restores the full
 * list.
 */
package com.sylanex.hanson.dashboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylanex.hanson.R;

import java.util.ArrayList;
import java.util.List;

public class TransactionalAdapter extends ArrayAdapter<HVI_Dashboard> implements Filterable {
	private List<HVI_Dashboard> transactionalList;
	/**
	 * Full, unfiltered list; both fields start as the caller's list object.
	 */
	private List<HVI_Dashboard> transactionalListOrg;
	private Filter transactionalFilter;
	private Context mContext;

	public TransactionalAdapter(Context context,
			List<HVI_Dashboard> objects) {
		super(context, R.layout.report_row, objects);
		this.transactionalListOrg = objects;
		this.transactionalList = objects;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return transactionalList.size();
	}

	@Override
	public HVI_Dashboard getItem(int i) {
		return transactionalList.get(i);
	}

	@Override
	public long getItemId(int position) {
		// HVI_Dashboard does not override hashCode, so the id is the record's identity hash.
		return transactionalList.get(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder made here is discarded when a recycled view supplies its own through the tag.
		Holder holder = new Holder();

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService("layout_inflater");

			convertView = inflater.inflate(R.layout.report_row, null);
			holder.tv1 = convertView.findViewById(R.id.tv1);
			holder.tv2 = convertView.findViewById(R.id.tv2);
			holder.tv3 = convertView.findViewById(R.id.tv3);
			holder.tv4 = convertView.findViewById(R.id.tv4);
			holder.tv5 = convertView.findViewById(R.id.tv5);

			holder.cloud = convertView.findViewById(R.id.cloud);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		HVI_Dashboard item = getItem(position);

		// Prefixing "" turns a null field into the text "null" instead of throwing.
		holder.tv1.setText(""+item.getReport_no());
		holder.tv3.setText(""+item.getVehicleSerial());
		holder.tv2.setText(""+item.getVehicleName());
		holder.tv4.setText(""+item.getVehicle_status());		
		holder.tv5.setText(""+item.getInspection_date());

		// A null flag becomes "null", not "0", so such a report gets the uploaded icon.
		String str_upload=""+item.getUploaded();

		// "0" means the report is not uploaded yet
		if(str_upload.equals("0")){
			holder.cloud.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_file_cloud_off));
		}else{
			holder.cloud.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_file_cloud_done));
		}


		return convertView;
	}

	public class Holder {
		TextView tv1;
		TextView tv2;
		TextView tv3;
		TextView tv4;	
		TextView tv5;
		ImageView cloud;
	}


	public void resetData() {
		// Only the reference changes; the caller must call notifyDataSetChanged to redraw.
		transactionalList = transactionalListOrg;
	}

	// Filters by report number, vehicle name, serial or status
	@Override	
	public Filter getFilter() {
		if(transactionalFilter == null){
			transactionalFilter = new TransactionalFilter();
		}
		return transactionalFilter;
	}
	/**
	 * Matching is case-insensitive and always runs over the full list, whatever is currently
	 * shown.
	 */
	private class TransactionalFilter extends Filter{
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();

			// An empty or null constraint publishes the full list.
			if(constraint == null || constraint.length() == 0){
				results.values = transactionalListOrg;
				results.count = transactionalListOrg.size();
			}
			else{
				List<HVI_Dashboard> filteredList = new ArrayList<HVI_Dashboard>();

				for(HVI_Dashboard transactionalCatList : transactionalListOrg){
					// The else-if chain checks the report number, name, serial and status in that
					// order, so a report matching several fields is added once; each field checked
					// must be non-null.
					if(transactionalCatList.getReport_no().toUpperCase().contains(constraint.toString().toUpperCase())){
						filteredList.add(transactionalCatList);
					}
					else if(transactionalCatList.getVehicleName().toUpperCase().contains(constraint.toString().toUpperCase())){
						filteredList.add(transactionalCatList);
					}
					else if(transactionalCatList.getVehicleSerial().toUpperCase().contains(constraint.toString().toUpperCase())){
						filteredList.add(transactionalCatList);
					}
					else if(transactionalCatList.getVehicle_status().toUpperCase().contains(constraint.toString().toUpperCase())){
						filteredList.add(transactionalCatList);
					}
				}
				results.values = filteredList;//Will Fetch only filtered data
				results.count = filteredList.size();
			}
			return results;
		}
		@Override
		protected void publishResults(CharSequence constraint,FilterResults results) {

			// Both branches swap in the result and refresh, so an empty result clears the list and
			// also shows a toast.
			if(results.count == 0){
				Toast.makeText(mContext, R.string.NoResultFound, Toast.LENGTH_SHORT).show();
				transactionalList = (List<HVI_Dashboard>) results.values;//Setting FilteredList to our list
				notifyDataSetChanged();
			}
			else{
				transactionalList = (List<HVI_Dashboard>) results.values;
				notifyDataSetChanged();
			}
		}
	}
}
