/*
 * Binds each TransactionReportItem to a row inflated from the layout the caller passes, with a
 * fixed label before each value. The ViewHolder looks up its TextViews once, when a row is
 * created. onBindViewHolder then fills them for each position as RecyclerView recycles rows. One
 * adapter class can therefore serve row layouts with and without the operator id view.
 */
package com.galtalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galtalor.R;
import com.norvalia.model.TransactionReportItem;

import java.util.ArrayList;

/**
 * Transaction rows of the transaction report and of a status lookup (and, without the operator id,
 * of the utility service report: OfflineReportAdapter).
 */
public class TransactionReportAdapter extends RecyclerView.Adapter<TransactionReportAdapter.ViewHolder> {
    /**
     * Read on every bind and count, so changes to this list show once the adapter is notified; a
     * null list shows no rows.
     */
    private ArrayList<TransactionReportItem> items;
    private int rowLayout;

    /**
     * The context is not kept; inflation uses the parent's context instead.
     */
    public TransactionReportAdapter(Context context, ArrayList<TransactionReportItem> items, int rowLayout) {
        this.items = items;
        this.rowLayout = rowLayout;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(rowLayout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TransactionReportItem item = items.get(position);
        holder.trnNoView.setText("Trn No: " + item.getTrnNo());
        holder.trnDateView.setText(item.getTrnDate());
        holder.serviceView.setText(item.getServiceName());
        holder.customerView.setText("Customer: " + item.getCustomerMobile());
        holder.amountView.setText("Amount: " + item.getAmount());
        holder.statusView.setText("Status: " + item.getStatusText());
        if (holder.oprIdView != null) // the offline report's row has no operator id
            holder.oprIdView.setText("Operator Id: " + item.getOprId());
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView trnNoView, trnDateView, serviceView, customerView, amountView, statusView, oprIdView;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            trnNoView = itemView.findViewById(R.id.tvTrnNo);
            trnDateView = itemView.findViewById(R.id.tvTrnDate);
            serviceView = itemView.findViewById(R.id.tvServiceName);
            customerView = itemView.findViewById(R.id.tvCustMobile);
            amountView = itemView.findViewById(R.id.tvAmount);
            statusView = itemView.findViewById(R.id.tvStatus);
            // findViewById gives null when the inflated layout has no tvOprId, which
            // onBindViewHolder checks; the other six ids must be in every row layout, since their
            // setText calls are unguarded.
            oprIdView = itemView.findViewById(R.id.tvOprId);
        }
    }
}
