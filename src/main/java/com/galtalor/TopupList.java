/*
 * Fetches one list of top-ups from the server and shows each row as text in a list view. The
 * title, SOAP method and request type are plain fields read in onCreate, so a subclass can set
 * them first and reuse the whole screen. Without a network connection it shows an alert and sends
 * nothing.
 */
package com.galtalor;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.norvalia.BasePage;
import com.norvalia.interfaces.LoginCallback;
import com.norvalia.model.UserSession;
import com.norvalia.requests.WalletRequest;
import com.galtalor.adapter.StringListAdapter;

/**
 * The top-ups this user gave to members (GetTopupList), newest first as the server sends them.
 * TopupReceiveList shows the top-ups received the same way.
 */
public class TopupList extends BaseActivity {

    ListView topupList;
    /**
     * Defaults for the top-ups given; TopupReceiveList reassigns all three before it calls
     * super.onCreate.
     */
    int titleId = R.string.topuplist;
    String method = "GetTopupList", reqType = "GTL";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reportlist);
        showTitle(getResources().getString(titleId));

        topupList = findViewById(R.id.list_report);
        if (!BasePage.isNetworkConnected(this)) {
            BasePage.showAlert(this, getResources().getString(R.string.checkinternet), R.drawable.error);
            return;
        }
        new WalletRequest(this, new LoginCallback() {
            @Override
            public void onResult(String result) {
                if (result.equals("0")) {
                    // rowsText pairs each label with the response field at the same index, e.g.
                    // Date with TRNDATE and Amount with AMOUNT.
                    topupList.setAdapter(new StringListAdapter(TopupList.this, R.layout.newsticker_list_item,
                            WalletRequest.rowsText(new String[]{"Date", "Firm", "Member Code", "Amount", "Remarks"},
                                    new String[]{"TRNDATE", "FIRMNAME", "MEMBERCODE", "AMOUNT", "REMARKS"})));
                } else {
                    BasePage.showAlert(TopupList.this, UserSession.getStatusMessage(), R.drawable.error);
                }
            }
        }, reqType, "").execute(method);
    }

    @Override
    public void onBackPressed() {
        finish();
        Intent intent = new Intent(this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Unlike the form screens, back returns to home with backpage "report".
        intent.putExtra("backpage", "report");
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes a progress dialog that may still be showing if the screen is paused while the
        // request is running.
        BasePage.dismissProgress();
    }
}
