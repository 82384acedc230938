/*
 * Keeps a private copy of all members and a shown subset; the Filter rebuilds the subset from the
 * typed text, and the list methods read only the subset. Matching is a case-insensitive substring
 * test on three fields, so typing "ab" keeps any member whose firm name, mobile number or member
 * code contains "ab" in any case. Until the first filter runs, the shown list is empty and no
 * suggestions appear.
 */
package com.galtalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galtalor.R;
import com.norvalia.beans.FirmItem;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Member suggestions for an AutoCompleteTextView: the members whose firm name, mobile number or
 * member code contains the typed text. Picking one puts its firm name in the box.
 */
public class AutoCompleteAdapter extends ArrayAdapter<FirmItem> {
    private ArrayList<FirmItem> allItems;
    private ArrayList<FirmItem> shownItems = new ArrayList<>();
    private int rowLayout;

    public AutoCompleteAdapter(Context context, int rowLayout, ArrayList<FirmItem> items) {
        // The ArrayAdapter's own list stays empty; getCount, getItem and getView are overridden to
        // use shownItems instead.
        super(context, rowLayout);
        this.rowLayout = rowLayout;
        // This is a shallow copy, so adding to or removing from the caller's list later does not
        // change the suggestions.
        this.allItems = new ArrayList<>(items);
    }

    @Override
    public int getCount() {
        return shownItems.size();
    }

    @Override
    public FirmItem getItem(int position) {
        return shownItems.get(position);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // A recycled row view is reused when one is given, and each row reads as the firm name, "
        // - ", then the mobile number.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(rowLayout, parent, false);
        FirmItem item = shownItems.get(position);
        ((TextView) view.findViewById(R.id.autoText)).setText(item.getFirmName() + " - " + item.getMobileNumber());
        return view;
    }

    @NonNull
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                ArrayList<FirmItem> found = new ArrayList<>();
                // A null constraint becomes "", which every non-null field contains, so then all
                // members match.
                String typed = constraint == null ? "" : constraint.toString().toLowerCase(Locale.ROOT);
                for (FirmItem item : allItems) {
                    if (contains(item.getFirmName(), typed) || contains(item.getMobileNumber(), typed)
                            || contains(item.getMemberCode(), typed)) {
                        found.add(item);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Filter calls this on the UI thread after performFiltering, so shownItems is
                // replaced only there; a null result becomes an empty list.
                shownItems = results.values == null ? new ArrayList<FirmItem>() : (ArrayList<FirmItem>) results.values;
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    // With no matches the data set is invalidated rather than marked changed.
                    notifyDataSetInvalidated();
                }
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                return ((FirmItem) resultValue).getFirmName();
            }
        };
    }

    private static boolean contains(String value, String typed) {
        // A null field never matches, and the typed text has already been lower-cased with the
        // same locale.
        return value != null && value.toLowerCase(Locale.ROOT).contains(typed);
    }
}
