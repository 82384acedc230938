/*
 * Binds one row per MemberItem into a layout chosen by the caller, which must contain the
 * mem_firm, mem_name, mem_mobile and mem_balance views. Each row shows the firm, the name with the
 * code, the mobile number and a labelled balance.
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
import com.norvalia.beans.MemberItem;

import java.util.ArrayList;

/**
 * Member rows of MemberList ("memlist") and LowBalanceMemList ("lowebal"): firm, name and code,
 * mobile number and balance.
 */
public class MemberListAdapter extends RecyclerView.Adapter<MemberListAdapter.MemberViewHolder> {

    /**
     * The list is held by reference, not copied, and getItemCount reads its size on each call, so
     * it must not be null.
     */
    ArrayList<MemberItem> members;
    /**
     * The layout id is inflated for every row, so the caller decides the row design.
     */
    int rowLayout;

    public MemberListAdapter(Context context, ArrayList<MemberItem> members, int rowLayout, String mode) {
        this.members = members;
        this.rowLayout = rowLayout;
    }

    @NonNull
    @Override
    public MemberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MemberViewHolder(LayoutInflater.from(parent.getContext()).inflate(rowLayout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MemberViewHolder holder, int position) {
        MemberItem member = members.get(position);
        holder.firmName.setText(member.getFirmName());
        // The name and code share one line: the name, then the code in brackets.
        holder.memberName.setText(member.getMemberName() + " (" + member.getMemberCode() + ")");
        holder.mobile.setText(member.getMobileNumber());
        // The balance is shown as the getter returns it, after the "Bal : " label, with no
        // formatting.
        holder.balance.setText("Bal : " + member.getBalance());
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    static class MemberViewHolder extends RecyclerView.ViewHolder {
        /**
         * The four views are looked up once per inflated row and reused on every rebind.
         */
        TextView firmName, memberName, mobile, balance;

        MemberViewHolder(@NonNull View itemView) {
            super(itemView);
            firmName = itemView.findViewById(R.id.mem_firm);
            memberName = itemView.findViewById(R.id.mem_name);
            mobile = itemView.findViewById(R.id.mem_mobile);
            balance = itemView.findViewById(R.id.mem_balance);
        }
    }
}
