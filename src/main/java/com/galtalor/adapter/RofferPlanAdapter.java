/*
 * Fills rows from a caller-given layout, keeping a holder in each view's tag so recycled rows skip
 * findViewById. Each row shows "Rs " with the amount and the description of one RofferItem.
 */
package com.galtalor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.model.RofferItem;
import com.galtalor.R;

import java.util.ArrayList;

/**
 * List adapter of R-offers: the amount and its description on each row.
 */
public class RofferPlanAdapter extends ArrayAdapter<RofferItem> {
	ArrayList<RofferItem> items = null;
	private Activity activity;
	int layoutId ;

	public RofferPlanAdapter(Activity activity, int textViewResourceId,
							 ArrayList<RofferItem> items) {
		// The same list is passed to ArrayAdapter, so its getCount and getItem agree with the list
		// getView reads.
		super(activity, textViewResourceId, items);
		this.layoutId = textViewResourceId;
		this.activity = activity;
		this.items = items;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when there is no view to recycle; otherwise the holder stored
		// in its tag is reused.
		if (view == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			view = inflater.inflate(layoutId, parent, false);

			holder = new ViewHolder();
			holder.amountText = view.findViewById(R.id.roffer_rs);
			holder.descText = view.findViewById(R.id.roffer_desc);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		RofferItem item = items.get(pos);
		// The amount gets an "Rs " prefix and is shown as the getter returns it.
		holder.amountText.setText("Rs " + item.getRs());
		holder.descText.setText(item.getDesc());

		return view;
	}

	static class ViewHolder {
		TextView amountText;
		TextView descText;
	}
}
