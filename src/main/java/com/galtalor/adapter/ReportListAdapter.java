package com.galtalor.adapter;

import android.content.Context;

import com.norvalia.model.ListItem;

import java.util.ArrayList;

/**
 * The report tab's list of report entries. A row shows the entry's icon and name and opens its
 * report exactly as the same tile does in the home grid.
 */
public class ReportListAdapter extends ServiceGridAdapter {

    public ReportListAdapter(Context context, ArrayList<ListItem> items) {
        super(context, items);
    }
}
