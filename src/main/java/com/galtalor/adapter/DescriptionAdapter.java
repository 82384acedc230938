package com.galtalor.adapter;

import android.widget.TextView;

/**
 * Row holder for description lists (ToggleTextAdapter fills its descText from R.id.desc).
 */
public class DescriptionAdapter {

    public static class ViewHolder {
        public TextView descText;
    }
}
