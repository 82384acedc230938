package com.galtalor.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * State names for a spinner, shown in the given TextView of the row layout.
 */
public class StateNameAdapter extends ArrayAdapter<String> {

    public StateNameAdapter(Context context, int layout, int textViewId, ArrayList<String> names) {
        super(context, layout, textViewId, names);
    }
}
