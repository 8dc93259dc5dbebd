/*
 * Shows HVI_Checklist3 rows as numbered text and filters them by a case-insensitive substring.
 * checklistOrg keeps the constructor's full list and checklist is the list currently shown. The
 * filter always searches checklistOrg and publishes its result into checklist, while resetData
 * points checklist back at checklistOrg. Count, item, id and view lookups all read checklist, so
 * positions refer to the filtered view.
 */
package com.sylanex.hanson.checklist_new;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;
import android.widget.Toast;

import com.sylanex.hanson.R;

import java.util.ArrayList;
import java.util.List;

public class ChecklistAdapter3 extends ArrayAdapter<HVI_Checklist3> implements Filterable {

    private List<HVI_Checklist3> checklistOrg;
	private List<HVI_Checklist3> checklist;
	private Context mContext;
	private Filter HVI_Checklist3Filter;
	
	ChecklistAdapter3(Context context, List<HVI_Checklist3> item) {
		super(context, R.layout.checklist_row, item);
        checklistOrg = item;
		checklist = item;
		mContext = context;
	}

	@Override
	public int getCount() {
		return checklist.size();
	}

	@Override
	public HVI_Checklist3 getItem(int position) {
		return checklist.get(position);
	}
	@Override
	public long getItemId(int position) {
		return checklist.get(position).hashCode();
	}
	public class Holder {
		TextView tv1;
		TextView tv2;
        TextView tv3;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = new Holder();
		View rowView;
		// Only a newly inflated row finds its text views and tags them; a recycled row takes its
		// holder from the tag.
		if (convertView == null) {
			LayoutInflater inflator = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflator.inflate(R.layout.checklist_row, null);
			holder.tv1 = rowView.findViewById(R.id.tv_checklistNo);
			holder.tv2 = rowView.findViewById(R.id.tv_checklistValue);
            holder.tv3 = rowView.findViewById(R.id.tv_checklistId);
			rowView.setTag(holder);
		} else {

			rowView = convertView;
			holder = (Holder) rowView.getTag();
		}
        HVI_Checklist3 entry = checklist.get(position);

		// Numbering follows the shown list, so position 2 displays "3. ".
		holder.tv1.setText((position + 1) + ". ");
		holder.tv2.setText(entry.getChecklist());
		return rowView;
	}

    /**
     * Restores the full list without notifying; ChecklistActivity3 runs the filter straight after,
     * and publishing its result notifies the list.
     */
    public void resetData() {
        checklist = checklistOrg;
    }

    /*
     * We create our filter
     */
    @Override
    public Filter getFilter() {
        // Created on first use and reused for every later call.
        if (HVI_Checklist3Filter == null)
            HVI_Checklist3Filter = new clientFilter();

        return HVI_Checklist3Filter;
    }
    private class clientFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // We implement here the filter logic
            if (constraint == null || constraint.length() == 0) {
                // No filter implemented we return all the list
                results.values = checklistOrg;
                results.count = checklistOrg.size();
            } else {
                // We perform filtering operation
                List<HVI_Checklist3> filteredList = new ArrayList<HVI_Checklist3>();

                for (HVI_Checklist3 p : checklistOrg) {
                    // Both sides are upper-cased, so the query rak matches Brake.
                    if (p.getChecklist().toUpperCase().contains(constraint.toString().toUpperCase()))
                        filteredList.add(p);
                    	else
                    		filteredList.remove(p);
                }

                results.values = filteredList;
                results.count = filteredList.size();

            }
            return results;
        }

        /**
         * When nothing matches, a toast is shown, the empty result still replaces checklist, and
         * the data set is invalidated as well as changed.
         */
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Now we have to inform the adapter about the new list filtered
            if (results.count == 0)
            {
                Toast.makeText(mContext, R.string.NoResultFound, Toast.LENGTH_SHORT).show();
                checklist = (List<HVI_Checklist3>) results.values;
                notifyDataSetChanged();
                notifyDataSetInvalidated();
            }
            else
            {
                checklist = (List<HVI_Checklist3>) results.values;
                notifyDataSetChanged();
            }
        }

    }
}
