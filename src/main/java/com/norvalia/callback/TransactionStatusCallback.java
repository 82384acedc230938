/*
 * Callback that receives a list of TransactionReportItem rows in one call.
 */
package com.norvalia.callback;

import com.norvalia.model.TransactionReportItem;

import java.util.ArrayList;

public interface TransactionStatusCallback {
    void onTransactionResult(ArrayList<TransactionReportItem> list);
}
