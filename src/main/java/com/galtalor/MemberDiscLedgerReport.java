/*
 * Shows the discount-ledger entries held in the static DiscLedgerData.ledgerEntries in a vertical
 * RecyclerView. Whatever that list holds when onCreate runs is what appears. Back returns to
 * MemberDiscLedgerReportInput.
 */
package com.galtalor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.report.DiscLedgerData;
import com.galtalor.adapter.DiscLedgerAdapter;

public class MemberDiscLedgerReport extends BaseActivity {
    RecyclerView ledgerList;

    @Override
    public void onBackPressed() {
        Intent i = new Intent(MemberDiscLedgerReport.this, MemberDiscLedgerReportInput.class);
        // Clear-top reuses an existing input screen, and finish removes this report so back from
        // the input screen does not reopen it.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.memberledger_report);
        showTitle(getResources().getString(R.string.lbl_memberdiscledger));

        ledgerList = (RecyclerView) findViewById(R.id.listmLedger);

        DiscLedgerAdapter LedgerAdapter = new DiscLedgerAdapter(DiscLedgerData.ledgerEntries, this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        ledgerList.setLayoutManager(mLayoutManager);
        ledgerList.setItemAnimator(new DefaultItemAnimator());
        ledgerList.setAdapter(LedgerAdapter);
        ledgerList.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses any BasePage progress indicator still showing when the report leaves the
        // foreground.
        BasePage.dismissProgress();
    }
}
