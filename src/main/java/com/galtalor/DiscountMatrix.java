/*
 * Loads the discount table with WalletRequest and lists one row per service. Nothing is requested
 * when offline. Otherwise the GDM request carries a TYPE element, and the callback, given "0" for
 * success, fills the list from WalletRequest.rowsText.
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
 * The user's discount per service (GetDiscountMatrix). The extra "type" ("0" from the grid) is
 * sent as TYPE.
 */
public class DiscountMatrix extends BaseActivity {

    ListView discountList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reportlist);
        showTitle(getResources().getString(R.string.discount_matrix));

        discountList = findViewById(R.id.list_report);
        String type = getIntent().getStringExtra("type");
        // Offline, only the alert is shown and the list stays empty; the screen does not retry.
        if (!BasePage.isNetworkConnected(this)) {
            BasePage.showAlert(this, getResources().getString(R.string.checkinternet), R.drawable.error);
            return;
        }
        // A missing type extra is sent as TYPE 0.
        new WalletRequest(this, new LoginCallback() {
            @Override
            public void onResult(String result) {
                if (result.equals("0")) {
                    // rowsText pairs the labels Service and Discount (%) with the reply keys
                    // SERNAME and DISCPER.
                    discountList.setAdapter(new StringListAdapter(DiscountMatrix.this, R.layout.newsticker_list_item,
                            WalletRequest.rowsText(new String[]{"Service", "Discount (%)"},
                                    new String[]{"SERNAME", "DISCPER"})));
                } else {
                    BasePage.showAlert(DiscountMatrix.this, UserSession.getStatusMessage(), R.drawable.error);
                }
            }
        }, "GDM", "<TYPE>" + (type == null ? "0" : type) + "</TYPE>").execute("GetDiscountMatrix");
    }

    @Override
    public void onBackPressed() {
        // Back returns to HomePage with backpage "report" rather than "home".
        finish();
        Intent intent = new Intent(this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", "report");
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any BasePage progress dialog is dismissed when the screen pauses, e.g. on Back while the
        // request is still running.
        BasePage.dismissProgress();
    }
}
