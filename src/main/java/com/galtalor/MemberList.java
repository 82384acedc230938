/*
 * Lists the user's members, taken from getMemberList, in a RecyclerView and returns to HomePage's
 * report section on back.
 */
package com.galtalor;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtalor.adapter.MemberListAdapter;

/**
 * The user's members from the member table synced by GetMemberList; LowBalanceMemList is the same
 * list ordered by balance.
 */
public class MemberList extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the low-balance list layout, of which only the listTrnReport list is used here.
        setContentView(R.layout.low_balance_mem_list);
        showTitle(getResources().getString(R.string.lbl_memberlst));

        RecyclerView memberList = findViewById(R.id.listTrnReport);
        memberList.setLayoutManager(new LinearLayoutManager(this));
        memberList.setItemAnimator(new DefaultItemAnimator());
        // The member list is fetched once, at creation, and handed to the adapter with a row
        // layout and the string memlist.
        memberList.setAdapter(new MemberListAdapter(this, getMemberList(this), R.layout.memberlist_custom_row, "memlist"));
    }

    @Override
    public void onBackPressed() {
        finish();
        // CLEAR_TOP removes the activities above an existing HomePage, and backpage=report is
        // passed to it.
        Intent intent = new Intent(this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", "report");
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
}
