package com.galtalor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galtalor.R;

import java.util.ArrayList;

/**
 * Base adapter over a list of strings. getCount follows the list size, getItem always returns null
 * and getItemId always returns 0.
 */
public class StringListAdapter extends BaseAdapter {

	Activity activity;
	int layoutId;
	ArrayList<String> items;

	public StringListAdapter(Activity activity, int layoutId,
							 ArrayList<String> items) {

		this.activity = activity;
		this.layoutId = layoutId;
		this.items = items;
	}

	@Override
	public int getCount() {
		// how many items?
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int pos, View view, ViewGroup listView) {
		View vi = view;
		ViewHolder holder;
		/**
		 * Called once per item in the list. Set information from the ith list
		 * element into the view item (pointed to by by view)
		 */
		LayoutInflater inflater = activity.getLayoutInflater();

		// for an element in the list, inflate it if necessary
		if (view == null) {
			// With no parent given, the row's root layout params from the layout file are not
			// applied.
			vi = inflater.inflate(layoutId, null);
			holder = new ViewHolder();
			holder.label = (TextView) vi.findViewById(R.id.textView2);

			// remember the new row
			vi.setTag(holder);
		} else {
			// On reuse the tag set at inflation holds the holder, so a recycled row must come from
			// this adapter's layout.
			holder = (ViewHolder) vi.getTag();
		}

		// Throws IndexOutOfBoundsException if pos is past the list's current size.
		holder.label.setText(items.get(pos));

		return vi;
	}

	private class ViewHolder {
		TextView label;
	}

}
