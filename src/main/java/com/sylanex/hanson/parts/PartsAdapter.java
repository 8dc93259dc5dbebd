/*
 * Backs a parts list view, showing each HVI_Parts record in a parts_row layout and narrowing the
 * shown rows by a text query. Two list references are kept: partsListOrg holds every part given to
 * the constructor, while partsList is what getCount, getItem and getView read. The filter builds a
 * new list from partsListOrg on a worker thread, and publishResults swaps it into partsList on the
 * UI thread and notifies the view. resetData points partsList back at the full list.
 */
package com.sylanex.hanson.parts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylanex.hanson.R;

import java.util.ArrayList;
import java.util.List;


public class PartsAdapter extends ArrayAdapter<HVI_Parts> implements Filterable {

    /**
     * Both references start as the same list object passed to the constructor; filtering replaces
     * partsList with a new list and never changes partsListOrg.
     */
    private List<HVI_Parts> partsListOrg;
    private List<HVI_Parts> partsList;
    Context mContext;
     private Filter PartsFilter;
     /**
      * When this equals "select", ignoring case, each newly inflated row hides its hide1 layout;
      * the empty default leaves it visible.
      */
     String mSelect="";


    public PartsAdapter(Context mContext, List<HVI_Parts> list) {
        super(mContext, R.layout.parts_row, list);
        this.partsListOrg =list;
        this.partsList = list;
        this.mContext = mContext;

    }
    public PartsAdapter(Context mContext, List<HVI_Parts> list,String mSelect) {
        super(mContext, R.layout.parts_row, list);
        this.partsListOrg =list;
        this.partsList = list;
        this.mContext = mContext;
        this.mSelect=mSelect;

    
    }




    /**
     * Counts partsList, not the list handed to ArrayAdapter, so after filtering the view sees only
     * the matching parts.
     */
    @Override
    public int getCount() {
        return partsList.size();
    }


    @Override
    public HVI_Parts getItem(int position) {
        return partsList.get(position);
    }


    /**
     * Uses the part's hashCode as the row id, so ids follow HVI_Parts.hashCode rather than the row
     * position.
     */
    @Override
    public long getItemId(int position) {
        return partsList.get(position).hashCode();
    }


    @Override
    public View getView(int position,  View convertView, ViewGroup parent) {
        Holder holder = new Holder();
        View rowView = convertView;
        // hide1 visibility is set only here, when a row is first inflated; recycled rows keep the
        // setting they got then.
        if(rowView==null) {

            LayoutInflater inflator = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflator.inflate(R.layout.parts_row, null);
            holder.tv1 = rowView.findViewById(R.id.tv1);
            holder.tv2 = rowView.findViewById(R.id.tv2);
            holder.tv3 = rowView.findViewById(R.id.tv3);
            holder.tv4 = rowView.findViewById(R.id.tv4);
            holder.tv5 = rowView.findViewById(R.id.tv5);
            holder.tv6 = rowView.findViewById(R.id.tv6);
            holder.tv7 = rowView.findViewById(R.id.tv7);
            holder.hide1 = rowView.findViewById(R.id.hide1);
            if(mSelect.equalsIgnoreCase("select")) {
                holder.hide1.setVisibility(View.GONE);
            }else {
                holder.hide1.setVisibility(View.VISIBLE);
            }

            // Storing the holder in the tag lets a recycled row skip the findViewById lookups in
            // the else branch.
            rowView.setTag(holder);
        }else {
            holder = (Holder) rowView.getTag();
        }
        HVI_Parts mparts = getItem(position);


        //assign holder
        holder.tv1.setText(""+mparts.getItem_number());
        holder.tv2.setText(""+mparts.getItem_name());
        holder.tv3.setText(""+mparts.getItem_desc());
        // Quantity and unit share one view, so quantity "4" with unit "Box" shows as "4 Box".
        holder.tv4.setText(mparts.getQuantity()+" "+mparts.getUnit());
        holder.tv5.setText(""+ mparts.getType());
        holder.tv6.setText(""+mparts.getAmount());
        // A null supplier shows an empty cell instead of the text "null" that string concatenation
        // with null produces.
        if(mparts.getSupplier()!=null)
            holder.tv7.setText(""+mparts.getSupplier());
        else
            holder.tv7.setText("");

        holder.position = position;
        return rowView;
    }


    public class Holder {
        int position;
        TextView tv1,tv2,tv3,tv4,tv5,tv6,tv7;
        LinearLayout hide1;
    }


    /**
     * Does not call notifyDataSetChanged, so callers must notify the view for the full list to
     * appear again.
     */
    public void resetData() {

            partsList = partsListOrg;

    }


    /**
     * Creates the filter on first use and returns that same instance on every later call.
     */
    public Filter getFilter() {
        if (PartsFilter == null)
            PartsFilter = new partsFilter();
        return PartsFilter;
    }


    private class partsFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults filterResults = new FilterResults();
            // A null or empty query returns partsListOrg itself, which shows every part.
            if(constraint != null && constraint.length()!=0) {
                List<HVI_Parts> tempList = new ArrayList<HVI_Parts>();
                // Searches partsListOrg, the full list, so each query starts from every part.
                for (HVI_Parts path : partsListOrg) {

                    // Matching is a case-insensitive substring test on item number, then name,
                    // then type, then a non-null supplier; description is not searched. The
                    // else-if chain adds each part at most once, so the query "bolt" keeps a part
                    // named "Hex Bolt" once even if its type also contains "bolt".
                    if (path.getItem_number().toUpperCase().contains(constraint.toString().toUpperCase())) {
                        tempList.add(path);

                    }else if(path.getItem_name().toUpperCase().contains(constraint.toString().toUpperCase())){
                        tempList.add(path);

                    }else if(path.getType().toUpperCase().contains(constraint.toString().toUpperCase())){
                        tempList.add(path);

                    }else if(path.getSupplier()!=null && path.getSupplier().toUpperCase().contains(constraint.toString().toUpperCase())){
                        tempList.add(path);

                    }
                }
                filterResults.values = tempList;
                filterResults.count = tempList.size();
            } else{
                filterResults.values = partsListOrg;
                filterResults.count = partsListOrg.size();
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults filterResults) {
            // Both branches assign the result and notify, so a query with no matches shows an
            // empty list.
            if (filterResults.count == 0) {
                partsList = (List<HVI_Parts>) filterResults.values;
                notifyDataSetChanged();
            } else {
                partsList = (List<HVI_Parts>) filterResults.values;
                notifyDataSetChanged();
            }
        }
    }
}
