/*
 * Renders a list of PartsModel rows, each showing item, quantity with unit, and amount, every
 * value prefixed with " : ". The constructor also writes the list into a static field shared by
 * all instances, so the most recently built adapter replaces it. getView reuses recycled rows
 * through a Holder kept in the view's tag.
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
 * Rows are drawn from mList, which holds the list passed in, not a copy. getCount, getItem
 * and getItemId all read it.
 */
public class ConsumeAdapter extends ArrayAdapter<PartsModel> implements Filterable {

	Context mContext;
	public static List<PartsModel> receiverList;
	private List<PartsModel> mList;

	public int getCount() {
		return mList.size();
	}

	public PartsModel getItem(int top) {
		return mList.get(top);
	}

	public long getItemId(int top) {
		// PartsModel does not override hashCode, so ids follow object identity and two parts with
		// equal fields still get different ids.
		return mList.get(top).hashCode();
	}

	public ConsumeAdapter(Context context, List<PartsModel> list) {
		super(context, R.layout.consume_row, list);
		receiverList = list;
		mList = list;
		this.mContext = context;
	}

	public class Holder {
		TextView tv1;
		TextView tv2;
		TextView tv3;
	}

	@Override
	public View getView(int top, View view, ViewGroup arg2) {
		// A new Holder is built on every call but is discarded when a recycled view arrives; that
		// view's tagged Holder is used instead.
		Holder holder = new Holder();
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.consume_row, null);
			holder.tv1 = view.findViewById(R.id.tv1);
			holder.tv2 = view.findViewById(R.id.tv2);
			holder.tv3 = view.findViewById(R.id.tv3);

			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}

		PartsModel model = getItem(top);

		holder.tv1.setText(" : " + model.getITEM());
		// QTY and UNIT are joined by a space, so QTY "3" and UNIT "EA" show " : 3 EA"; a null
		// field prints as "null".
		holder.tv2.setText(" : " + model.getQTY() + " " + model.getUNIT());
		holder.tv3.setText(" : " + model.getAMT());

		return view;
	}
}
