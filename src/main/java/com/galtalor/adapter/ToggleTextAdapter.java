/*
 * Lists plans as single-line text, showing either each plan's description or its name, depending
 * on a flag fixed at construction. The closed view and the drop-down both go through createView,
 * which inflates a new row each time and fills the TextView with id desc.
 */
package com.galtalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.model.PlanItem;
import com.galtalor.R;

import java.util.ArrayList;

public class ToggleTextAdapter extends ArrayAdapter<PlanItem> {
	
	ArrayList<PlanItem> items;
	boolean showDescription;
    int layoutId ;

	public ToggleTextAdapter(Context context, int textViewResourceId,
			ArrayList<PlanItem> items, boolean showDescription) {
		super(context, textViewResourceId, items);
		this.items = items;
        this.layoutId = textViewResourceId;
        this.showDescription = showDescription;
	}

	public View createView(int position, View convertView, ViewGroup parent) {
		// The inflater comes from the adapter's own context, so any Context works here, not only
		// an Activity.
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(layoutId, parent, false);
		// Reuses the holder class nested in DescriptionAdapter, only for its descText field.
		DescriptionAdapter.ViewHolder holder = new DescriptionAdapter.ViewHolder();
		holder.descText =(TextView) rowView.findViewById(R.id.desc);
		
		PlanItem plan = items.get(position);
		String msg = showDescription ? plan.getDescription() : plan.getName();
		
		holder.descText.setText(msg);
		
		return rowView;
	}
	
	@Override
	public View getDropDownView(int position, View cnvtView, ViewGroup prnt) 
	{
	    return createView(position, cnvtView, prnt);
	}

	@Override
	public View getView(int pos, View cnvtView, ViewGroup prnt) 
	{
		return createView(pos, cnvtView, prnt);
	}

}
