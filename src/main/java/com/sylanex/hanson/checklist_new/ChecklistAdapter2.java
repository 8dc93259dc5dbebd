/*
 * Binds HVI_Checklist2 rows to checklist_new_row views, each showing a 1-based number and the sub
 * group text. vehicleGroupOrg and vehicleGroup both refer to the constructor's list, and count,
 * item, id and view lookups read vehicleGroup. The row background is left untouched.
 */
package com.sylanex.hanson.checklist_new;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylanex.hanson.R;

import java.util.List;

public class ChecklistAdapter2 extends ArrayAdapter<HVI_Checklist2> implements Filterable {

	private List<HVI_Checklist2> vehicleGroupOrg;
	private List<HVI_Checklist2> vehicleGroup;
	private Filter HVI_Checklist2Filter;
	private int posSelect = -1;
	Context mContext;

	public ChecklistAdapter2(Context context, List<HVI_Checklist2> item) {
		super(context, R.layout.checklist_new_row, item);
		vehicleGroupOrg = item;
		vehicleGroup = item;
		mContext = context;
	}

	@Override
	public int getCount() {
		return vehicleGroup.size();
	}

	@Override
	public HVI_Checklist2 getItem(int position) {
		return vehicleGroup.get(position);
	}
	@Override
	public long getItemId(int position) {
		return vehicleGroup.get(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = new Holder();
		// Only a newly inflated row looks up its widgets and stores them as its tag; a recycled
		// row reuses its tagged holder.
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
		HVI_Checklist2 entry = vehicleGroup.get(position);

		// Position 0 is shown as 1, position 1 as 2, and so on.
		holder.tv1.setText((position + 1) + ".");
		holder.tv2.setText(entry.getSub_group());
		return convertView;
	}
	public class Holder {
		TextView tv1;
		TextView tv2;
		ImageView check;
		LinearLayout layout;
	}
}
