/*
 * Shows StateItem names in a spinner, inflating or recycling the row layout and setting R.id.desc
 * to each state's name.
 */
package com.norvalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.R;
import com.norvalia.model.StateItem;

import java.util.ArrayList;

/**
 * State names for a spinner, in R.id.desc of the row layout.
 */
public class StateItemAdapter extends ArrayAdapter<StateItem> {

    /**
     * Row layout for both the closed and the drop-down views; it must contain a TextView
     * R.id.desc.
     */
    int layout;

    public StateItemAdapter(Context context, int layout, ArrayList<StateItem> items) {
        super(context, layout, items);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(layout, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.desc)).setText(getItem(position).getName());
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Delegating to getView means the drop-down rows are filled by the same code and layout as
        // the closed spinner.
        return getView(position, convertView, parent);
    }
}
