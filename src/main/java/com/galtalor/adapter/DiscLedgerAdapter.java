/*
 * Binds one discledger_row per LedgerModel, showing the date and particulars as they are and
 * prefixing the credit, debit and balance values with their labels. A null list shows no rows.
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
import com.norvalia.model.LedgerModel;

import java.util.ArrayList;

/**
 * Ledger rows: date, particulars, credit, debit and running balance.
 */
public class DiscLedgerAdapter extends RecyclerView.Adapter<DiscLedgerAdapter.ViewHolder> {
    /**
     * The list is held by reference, so changes the owner makes show after a notify.
     */
    private ArrayList<LedgerModel> items;

    public DiscLedgerAdapter(ArrayList<LedgerModel> items, Context context) {
        this.items = items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.discledger_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        LedgerModel item = items.get(position);
        holder.dateView.setText(item.getTransactionDate());
        holder.particularsView.setText(item.getParticulars());
        // The amounts are shown exactly as the getters return them, with no number formatting,
        // just the label in front.
        holder.creditView.setText("Credit: " + item.getCreditAmount());
        holder.debitView.setText("Debit: " + item.getDebitAmount());
        holder.balanceView.setText("Balance: " + item.getBalance());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than throwing.
        return items == null ? 0 : items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The five text views are looked up once per inflated row and reused on every rebind.
         */
        TextView dateView, particularsView, creditView, debitView, balanceView;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            dateView = itemView.findViewById(R.id.tvTrnDate);
            particularsView = itemView.findViewById(R.id.tvParticulars);
            creditView = itemView.findViewById(R.id.tvCrAmt);
            debitView = itemView.findViewById(R.id.tvDrAmt);
            balanceView = itemView.findViewById(R.id.tvBalance);
        }
    }
}
