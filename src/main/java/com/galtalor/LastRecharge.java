/*
 * Shows the recharge rows held in the static LastRechargeRequest.lastRechargeList in a
 * RecyclerView and returns to HomePage on back.
 */
package com.galtalor;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.adapter.LastRechargeAdapter;
import com.norvalia.async.LastRechargeRequest;

/**
 * The member's last recharges (passbook / mini statement), read from the static list that
 * GetLastRecharge filled just before this screen was started. Back goes to the HomePage section
 * named by the "returnPage" extra.
 */
public class LastRecharge extends BaseActivity {

    RecyclerView rechargeList;

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(LastRecharge.this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The caller's returnPage extra is forwarded as backpage and is null if it was not
        // supplied. CLEAR_TOP removes the activities above an existing HomePage.
        intent.putExtra("backpage", getIntent().getStringExtra("returnPage"));
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transactionreport);
        showTitle(getResources().getString(R.string.ministatement));
        rechargeList = findViewById(R.id.listTrnReport);
        // The list is read once, when the screen is created, so it must be filled before this
        // activity starts.
        LastRechargeAdapter adapter = new LastRechargeAdapter(this, LastRechargeRequest.lastRechargeList, R.layout.lastthreerecharge_custom);
        rechargeList.setLayoutManager(new LinearLayoutManager(this));
        rechargeList.setItemAnimator(new DefaultItemAnimator());
        rechargeList.setAdapter(adapter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the shared progress indicator whenever the screen leaves the foreground, so none
        // stays up over the next screen.
        BasePage.dismissProgress();
    }
}
