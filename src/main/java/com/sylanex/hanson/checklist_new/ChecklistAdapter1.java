/*
 * Binds HVI_Checklist1 rows to checklist_new_row views, each showing a 1-based number and the
 * group name. Rows whose user email equals 2341990, ignoring case, get a light grey background and
 * all others white. Count, item and id lookups read the list passed to the constructor.
 */
package com.sylanex.hanson.checklist_new;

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

import java.util.List;

public class ChecklistAdapter1 extends ArrayAdapter<HVI_Checklist1> implements Filterable {

	private List<HVI_Checklist1> vehicleGroup;
	Context mContext;

	public ChecklistAdapter1(Context context, List<HVI_Checklist1> item) {
		super(context, R.layout.checklist_new_row, item);
		vehicleGroup = item;
		mContext = context;
	}

	@Override
	public int getCount() {
		return vehicleGroup.size();
	}

	@Override
	public HVI_Checklist1 getItem(int position) {
		return vehicleGroup.get(position);
	}
	@Override
	public long getItemId(int position) {
		return vehicleGroup.get(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = new Holder();
		// A new Holder is created on every call, but a recycled view's tagged holder replaces it;
		// only newly inflated views look up their widgets.
		if (convertView == null) {
			LayoutInflater inflator = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflator.inflate(R.layout.checklist_new_row, null);
			holder.tv1 = convertView.findViewById(R.id.tv_checklistNo);
			holder.tv2 = convertView.findViewById(R.id.type);
			holder.layout = convertView.findViewById(R.id.layout);
			holder.check = convertView.findViewById(R.id.check);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		HVI_Checklist1 entry = vehicleGroup.get(position);

		// Numbers follow the list position, so position 0 shows 1.
		holder.tv1.setText((position + 1) + ".");
		holder.tv2.setText(entry.getGroup_name());
		
		// Both branches set a colour, because a recycled row would otherwise keep the background
		// of the row it last showed.
		if(entry.getUser_email().equalsIgnoreCase("2341990")) {
			holder.layout.setBackgroundColor(Color.parseColor("#D3D3D3"));
		}else 
			holder.layout.setBackgroundColor(Color.WHITE);
		return convertView;

	}

	public class Holder {
		TextView tv1;
		TextView tv2;
		ImageView check;
		LinearLayout layout;
	}
}
