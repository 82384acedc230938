/*
 * Shows one tile per label, all with the same service icon, and sends taps on to the next screen.
 * The label list may be a subset of R.array.Utilitymenu. The click handler therefore maps a label
 * back to its index in the full array and takes the service id from R.array.UtilitymenuID at that
 * index. It then passes the id, the label and the tag to UtilityServices.
 */
package com.galtalor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galtalor.R;
import com.galtalor.UtilityServices;
import com.galtalor.Utlityservice_report;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Grid of utility menu entries (labels of R.array.Utilitymenu). A tap opens the bill form of
 * that entry's service: its id is the UtilitymenuID entry at the label's place in Utilitymenu,
 * so entries removed from the shown list keep their own ids. The "Utility service report" row
 * (offline-services mode) opens Utlityservice_report.
 */
public class UtilityMenuAdapter extends RecyclerView.Adapter<UtilityMenuAdapter.ViewHolder> {
    /**
     * Must be an Activity, because each click casts it to set the slide transition.
     */
    private Context context;
    private int rowLayout;
    private ArrayList<String> labels;
    /**
     * Passed on unchanged as the "pre" extra.
     */
    private String tag;

    public UtilityMenuAdapter(Context context, int rowLayout, ArrayList<String> labels, String tag) {
        this.context = context;
        this.rowLayout = rowLayout;
        this.labels = labels;
        this.tag = tag;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(rowLayout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        holder.titleView.setText(labels.get(position));
        holder.iconView.setImageResource(R.drawable.service);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not captured at bind time, so a
                // recycled holder opens the label it currently shows.
                String label = labels.get(holder.getAdapterPosition());
                // Compared with the resource string, so the report row is recognised by its
                // displayed text alone.
                if (label.equals(context.getString(R.string.utility_service_report))) {
                    context.startActivity(new Intent(context, Utlityservice_report.class));
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    return;
                }
                String[] allLabels = context.getResources().getStringArray(R.array.Utilitymenu);
                String[] ids = context.getResources().getStringArray(R.array.UtilitymenuID);
                // Every label other than the report row must appear in Utilitymenu, and
                // UtilitymenuID needs an entry at each of those indexes. For example, a label
                // third in Utilitymenu takes the third id, wherever it sits in the shown list.
                // indexOf uses the first match, so duplicated labels share one id.
                int index = Arrays.asList(allLabels).indexOf(label);
                Intent intent = new Intent(context, UtilityServices.class);
                intent.putExtra("serid", ids[index]);
                intent.putExtra("sernm", label);
                intent.putExtra("pre", tag);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }
        });
    }

    @Override
    public int getItemCount() {
        return labels.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView iconView;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.item_text);
            iconView = itemView.findViewById(R.id.item_image);
        }
    }
}
