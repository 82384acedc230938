/*
 * Shows the requests held in the static TopupRequestListRequest.topupRequestList, so that list
 * must already be filled when this activity starts. Tapping a row opens a TopupDialog with that
 * request's amount, order id and wallet type. onRefresh, from RefreshListener, sends
 * GetTopupRequestList again and redraws from the same static list.
 */
package com.galtalor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norvalia.BasePage;
import com.norvalia.beans.TopupRequestItem;
import com.norvalia.listener.RefreshListener;
import com.norvalia.listeners.TopupRequestListListener;
import com.norvalia.model.UserSession;
import com.norvalia.requests.TopupRequestListRequest;
import com.galtalor.adapter.StringListAdapter;

import java.util.ArrayList;

/**
 * The top-up requests members sent to this user, as fetched by GetTopupRequestList just before
 * this screen opens. A tap opens TopupDialog to accept or reject the request; afterwards the
 * list is fetched again.
 */
public class TopupRequestList extends BaseActivity implements RefreshListener {

    ListView requestList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reportlist);
        showTitle(getResources().getString(R.string.topuprequestlist));

        requestList = findViewById(R.id.list_report);
        showRequests();
        requestList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tap position indexes the static list directly. This lines up because
                // showRequests adds one row per item, in the same order.
                TopupRequestItem item = TopupRequestListRequest.topupRequestList.get(position);
                new TopupDialog(TopupRequestList.this, item.getTopupAmount(), item.getOrderId(), item.getWalletType())
                        .show(getFragmentManager(), "dialog");
            }
        });
    }

    /**
     * Each row is the item's toString(), and the static list is read again on every call, so
     * redrawing picks up whatever it holds now.
     */
    void showRequests() {
        ArrayList<String> rows = new ArrayList<>();
        for (TopupRequestItem item : TopupRequestListRequest.topupRequestList) {
            rows.add(item.toString());
        }
        requestList.setAdapter(new StringListAdapter(this, R.layout.newsticker_list_item, rows));
    }

    @Override
    public void onRefresh() {
        // showRequests reads the static list rather than the callback's topupRequestList argument.
        new TopupRequestListRequest(this, new TopupRequestListListener() {
            @Override
            public void onResult(ArrayList<TopupRequestItem> topupRequestList) {
                showRequests();
                // The list is redrawn even when the status code is not "0"; the server message is
                // then shown as information, not as an error.
                if (!UserSession.getStatusCode().equals("0")) {
                    BasePage.showAlert(TopupRequestList.this, UserSession.getStatusMessage(), R.drawable.information);
                }
            }
        }, "FIRMNAME", "ORDERID", "ORDERAMT", "MEMBERCODE", "TOPUPAMT", "BANKNAME", "PAYMENTMODE", "DISCPER", "DISCRS", "ORDERDATE", "WT", "WTN")
                .sendRequest("GetTopupRequestList");
    }

    @Override
    public void onBackPressed() {
        finish();
        Intent intent = new Intent(this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", "home");
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes a progress dialog that may still be showing if the screen is paused while a
        // refresh is running.
        BasePage.dismissProgress();
    }
}
