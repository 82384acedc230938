/*
 * Backs a spinner of provider names. Every row, in the closed view and in the drop-down, is a
 * freshly inflated layout with its icon hidden and the provider's name as its text. Unlike the
 * operator spinners, position 0 is an ordinary item here, not a prompt.
 */
package com.galtalor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvalia.BasePage;
import com.norvalia.model.ProviderItem;
import com.galtalor.R;

import java.util.ArrayList;

public class NameSpinnerAdapter extends ArrayAdapter<ProviderItem> {
	ArrayList<ProviderItem> items = null;
	private Activity activity;
    int layoutId ;
	private BasePage basePage;

	public NameSpinnerAdapter(Activity activity, int textViewResourceId,
			ArrayList<ProviderItem> items, String Menutype) {
		super(activity, textViewResourceId, items);
		this.activity = activity;
		this.items = items;
        this.layoutId = textViewResourceId;
		basePage = new BasePage();
		basePage.getStorageDirectory();

	}

	public View createView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = activity.getLayoutInflater();
		View rowView = inflater.inflate(layoutId, parent, false);
		ViewHolder holder = new ViewHolder();
		holder.iconImage = (ImageView) rowView.findViewById(R.id.spinnerimageIcon);
		holder.nameText = (TextView) rowView.findViewById(R.id.spinnerOperator);
		// The row layout contains an icon view, but it is always hidden here and only the text is
		// set.
		holder.iconImage.setVisibility(View.GONE);
			ProviderItem provider = items.get(position);

			holder.nameText.setText(provider.getName());

		return rowView;
	}

	static class ViewHolder {
        ImageView iconImage;
		TextView nameText;
	}

	@Override
	public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
		return createView(position, cnvtView, prnt);
	}

	@Override
	public View getView(int pos, View cnvtView, ViewGroup prnt) {
		return createView(pos, cnvtView, prnt);
	}
	
	/**
	 * Reads straight from the list kept in items, by index, so position must be within that list.
	 */
	@Override
	public ProviderItem getItem(int position) {
		
		return items.get(position);
	}

}
