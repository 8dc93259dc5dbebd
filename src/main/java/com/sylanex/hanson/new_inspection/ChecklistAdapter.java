/*
 * Feeds an AdapterView with one row per HVI_Checklist1, showing the row's 1-based position and the
 * item's group name. Each row is inflated from vehiclegroup_row once and then recycled. A Holder
 * stored in the view's tag lets later calls skip the findViewById lookups. Count and items are
 * read straight from the list passed in, so the caller's edits to that list are what the next
 * redraw shows.
 */
package com.sylanex.hanson.new_inspection;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylanex.hanson.R;
import com.sylanex.hanson.checklist_new.HVI_Checklist1;

import java.util.List;

public class ChecklistAdapter extends ArrayAdapter<HVI_Checklist1> implements Filterable {
	private List<HVI_Checklist1> vehicleGroup;
	Context mContext;

	public ChecklistAdapter(Context context, List<HVI_Checklist1> vehicleGroup) {
		super(context, R.layout.vehiclegroup_row, vehicleGroup); // calling super or parent constructor
		this.vehicleGroup = vehicleGroup;
		mContext = context;
	}	
	
	 @Override
	public int getCount() {
		return vehicleGroup.size();
	}

	 @Override
	public HVI_Checklist1 getItem(int idx) {
		 return vehicleGroup.get(idx);
	}
	
	@Override
	public long getItemId(int idx) {
		// The row id is the item's hashCode, so it follows whatever equality HVI_Checklist1
		// defines rather than the row position.
		return vehicleGroup.get(idx).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new Holder is built on every call, but when a recycled view arrives it is replaced by
		// the one stored in that view's tag.
		Holder holder = new Holder();
		View rowView = convertView;
		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.vehiclegroup_row, null);
			holder.tv1 = rowView.findViewById(R.id.tv_checklistNo);
			holder.tv2 = rowView.findViewById(R.id.type);
			holder.layout = rowView.findViewById(R.id.layout);
			holder.check = rowView.findViewById(R.id.check);
			rowView.setTag(holder);
		} else {
			holder = (Holder) rowView.getTag();
		}

		HVI_Checklist1 g = vehicleGroup.get(position);
		// Numbering is 1-based: position 0 shows "1." and position 4 shows "5.".
		holder.tv1.setText((position + 1) + ".");
		holder.tv2.setText(g.getGroup_name());

		// Rows whose user email equals this fixed value, ignoring case, get a grey background.
		// Every other row is set back to white, because a recycled view may still carry the grey
		// from an earlier row.
		if(g.getUser_email().equalsIgnoreCase("2341990")){
			holder.layout.setBackgroundColor(Color.parseColor("#D3D3D3"));
		}else{
			holder.layout.setBackgroundColor(Color.WHITE);
		}

		return rowView;
	}

	public class Holder {
		TextView tv1, tv2;
		LinearLayout layout;
		ImageView check;
	}
}
