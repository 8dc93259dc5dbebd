/*
 * Renders RepairModel rows from the repair_row layout, showing item, status and note, each
 * prefixed with " : ". The constructor also stores the list in a static receiverList shared across
 * instances, so each new adapter replaces that reference. Recycled row views carry their Holder in
 * the view tag, so findViewById runs only when a row is first inflated.
 */
package com.sylanex.hanson.workorder.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filterable;
import android.widget.TextView;

import com.sylanex.hanson.R;

import java.util.List;

/**
 * Rows are drawn from mList, which holds the list passed in. Ids follow object identity,
 * because RepairModel does not override hashCode.
 */
public class RepairAdapter extends ArrayAdapter<RepairModel> implements Filterable {

	Context mContext;
	/**
	 * Static, so it refers to the list of the most recently constructed RepairAdapter.
	 */
	public static List<RepairModel> receiverList;
	private final List<RepairModel> mList;

	public int getCount() {
		return mList.size();
	}

	public RepairModel getItem(int top) {
		return mList.get(top);
	}

	public long getItemId(int top) {
		return mList.get(top).hashCode();
	}

	public RepairAdapter(Context context, List<RepairModel> list) {
		super(context, R.layout.repair_row, list);
		receiverList = list;
		this.mList = list;
		this.mContext = context;
	}

	public class Holder {
		TextView tv1;
		TextView tv2;
		TextView tv4;
	}

	@Override
	public View getView(int top, View view, ViewGroup arg2) {
		// Allocated on every call, but replaced by the tagged Holder whenever a recycled view is
		// passed in.
		Holder holder = new Holder();
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.repair_row, null);
			holder.tv1 = view.findViewById(R.id.tv1);
			holder.tv2 = view.findViewById(R.id.tv2);
			holder.tv4 = view.findViewById(R.id.tv4);

			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}

		RepairModel model = getItem(top);

		holder.tv1.setText(" : " + model.getITEM());
		holder.tv2.setText(" : " + model.getSTATUS());
		// Plain string concatenation is used, so a null field shows as the text "null" after the
		// prefix.
		holder.tv4.setText(" : " + model.getNOTE());

		return view;
	}
}
