/*
 * Shows DrawerItem rows in a list: each row is inflated from the layout given to the constructor,
 * or recycled, and then gets the item's title text and icon resource.
 */
package com.norvalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvalia.R;
import com.norvalia.beans.DrawerItem;

import java.util.ArrayList;

/**
 * Drawer rows: icon and title. BasePage matches a tapped row by the text of R.id.title.
 */
public class DrawerAdapter extends ArrayAdapter<DrawerItem> {

    /**
     * Layout resource id used for every row; it must hold a TextView R.id.title and an ImageView
     * R.id.icon, or getView fails on a null view.
     */
    int layout;

    public DrawerAdapter(Context context, int layout, ArrayList<DrawerItem> items) {
        super(context, layout, items);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflating only when convertView is null lets the list reuse scrolled-off rows, whose
        // title and icon are then overwritten.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(layout, parent, false);
        }
        DrawerItem item = getItem(position);
        ((TextView) convertView.findViewById(R.id.title)).setText(item.getTitle());
        ((ImageView) convertView.findViewById(R.id.icon)).setImageResource(item.getIcon());
        return convertView;
    }
}
