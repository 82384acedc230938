/*
 * Lists the transaction rows left by the last report search in a vertical RecyclerView, one
 * trnreport_custom_row per item; the screen itself sends no request.
 */
package com.galtalor;

import android.os.Bundle;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.galtalor.adapter.TransactionReportAdapter;

/**
 * Shows the rows of the last transaction report search, read from the static
 * TransactionReportInput.transactionList. Back returns to the search screen.
 */
public class TransactionReport extends BaseActivity {

    RecyclerView reportList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transactionreport);
        showTitle(getResources().getString(R.string.trnreport));
        reportList = findViewById(R.id.listTrnReport);
        // The adapter is handed the shared static list as it stands when the screen is created, so
        // the rows are those of the most recent search.
        TransactionReportAdapter adapter = new TransactionReportAdapter(this, TransactionReportInput.transactionList, R.layout.trnreport_custom_row);
        reportList.setLayoutManager(new LinearLayoutManager(this));
        reportList.setItemAnimator(new DefaultItemAnimator());
        reportList.setAdapter(adapter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any progress dialog BasePage is showing so it does not stay on screen once this
        // activity is paused.
        BasePage.dismissProgress();
    }
}
