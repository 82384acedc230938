/*
 * Binds LastRechargeItem rows to a RecyclerView: onCreateViewHolder inflates the given layout, the
 * holder looks up its four TextViews once, and onBindViewHolder copies the item at each position
 * into them.
 */
package com.norvalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtalor.R;
import com.norvalia.model.LastRechargeItem;

import java.util.ArrayList;

/**
 * The member's last recharges under the recharge forms: service, customer number, amount and
 * status of each.
 */
public class LastRechargeAdapter extends RecyclerView.Adapter<LastRechargeAdapter.RechargeViewHolder> {

    /**
     * The list is kept as passed, not copied; getItemCount and onBindViewHolder read it directly,
     * so its size bounds the positions that get bound.
     */
    ArrayList<LastRechargeItem> items;
    int layoutId;

    public LastRechargeAdapter(Context context, ArrayList<LastRechargeItem> items, int layoutId) {
        this.items = items;
        this.layoutId = layoutId;
    }

    @Override
    public RechargeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new RechargeViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RechargeViewHolder holder, int position) {
        // position runs from 0 to items.size() - 1, as getItemCount reports.
        LastRechargeItem item = items.get(position);
        holder.serviceName.setText(item.getServiceName());
        holder.customerNo.setText(item.getCustomerNo());
        // Amount and status are shown as the strings the reply gave, with no formatting.
        holder.amount.setText(item.getAmount());
        holder.status.setText(item.getStatus());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class RechargeViewHolder extends RecyclerView.ViewHolder {

        /**
         * Found once per inflated row and reused on every rebind, so binding does no view lookups.
         */
        TextView serviceName, customerNo, amount, status;

        RechargeViewHolder(View itemView) {
            super(itemView);
            // The layout must contain lr_servicename, lr_custno, lr_amount and lr_status, or these
            // fields are null and binding fails.
            serviceName = itemView.findViewById(R.id.lr_servicename);
            customerNo = itemView.findViewById(R.id.lr_custno);
            amount = itemView.findViewById(R.id.lr_amount);
            status = itemView.findViewById(R.id.lr_status);
        }
    }
}
