/*
 * Binds one voucher_report_row per ReportModel. The voucher number, reference number and amount
 * get label prefixes, the date and remarks are shown as they are, and the firm name is followed by
 * the member code in brackets. A null list shows no rows.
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
import com.norvalia.beans.ReportModel;

import java.util.ArrayList;

/**
 * Voucher rows of the voucher summary.
 */
public class ReportAdapter extends RecyclerView.Adapter<ReportAdapter.ViewHolder> {
    /**
     * The list is held by reference, so changes the owner makes show after a notify.
     */
    private ArrayList<ReportModel> items;

    public ReportAdapter(ArrayList<ReportModel> items, Context context) {
        this.items = items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.voucher_report_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ReportModel item = items.get(position);
        holder.voucherNoView.setText("Voucher No: " + item.getVoucherNo());
        holder.voucherDateView.setText(item.getVoucherDate());
        // Firm and member on one line: the firm name, then the code in brackets.
        holder.firmView.setText(item.getFirmName() + " (" + item.getMemberCode() + ")");
        holder.refNoView.setText("Ref No: " + item.getRefNo());
        // The amount is shown as the getter returns it, with no number formatting.
        holder.amountView.setText("Amount: " + item.getAmount());
        holder.remarksView.setText(item.getRemarks());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than throwing.
        return items == null ? 0 : items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The six views are looked up once per inflated row and reused on every rebind.
         */
        TextView voucherNoView, voucherDateView, firmView, refNoView, amountView, remarksView;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            voucherNoView = itemView.findViewById(R.id.tvVoucherNo);
            voucherDateView = itemView.findViewById(R.id.tvVoucherDate);
            firmView = itemView.findViewById(R.id.tvFirmName);
            refNoView = itemView.findViewById(R.id.tvRefNo);
            amountView = itemView.findViewById(R.id.tvAmount);
            remarksView = itemView.findViewById(R.id.tvRemarks);
        }
    }
}
