/*
 * Shows a checkbox and a value for each bill amount, and keeps the tick state in a boolean array
 * indexed by adapter position, separate from the recycled views. On every tick change, the list of
 * ticked values is rebuilt from the whole array in row order, so ticking row 2 and then row 0
 * reports the values of rows 0 and 2, in that order. The hosting Context must implement
 * PermissionCallback.
 */
package com.galtalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galtalor.R;
import com.norvalia.interfaces.PermissionCallback;
import com.norvalia.model.BillAmountItem;

import java.util.ArrayList;

/**
 * One checkable row per bill amount option. Each tick change hands the AMTVAL values ticked so
 * far to the hosting screen through PermissionCallback.onAmountsSelected.
 */
public class BillAmountAdapter extends RecyclerView.Adapter<BillAmountAdapter.ViewHolder> {
    private Context context;
    private ArrayList<BillAmountItem> items;
    private int rowLayout;
    /**
     * One list object is reused: it is cleared and refilled on each change, so the callback
     * receives the same instance every time.
     */
    private ArrayList<String> selectedValues = new ArrayList<>();
    private boolean[] checked;

    public BillAmountAdapter(Context context, ArrayList<BillAmountItem> items, int rowLayout) {
        this.context = context;
        this.items = items;
        this.rowLayout = rowLayout;
        // The array has one slot per item at construction, so the item list must keep that size.
        this.checked = new boolean[items.size()];
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(rowLayout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        BillAmountItem item = items.get(position);
        // Removing the listener before setChecked stops a recycled row's old listener from firing
        // and writing this row's state into another position.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setText(item.getName());
        holder.checkBox.setChecked(checked[position]);
        holder.valueView.setText(item.getValue());
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The position is read at tick time because the bound position can be stale after
                // the list changes; NO_POSITION means the holder is no longer bound to a row, so
                // the tick is ignored.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                checked[pos] = isChecked;
                // The list is rebuilt from scratch instead of adding or removing one value, so its
                // order always follows the rows.
                selectedValues.clear();
                for (int i = 0; i < items.size(); i++) {
                    if (checked[i]) {
                        selectedValues.add(items.get(i).getValue());
                    }
                }
                ((PermissionCallback) context).onAmountsSelected(selectedValues);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        TextView valueView;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.chkamount);
            valueView = itemView.findViewById(R.id.tvamountvalue);
        }
    }
}
