/*
 * Binds a list of maintenance records to list rows, each with a hidden detail area that is rebuilt
 * on every bind from repair and replace fields holding '^'-separated entries. getView keeps a
 * Holder as the row's tag, so recycled rows skip the view lookups. The arrow button toggles the
 * detail area through the expand and collapse height animations, and the comment button shows the
 * record's remark in a dialog. WorkOrderFilter searches maintenanceListOrg and publishes its
 * result into maintenanceList, which getCount, getItem and getItemId read; resetData points
 * maintenanceList back at the original list.
 */
package com.sylanex.hanson.workorder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylanex.hanson.R;
import com.sylanex.hanson.util.SharedValue;

import java.util.ArrayList;
import java.util.List;

public class WorkOrderAdapter extends ArrayAdapter<HVI_Maintenance> implements Filterable
{
	/**
	 * The unfiltered list. Every filter pass searches it, and resetData restores it.
	 */
	private List<HVI_Maintenance> maintenanceListOrg = null;
	/**
	 * The list the rows show. It starts as the same instance as maintenanceListOrg and is swapped
	 * for each filter result.
	 */
	private List<HVI_Maintenance> maintenanceList = null;
	private Context mContext;
	/**
	 * Created on the first getFilter call and reused after that, so one adapter has one filter.
	 */
	private Filter workOrderFilter;

	public WorkOrderAdapter(Context context, List<HVI_Maintenance> maintenanceList)
	{
		super(context, R.layout.maintenance_history_row, maintenanceList);
		this.maintenanceListOrg = maintenanceList;
		this.maintenanceList = maintenanceList;
		this.mContext = context;
		new SharedValue(mContext);

	}

	/**
	 * Reads maintenanceList rather than the list given to super, so the row count follows the
	 * current filter result.
	 */
	@Override
	public int getCount()
	{
		return maintenanceList.size();
	}

	@Override
	public HVI_Maintenance getItem(int arg0)
	{
		return maintenanceList.get(arg0);
	}

	@Override
	public long getItemId(int arg0)
	{
		// The id is the record's hashCode widened to long, not its position, so it follows the
		// record when filtering moves it.
		return maintenanceList.get(arg0).hashCode();
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup)
	{
		View vViews = view;
		// This fresh Holder is only used when a new row is inflated. A recycled row replaces it
		// with the Holder stored in its tag.
		Holder holder = new Holder();
		if (view == null)
		{
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vViews = inflater.inflate(R.layout.maintenance_history_row, null);
			holder.tv1 = vViews.findViewById(R.id.tv1);
			holder.tv2 = vViews.findViewById(R.id.tv2);
			holder.tv3 = vViews.findViewById(R.id.tv3);
			holder.tv4 = vViews.findViewById(R.id.tv4);

			holder.tv6 = vViews.findViewById(R.id.tv6);

			holder.comment = vViews.findViewById(R.id.comment);
			holder.imageButton = (ImageView) vViews
					.findViewById(R.id.imageButton);
			holder.layout1 = vViews.findViewById(R.id.layout1);

			// Storing the holder on the view lets later binds of this recycled row reuse the
			// looked-up children.
			vViews.setTag(holder);
		}
		else
		{
			holder = (Holder) vViews.getTag();
		}
		final HVI_Maintenance v = getItem(i);

		holder.tv1.setText(" " + v.getOrder_no());
		holder.tv2.setText(": " + v.getCreatedDate());
		holder.tv3.setText(": " + v.getVehicleSerial());
		holder.tv4.setText(": " + v.getOrder_status());

		holder.tv6.setText(": " + v.getTotalCost());
		// A recycled row may have been left expanded, so each bind forces the detail area closed
		// and the arrow to point down.
		holder.layout1.setVisibility(View.GONE);
		holder.imageButton.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_arrow_down));

		// The click listener needs a final reference to this bind's holder.
		final Holder finalHolder = holder;
		holder.imageButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				// The row's expanded state lives only in layout1's visibility. The arrow icon
				// follows that visibility, and both are reset to collapsed on each bind.
				if (finalHolder.layout1.getVisibility() == View.GONE)
				{
					expand(finalHolder.layout1);
					finalHolder.imageButton
							.setImageDrawable(mContext
									.getResources()
									.getDrawable(
											R.drawable.ic_arrow_up));
				}
				else
				{
					collapse(finalHolder.layout1);
					finalHolder.imageButton
							.setImageDrawable(mContext
									.getResources()
									.getDrawable(
											R.drawable.ic_arrow_down));
				}
			}

		});

		holder.comment.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v2)
			{

				// The dialog is built from the clicked view's root context. The empty-string
				// prefix makes a null remark show as the text "null".
				AlertDialog.Builder builder = new AlertDialog.Builder(
						v2.getRootView().getContext());
				builder.setMessage("" + v.getRemark());
				builder.setTitle(R.string.remark_history);

				builder.setPositiveButton(R.string.close,
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog,
									int which)
							{
							}
						});
				builder.show();

			}

		});

		final String repair = v.getRepair();
		final String repairStatus = v.getRepairStatus();
		final String repairNote = v.getRepairNote();
		final String repairDate = v.getRepairDate();
		final String repairBy = v.getRepairBy();

		final String replace = v.getReplace();
		final String replaceStatus = v.getReplaceStatus();
		final String replaceNote = v.getReplaceNote();
		final String replaceDate = v.getReplaceDate();
		final String replaceBy = v.getReplaceBy();

		// A recycled row still holds the children from its previous record. Without this clear,
		// sections would pile up on every scroll.
		holder.layout1.removeAllViews();

		LinearLayout.LayoutParams repair_llp_1 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		TextView desTV = new TextView(mContext);
		desTV.setLayoutParams(repair_llp_1);
		desTV.setTypeface(null, Typeface.BOLD);
		desTV.setTextColor(Color.BLACK);
		desTV.setText(R.string.mha1);
		// An exception from addView is swallowed, so the heading is silently missing if adding
		// fails.
		try
		{
			holder.layout1.addView(desTV);
		}
		catch (Exception e1)
		{
		}

		TextView result_repair = new TextView(mContext);
		result_repair
				.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT));
		result_repair.setTextColor(Color.BLACK);
		result_repair.setTypeface(null, Typeface.BOLD);
		result_repair.setText(R.string.mha2);

		// Multiple entries are stored in one field, separated by '^'
		try {

			// A run of '^' counts as one separator; for example "a^^b^c" gives ["a","b","c"].
			// Trailing separators add no element. A leading '^' gives an empty first element,
			// which the trim check skips. A null field gives no parts.
			final String[] saRepair = parts(repair);
			final String[] repairs = parts(repairStatus);
			final String[] saRepairemark = parts(repairNote);

			// k indexes all three arrays. If the status or note field has fewer parts than the
			// repair field, the missing values are shown empty.
			for (int k = 0; k < saRepair.length; k++) {
				// A one-pixel-high black view that is added after each shown entry as a divider.
				TextView break_his = new TextView(mContext);
				break_his.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, 1));
				break_his.setBackgroundColor(Color.BLACK);

				LinearLayout.LayoutParams inner_three_llp = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

				LinearLayout inner_three = new LinearLayout(mContext);
				inner_three.setLayoutParams(inner_three_llp);
				inner_three.setOrientation(LinearLayout.HORIZONTAL);
				// The weight sum of 10 and inner_desc's weight of 10 with zero width give
				// inner_desc the full row width.
				inner_three.setWeightSum(10);

				LinearLayout.LayoutParams inner_desc_llp = new LinearLayout.LayoutParams(
						0, LayoutParams.WRAP_CONTENT);
				inner_desc_llp.weight = 10;

				LinearLayout inner_desc = new LinearLayout(mContext);
				inner_desc.setLayoutParams(inner_desc_llp);
				inner_desc.setOrientation(LinearLayout.VERTICAL);

				TextView saRepairJobList = new TextView(mContext);
				saRepairJobList
						.setLayoutParams(new LinearLayout.LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT));
				saRepairJobList.setText(mContext.getString(R.string.mha3)
						+ " : " + saRepair[k]);

				TextView saRepairJobStatus = new TextView(mContext);
				saRepairJobStatus
						.setLayoutParams(new LinearLayout.LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT));
				saRepairJobStatus.setText(mContext.getString(R.string.mha4)
						+ " : " + part(repairs, k));

				TextView saRepairJobRemark = new TextView(mContext);
				saRepairJobRemark
						.setLayoutParams(new LinearLayout.LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT));
				saRepairJobRemark.setText(mContext.getString(R.string.mha6)
						+ " : " + part(saRepairemark, k));

				TextView saRepairJobWho = new TextView(mContext);
				saRepairJobWho.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				// The repairer and the repair date are single values, not split, so the same text
				// repeats on every repair entry.
				saRepairJobWho.setText(mContext.getString(R.string.mha7)
						+ " : " + repairBy);

				TextView saRepairJobDate = new TextView(mContext);
				saRepairJobDate
						.setLayoutParams(new LinearLayout.LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT));
				saRepairJobDate.setText(mContext.getString(R.string.mha8)
						+ " : " + repairDate);

				inner_desc.addView(saRepairJobList);
				inner_desc.addView(saRepairJobStatus);
				inner_desc.addView(saRepairJobRemark);
				inner_desc.addView(saRepairJobWho);
				inner_desc.addView(saRepairJobDate);

				// The views for every part are built, but only non-blank parts are added. For
				// example, "^a" gives ["","a"], and only "a" appears.
				if (!saRepair[k].trim().isEmpty()) {
					inner_three.addView(inner_desc);
					holder.layout1.addView(inner_three);
					holder.layout1.addView(break_his);
				}
			}
		} catch (Exception e2) {
		}

		// The second heading goes after the repair entries and before the replace entries, so it
		// divides the two sections.
		holder.layout1.addView(result_repair);

		try {

			// The replace section follows the same rules as the repair section. Its parts are
			// matched by index, and the status and note fall back to empty.
			final String[] saReplace = parts(replace);
			final String[] replaces = parts(replaceStatus);
			final String[] saReplaceemark = parts(replaceNote);

			for (int k = 0; k < saReplace.length; k++) {

				TextView break_his = new TextView(mContext);
				break_his.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, 1));
				break_his.setBackgroundColor(Color.BLACK);

				LinearLayout.LayoutParams inner_three_llp = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

				LinearLayout inner_three = new LinearLayout(mContext);
				inner_three.setLayoutParams(inner_three_llp);
				inner_three.setOrientation(LinearLayout.HORIZONTAL);
				inner_three.setWeightSum(10);

				LinearLayout.LayoutParams inner_desc_llp = new LinearLayout.LayoutParams(
						0, LayoutParams.WRAP_CONTENT);
				inner_desc_llp.weight = 10;

				LinearLayout inner_desc = new LinearLayout(mContext);
				inner_desc.setLayoutParams(inner_desc_llp);
				inner_desc.setOrientation(LinearLayout.VERTICAL);

				TextView saReplaceJobList = new TextView(mContext);
				saReplaceJobList
						.setLayoutParams(new LinearLayout.LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT));
				saReplaceJobList.setText(mContext.getString(R.string.mha3)
						+ " : " + saReplace[k]);

				TextView saReplaceJobStatus = new TextView(mContext);
				saReplaceJobStatus
						.setLayoutParams(new LinearLayout.LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT));
				saReplaceJobStatus.setText(mContext.getString(R.string.mha4)
						+ " : " + part(replaces, k));

				TextView saReplaceJobRemark = new TextView(mContext);
				saReplaceJobRemark
						.setLayoutParams(new LinearLayout.LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT));
				saReplaceJobRemark.setText(mContext.getString(R.string.mha6)
						+ " : " + part(saReplaceemark, k));

				TextView saReplaceJobWho = new TextView(mContext);
				saReplaceJobWho
						.setLayoutParams(new LinearLayout.LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT));
				// As with repairs, the replacer and the date are shown whole on each replace
				// entry.
				saReplaceJobWho.setText(mContext.getString(R.string.mha7)
						+ " : " + replaceBy);

				TextView saReplaceJobDate = new TextView(mContext);
				saReplaceJobDate
						.setLayoutParams(new LinearLayout.LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT));
				saReplaceJobDate.setText(mContext.getString(R.string.mha8)
						+ " : " + replaceDate);

				inner_desc.addView(saReplaceJobList);
				inner_desc.addView(saReplaceJobStatus);
				inner_desc.addView(saReplaceJobRemark);
				inner_desc.addView(saReplaceJobWho);
				inner_desc.addView(saReplaceJobDate);

				// Blank replace parts are skipped here the same way as blank repair parts.
				if (!saReplace[k].trim().isEmpty()) {
					inner_three.addView(inner_desc);
					holder.layout1.addView(inner_three);
					holder.layout1.addView(break_his);

				}
			}
		} catch (Exception e2) {
		}

		return vViews;
	}

	/**
	 * Measures v at the parent's inner width with an unbounded height to find its full content
	 * height. It then makes v visible at 1 pixel and grows it linearly to that height over 600 ms.
	 * For example, with a target of 300 and an interpolated time of 0.5, the height is 150. The
	 * parent must already be laid out, or its width is 0 and the measured height is wrong.
	 */
	public static void expand(final View v)
	{
		View parent = (View) v.getParent();
		v.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth() - parent.getPaddingLeft()
						- parent.getPaddingRight(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		final int targetHeight = v.getMeasuredHeight();

		v.getLayoutParams().height = 1;
		v.setVisibility(View.VISIBLE);
		Animation a = new Animation()
		{
			@Override
			protected void applyTransformation(float interpolatedTime,
											   Transformation t)
			{
				// On the last frame the height is set back to WRAP_CONTENT rather than the
				// measured number, so later content changes can still resize the view.
				v.getLayoutParams().height = interpolatedTime == 1 ? LayoutParams.WRAP_CONTENT
						: (int) (targetHeight * interpolatedTime);
				v.requestLayout();
			}

			@Override
			public boolean willChangeBounds()
			{
				return true;
			}
		};

		a.setDuration(600);
		v.startAnimation(a);
	}

	/**
	 * Shrinks v from its last measured height toward zero over 600 ms, then hides it. For example,
	 * with 300 pixels at an interpolated time of 0.25, the height is 300 - 75 = 225.
	 */
	public static void collapse(final View v)
	{
		final int initialHeight = v.getMeasuredHeight();

		Animation a = new Animation()
		{
			@Override
			protected void applyTransformation(float interpolatedTime,
											   Transformation t)
			{
				// The final frame only sets GONE and leaves the height at the last shrunk value.
				// The next expand overwrites that height.
				if (interpolatedTime == 1)
				{
					v.setVisibility(View.GONE);
				}
				else
				{
					v.getLayoutParams().height = initialHeight
							- (int) (initialHeight * interpolatedTime);
					v.requestLayout();
				}
			}

			@Override
			public boolean willChangeBounds()
			{
				return true;
			}
		};

		a.setDuration(600);
		v.startAnimation(a);
	}

	/**
	 * A null field gives no parts. An empty string gives one empty element, because String.split
	 * returns the whole input when nothing matches. The trim check then skips that element.
	 */
	private static String[] parts(String s)
	{
		return s == null ? new String[0] : s.split("\\^+");
	}

	/**
	 * Lets the status and note arrays be shorter than the entry array: an index past the end
	 * yields an empty string instead of throwing.
	 */
	private static String part(String[] a, int k)
	{
		return k < a.length ? a[k] : "";
	}

	/**
	 * Only swaps the list reference back to the original. It does not call notifyDataSetChanged,
	 * so the caller must refresh the list view.
	 */
	public void resetData()
	{
		maintenanceList = maintenanceListOrg;
	}

	@Override
	public Filter getFilter()
	{
		if (workOrderFilter == null)
			workOrderFilter = new WorkOrderFilter();
		return workOrderFilter;
	}

	private class WorkOrderFilter extends Filter
	{
		@Override
		protected FilterResults performFiltering(CharSequence constraint)
		{
			// Under the Filter contract this runs on a worker thread, and publishResults runs on
			// the UI thread. This method only reads maintenanceListOrg and never writes adapter
			// state.
			FilterResults results = new FilterResults();
			// We implement here the filter logic
			if (constraint == null || constraint.length() == 0)
			{
				// No filter implemented we return all the list
				results.values = maintenanceListOrg;
				// The original list instance is published as is, so clearing the query returns to
				// the same object resetData would restore.
				results.count = maintenanceListOrg.size();
			}
			else
			{
				// We perform filtering operation
				List<HVI_Maintenance> nMaintenanceList = new ArrayList<HVI_Maintenance>();

				// The search runs over the original list, so a changed query can bring back
				// rows that an earlier filter dropped.
				for (HVI_Maintenance p : maintenanceListOrg)
				{
					// Both sides are upper-cased, so the match is a case-insensitive substring
					// test. For example, "ab" matches order number "XAB1". The else-if chain adds
					// each record at most once, even when several fields match.
					if (p.getOrder_no().toUpperCase()
							.contains(constraint.toString().toUpperCase()))
					{
						nMaintenanceList.add(p);
					}
					else if (p.getReport_no().toUpperCase()
							.contains(constraint.toString().toUpperCase()))
					{
						nMaintenanceList.add(p);
					}
					else if (p.getVehicleName().toUpperCase()
							.contains(constraint.toString().toUpperCase()))
					{
						nMaintenanceList.add(p);
					}
					else if (p.getOrder_status().toUpperCase()
							.contains(constraint.toString().toUpperCase()))
					{
						nMaintenanceList.add(p);
					}
					else if (p.getVehicleSerial().toUpperCase()
							.contains(constraint.toString().toUpperCase()))
					{
						nMaintenanceList.add(p);
					}
				}
				results.values = nMaintenanceList;
				results.count = nMaintenanceList.size();
			}
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint,
									  FilterResults results)
		{

			// An empty result still replaces the shown list with the empty list and refreshes it.
			// The toast is the only difference between the two branches.
			if (results.count == 0)
			{
				Toast.makeText(mContext, mContext.getString(R.string.noResult), Toast.LENGTH_SHORT).show();
				// The cast is unchecked. Both branches of performFiltering put a List of
				// HVI_Maintenance in values.
				maintenanceList = (List<HVI_Maintenance>) results.values;
				WorkOrderAdapter.this.notifyDataSetChanged();
			}
			else
			{
				maintenanceList = (List<HVI_Maintenance>) results.values;
				WorkOrderAdapter.this.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Caches one row's child views so that binding does not repeat findViewById. getView reads and
	 * writes the fields directly.
	 */
	public class Holder
	{
		TextView tv1;
		TextView tv2;
		TextView tv3;
		TextView tv4;

		TextView tv6;
		/**
		 * The button that opens the remark dialog.
		 */
		Button comment;
		ImageView imageButton;
		/**
		 * The expandable detail area. It holds the generated repair and replace views and is
		 * animated by expand and collapse.
		 */
		LinearLayout layout1;

	}

}
