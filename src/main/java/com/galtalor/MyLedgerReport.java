/*
 * Shows the ledger rows that MyLedger fetched, reading them from the static LedgerModel list into
 * a vertical RecyclerView through DiscLedgerAdapter. Back returns to MyLedger.
 */
package com.galtalor;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.model.LedgerModel;
import com.galtalor.adapter.DiscLedgerAdapter;

public class MyLedgerReport extends BaseActivity {
    RecyclerView ledgerList;

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(MyLedgerReport.this, MyLedger.class);
        // With CLEAR_TOP and no SINGLE_TOP, the existing MyLedger is finished and created again,
        // so its dates reset to today.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myledger_report);

        showTitle(getResources().getString(R.string.lbl_myledger));

        ledgerList = (RecyclerView) findViewById(R.id.listLedger);

        // The adapter gets the list as it stands now. A fetch made later becomes visible only
        // through a new instance of this screen.
        DiscLedgerAdapter adapter = new DiscLedgerAdapter(LedgerModel.getLedgerList(), this);
        LinearLayoutManager rLayoutMngr = new LinearLayoutManager(this);
        ledgerList.setLayoutManager(rLayoutMngr);
        ledgerList.setItemAnimator(new DefaultItemAnimator());

        ledgerList.setAdapter(adapter);

    }

    @Override
    protected void onPause() {
        super.onPause();
        BasePage.dismissProgress();
    }
}
