/*
 * Turns the static MemberOutstandingRequest.outstandingList into one text row per item, shows them
 * in a ListView and returns to HomePage's report section on back.
 */
package com.galtalor;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.norvalia.BasePage;
import com.norvalia.beans.MemberOutstandingItem;
import com.norvalia.requests.MemberOutstandingRequest;
import com.galtalor.adapter.StringListAdapter;

import java.util.ArrayList;

/**
 * The members' outstanding, as fetched by GetMemberOutstanding just before this screen opens.
 */
public class MemberOutstanding extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reportlist);
        showTitle(getResources().getString(R.string.moutstanding));

        ArrayList<String> rows = new ArrayList<>();
        // Each row's text is whatever the item's toString returns, and the static list is read
        // only once, when the screen is created.
        for (MemberOutstandingItem item : MemberOutstandingRequest.outstandingList) {
            rows.add(item.toString());
        }
        ((ListView) findViewById(R.id.list_report)).setAdapter(new StringListAdapter(this, R.layout.newsticker_list_item, rows));
    }

    @Override
    public void onBackPressed() {
        finish();
        // backpage=report is sent to HomePage, and CLEAR_TOP removes the activities above an
        // existing instance.
        Intent intent = new Intent(this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", "report");
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the shared progress indicator when the screen leaves the foreground.
        BasePage.dismissProgress();
    }
}
