/*
 * Lists daily inspection records with report, vehicle and VIN fields, seven day boxes and a
 * submitted marker, and narrows them through a text filter. The adapter keeps two list references:
 * dailyListOrg is the full list, and dailyList is what getCount, getItem and getView read. The
 * filter searches dailyListOrg, and its publishResults swaps dailyList for the match list;
 * resetData points dailyList back at the full list.
 */
package com.sylanex.hanson.daily_inspection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylanex.hanson.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DailyListAdapter extends ArrayAdapter<HVI_DailyInspection> implements Filterable {
	Context mContext;
	String mSelect="";
	private List<HVI_DailyInspection> dailyListOrg;
	private List<HVI_DailyInspection> dailyList;
	public DailyListAdapter(Context ctx, List<HVI_DailyInspection> checklist) {
		super(ctx, R.layout.dailylist_row, checklist);
		// Both fields start as the same list object; only the filter gives dailyList a different
		// one.
		this.dailyListOrg = checklist;
		this.dailyList = checklist;
		mContext = ctx;
	}

	@Override
	public int getCount() {
		return dailyList.size();
	}

	@Override
	public HVI_DailyInspection getItem(int position) {
		return dailyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return dailyList.get(position).hashCode();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup mParent) {

		// On a reused view this fresh Holder is replaced by the one kept as the view's tag, so the
		// findViewById lookups run only for newly inflated rows.
		Holder holder= new Holder();
		
		
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.dailylist_row, null);
			
			holder.tv1 = convertView.findViewById(R.id.tv1);
			holder.tv2 = convertView.findViewById(R.id.tv2);
			holder.tv3 = convertView.findViewById(R.id.tv3);
			holder.tv4 = convertView.findViewById(R.id.tv4);
			holder.tv5 = convertView.findViewById(R.id.tv5);
			holder.d1 = convertView.findViewById(R.id.d1);
			holder.d2 = convertView.findViewById(R.id.d2);
			holder.d3 = convertView.findViewById(R.id.d3);
			holder.d4 = convertView.findViewById(R.id.d4);
			holder.d5 = convertView.findViewById(R.id.d5);
			holder.d6 = convertView.findViewById(R.id.d6);
			holder.d7 = convertView.findViewById(R.id.d7);
			holder.submited = convertView.findViewById(R.id.submited);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}

		HVI_DailyInspection d = getItem(position);
		
		
		holder.tv1.setText(""+d.getReport_number());
		holder.tv2.setText(""+d.getVehicle_number());
		holder.tv3.setText(""+d.getVehicleName());	
		holder.tv4.setText(""+d.getVin_number());
		// Setting empty text for a null date keeps a reused row from showing the previous record's
		// date.
		if(d.getCreated_date() != null){
		holder.tv5.setText(d.getCreated_date());
		}else{
		holder.tv5.setText("");
		}
		
		 // The marker shows only for the exact value "1"; null or any other value hides it.
		 if(d.getSubmited()!=null){
		 if(d.getSubmited().equals("1")){
			 holder.submited.setVisibility(View.VISIBLE);
		 }else{
			 holder.submited.setVisibility(View.GONE);
		 }
		 }else{
		 holder.submited.setVisibility(View.GONE);
		 }
		
		// days are stored as "^"-separated day numbers, "0" being the seventh box
		List<String> s = Arrays.asList(d.getDaily_day().split("\\^+"));
		
		// The regex splits on runs of carets, so "1^^3^0" gives "1", "3" and "0", which light
		// boxes d1, d3 and d7 while the others get the plain box.
		if(s.contains("1")){
			holder.d1.setBackgroundResource(R.drawable.ic_box_green);
		}else{
			holder.d1.setBackgroundResource(R.drawable.ic_box);
		}
		
		if(s.contains("2")){
			holder.d2.setBackgroundResource(R.drawable.ic_box_green);
		}else{
			holder.d2.setBackgroundResource(R.drawable.ic_box);
		}
		
		if(s.contains("3")){
			holder.d3.setBackgroundResource(R.drawable.ic_box_green);
		}else{
			holder.d3.setBackgroundResource(R.drawable.ic_box);
		}
		
		if(s.contains("4")){
			holder.d4.setBackgroundResource(R.drawable.ic_box_green);
		}else{
			holder.d4.setBackgroundResource(R.drawable.ic_box);
		}
		
		if(s.contains("5")){
			holder.d5.setBackgroundResource(R.drawable.ic_box_green);
		}else{
			holder.d5.setBackgroundResource(R.drawable.ic_box);
		}
		
		if(s.contains("6")){
			holder.d6.setBackgroundResource(R.drawable.ic_box_green);
		}else{
			holder.d6.setBackgroundResource(R.drawable.ic_box);
		}
		
		if(s.contains("0")){
			holder.d7.setBackgroundResource(R.drawable.ic_box_green);
		}else{
			holder.d7.setBackgroundResource(R.drawable.ic_box);
		}
		
		holder.position = position;
		
		return convertView;
	}
	
	public class Holder{
		int position;
		TextView tv1,tv2,tv3,tv4,tv5;
		TextView d1,d2,d3,d4,d5,d6,d7;
		ImageView submited;
	}
	
	/**
	 * Restores the full list without calling notifyDataSetChanged, so the shown rows change only
	 * when the list is next redrawn.
	 */
	public void resetData(){
		this.dailyList = this.dailyListOrg;
	}

	
	private Filter dailyFilter;
	@Override
	public Filter getFilter(){
		// One filter instance is created on first use and then reused.
		if(dailyFilter == null){
			dailyFilter = new dailyFilter();
		}
		return dailyFilter;
	}
	
	
	private class dailyFilter extends Filter{
		@Override
		protected FilterResults performFiltering(CharSequence chars) {
			
			FilterResults result = new FilterResults();
			
			// Matching is a case-insensitive substring test, and the else-if chain adds each
			// record at most once even when several fields match. Example: "ab" matches vehicle
			// name "Cab 7". A null or empty query returns the full list.
			if(chars != null && chars.length() !=0){
				List<HVI_DailyInspection> filt = new ArrayList<HVI_DailyInspection>();
				// This searches dailyListOrg, the full list, so each query is matched against
				// every record, whether it widens or narrows the previous one.
				for(HVI_DailyInspection df :dailyListOrg){
					if(df.getVehicle_number().toUpperCase().contains(chars.toString().toUpperCase())){
						filt.add(df);
					}else if(df.getVehicleName().toUpperCase().contains(chars.toString().toUpperCase())){
						filt.add(df);
					}else if(df.getVehicle_number().toUpperCase().contains(chars.toString().toUpperCase())){
						filt.add(df);
					}else if(df.getVin_number().toUpperCase().contains(chars.toString().toUpperCase())){
						filt.add(df);
					}
				}	
				result.values = filt;
				result.count = filt.size();
			}else{
				    result.values = dailyListOrg;
				    result.count = dailyListOrg.size();
			}
			return result;
		}
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// Both branches swap in the result list, so a query with no match shows an empty list
			// rather than the previous rows.
			if(results.count ==0){
				dailyList = (List<HVI_DailyInspection>)results.values;
				notifyDataSetChanged();
			}else{
				dailyList = (List<HVI_DailyInspection>)results.values;
				notifyDataSetChanged();
			}
			
		}		
	}	
}
