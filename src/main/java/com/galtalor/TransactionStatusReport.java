/*
 * Lists the results of a transaction-status lookup vertically, reading them from the static
 * TransactionStatusRequest.transactionList, so it must open after that list has been filled. Back
 * returns to HomePage's "home" page, clearing the screens above it.
 */
package com.galtalor;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.request.TransactionStatusRequest;
import com.galtalor.adapter.TransactionReportAdapter;

public class TransactionStatusReport extends BaseActivity {

    RecyclerView reportList;

    @Override
    public void onBackPressed() {
        Intent lst = new Intent(TransactionStatusReport.this, HomePage.class);
        lst.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        lst.putExtra("backpage", "home");
        startActivity(lst);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transactionreport);
        initViews();
        showTitle(getResources().getString(R.string.trnstatus));
        reportList = (RecyclerView) findViewById(R.id.listTrnReport);
        // The adapter is given the static list itself, so it shows whatever the most recent status
        // request stored.
        TransactionReportAdapter adapter = new TransactionReportAdapter(this, TransactionStatusRequest.transactionList, R.layout.trnreport_custom_row);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        reportList.setLayoutManager(mLayoutManager);
        reportList.setItemAnimator(new DefaultItemAnimator());
        reportList.setAdapter(adapter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BasePage.dismissProgress();
    }

}
