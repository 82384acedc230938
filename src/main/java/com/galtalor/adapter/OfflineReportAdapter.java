package com.galtalor.adapter;

import android.content.Context;

import com.norvalia.model.TransactionReportItem;

import java.util.ArrayList;

/**
 * Rows of the utility (offline) service report: transaction rows without the operator id.
 */
public class OfflineReportAdapter extends TransactionReportAdapter {

    public OfflineReportAdapter(Context context, ArrayList<TransactionReportItem> items, int rowLayout) {
        super(context, items, rowLayout);
    }
}
