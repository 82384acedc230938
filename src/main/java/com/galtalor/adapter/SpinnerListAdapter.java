package com.galtalor.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Plain text spinner over a list of labels; getItem returns the label.
 */
public class SpinnerListAdapter extends ArrayAdapter<String> {

    public SpinnerListAdapter(Context context, int resource, int textViewResourceId, ArrayList<String> items) {
        super(context, resource, textViewResourceId, items);
    }
}
