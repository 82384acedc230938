/*
 * Shows each provider's name in a single-TextView row, reusing a row passed in as view through the
 * holder stored in its tag. Only getView is overridden, so drop-down rows are produced by
 * ArrayAdapter itself.
 */
package com.galtalor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.model.ProviderItem;
import com.galtalor.R;

import java.util.ArrayList;

public class TextItemAdapter extends ArrayAdapter<ProviderItem> {
	ArrayList<ProviderItem> items = null;
	private Activity activity;
	ProviderItem selectedItem;
	int layoutId ;

	public TextItemAdapter(Activity activity, int textViewResourceId,
						   ArrayList<ProviderItem> items) {
		super(activity, textViewResourceId, items);
		this.layoutId = textViewResourceId;
		this.activity = activity;
		this.items = items;
	}

	/**
	 * holder and selectedItem are fields, so after each getView they refer to the row and item
	 * bound last.
	 */
	ViewHolder holder = null;

	@Override
	public View getView(int pos, View view, ViewGroup parrent) {

		// A new row gets its TextView looked up once and stored as the tag. A recycled row takes
		// that holder back from its tag.
		if (view==null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			view = inflater.inflate(layoutId, parrent, false);

			holder = new ViewHolder();
			holder.descText = (TextView) view.findViewById(R.id.desc);
			view.setTag(holder);

		} else {
			holder = (ViewHolder) view.getTag();
		}

		selectedItem = items.get(pos);
		holder.descText.setText(selectedItem.getName());

		return view;
	}

	static class ViewHolder {
		TextView descText;
	}
}
