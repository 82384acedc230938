/*
 * Adapts ServiceItem rows for a spinner: the closed view and each drop-down row both come from
 * getRow, which inflates or reuses the one layout and writes the item's name into R.id.desc.
 */
package com.norvalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.norvalia.R;
import com.norvalia.model.ServiceItem;

import java.util.ArrayList;

/**
 * Spinner over services (operators), showing each service name in the row's desc text.
 */
public class ServiceSpinnerAdapter extends ArrayAdapter<ServiceItem> {
    /**
     * Row layout used for both the selected view and the drop-down list; it must contain a
     * TextView R.id.desc.
     */
    private int layout;

    public ServiceSpinnerAdapter(Context context, int layout, ArrayList<ServiceItem> items) {
        super(context, layout, items);
        this.layout = layout;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        return getRow(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        return getRow(position, convertView, parent);
    }

    /**
     * A given convertView is reused as is, so a recycled row only has its text replaced.
     */
    private View getRow(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layout, parent, false);
        ((TextView) view.findViewById(R.id.desc)).setText(getItem(position).getName());
        return view;
    }
}
