/*
 * Builds the top-up request form and sends it as a TopupRequest call with request type TPR.
 * Payment mode names come from the local pay-mode table, and the wallet_paymodes string array is
 * used when the table gives none. Submit checks the amount, the bank name and then the network
 * before sending. On a zero result the text fields are cleared and the mode selection is kept.
 */
package com.galtalor;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.norvalia.BasePage;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.interfaces.LoginCallback;
import com.norvalia.model.PlanItem;
import com.norvalia.model.UserSession;
import com.norvalia.requests.WalletRequest;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Asks the parent member for a top-up: amount, payment mode (the synced payment modes, or the
 * usual ones when none are stored), bank and remarks. The parent sees it in TopupRequestList.
 */
public class TopupRequest extends BaseActivity {

    EditText amountField, bankField, remarksField;
    Spinner payModeSpinner;
    Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topup_request);
        showTitle(getResources().getString(R.string.topuprequest));

        amountField = findViewById(R.id.et_amount);
        payModeSpinner = findViewById(R.id.sp_paymode);
        bankField = findViewById(R.id.et_bank);
        remarksField = findViewById(R.id.et_remarks);
        submitButton = findViewById(R.id.btn_submit);

        ArrayList<String> payModes = new ArrayList<>();
        // Only each mode's name is kept, and the request later sends that name, not the mode id.
        for (PlanItem mode : loadContactPairs(this, DatabaseHelper.PAYMODE_TABLE, "ModeName", "ModeId")) {
            payModes.add(mode.getName());
        }
        // getSelectedItem() at submit needs at least one entry, and this fallback supplies the
        // entries when the table has none.
        if (payModes.isEmpty()) {
            payModes.addAll(Arrays.asList(getResources().getStringArray(R.array.wallet_paymodes)));
        }
        payModeSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, payModes));

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                double amount;
                try {
                    // Empty or non-numeric text parses to 0 and fails the amount check. The
                    // trimmed text, not the parsed number, is what gets sent, so "100.50" goes
                    // exactly as typed.
                    amount = Double.parseDouble(amountField.getText().toString());
                } catch (NumberFormatException e) {
                    amount = 0;
                }
                if (amount <= 0) {
                    BasePage.showAlert(TopupRequest.this, getResources().getString(R.string.plsenteramnt), R.drawable.error);
                    amountField.requestFocus();
                } else if (bankField.getText().toString().trim().isEmpty()) {
                    BasePage.showAlert(TopupRequest.this, "Please Enter Bank Name", R.drawable.error);
                    bankField.requestFocus();
                } else if (!BasePage.isNetworkConnected(TopupRequest.this)) {
                    BasePage.showAlert(TopupRequest.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                } else {
                    // The request body is hand-built XML. The pay mode, bank and remarks are
                    // htmlEncoded so characters such as & or < can't break the tags; for example,
                    // "A&B Bank" is sent as "A&amp;B Bank".
                    new WalletRequest(TopupRequest.this, new LoginCallback() {
                        @Override
                        public void onResult(String result) {
                            // A result of "0" is success and clears the amount, bank and remarks
                            // for the next request.
                            if (result.equals("0")) {
                                amountField.setText("");
                                bankField.setText("");
                                remarksField.setText("");
                                BasePage.showAlert(TopupRequest.this, UserSession.getStatusMessage(), R.drawable.success);
                            } else {
                                BasePage.showAlert(TopupRequest.this, UserSession.getStatusMessage(), R.drawable.error);
                            }
                        }
                    }, "TPR", "<AMOUNT>" + amountField.getText().toString().trim() + "</AMOUNT>"
                            + "<PAYMODE>" + TextUtils.htmlEncode(payModeSpinner.getSelectedItem().toString()) + "</PAYMODE>"
                            + "<BANKNAME>" + TextUtils.htmlEncode(bankField.getText().toString().trim()) + "</BANKNAME>"
                            + "<REM>" + TextUtils.htmlEncode(remarksField.getText().toString().trim()) + "</REM>"
                            + "<WT>1</WT>").execute("TopupRequest");
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Finishes this screen and returns to HomePage with CLEAR_TOP and backpage "home".
        finish();
        Intent intent = new Intent(this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", "home");
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
}
