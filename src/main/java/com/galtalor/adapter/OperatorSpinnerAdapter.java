/*
 * Backs an operator spinner from a fixed array. Position 0 is a prompt row that shows
 * R.string.lbl_operator with no icon. Every later row shows the operator's name and loads its icon
 * with Picasso. The closed view and the drop-down rows both come from createView, which inflates a
 * new row on each call.
 */
package com.galtalor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtalor.R;
import com.galtalor.model.OperatorItem;
import com.squareup.picasso.Picasso;

public class OperatorSpinnerAdapter extends ArrayAdapter<OperatorItem> {
	OperatorItem[] operators = null;
	private Activity activity;
    int layoutId ;
	
	public OperatorSpinnerAdapter(Activity activity, int textViewResourceId, OperatorItem[] operators) 
	{
		super(activity, textViewResourceId, operators);
		this.activity = activity;
		this.operators = operators;
        this.layoutId = textViewResourceId;
	}
	
	public View createView(int position, View convertView, ViewGroup parent) 
	{
		LayoutInflater inflater = activity.getLayoutInflater();
		View rowView = inflater.inflate(layoutId, parent, false);
		SpinnerViewHolder holder = new SpinnerViewHolder();
		holder.iconImage = (ImageView) rowView.findViewById(R.id.spinnerimageIcon);
		holder.nameText = (TextView)rowView.findViewById(R.id.spinnerOperator);
		
		// The array is indexed directly, so position must be within operators. Entry 0 is fetched,
		// but only its slot is used, as the prompt.
		OperatorItem operator = operators[position];
		if(position == 0)
		{
			holder.iconImage.setVisibility(View.GONE);
			holder.nameText.setText(activity.getResources().getString(R.string.lbl_operator));
		}
		else
		{
			holder.nameText.setText(operator.name);
			// No placeholder or error drawable is set, so until the load succeeds the ImageView
			// shows only what the row layout gives it.
			Picasso.get().load(operator.icon).into(holder.iconImage);
		}
	
		
		return rowView;
	}
	
	static class SpinnerViewHolder {
        ImageView iconImage;
		TextView nameText;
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
