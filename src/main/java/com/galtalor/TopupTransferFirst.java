/*
 * Fills a member spinner from getFirmList, with a "Select Member" prompt at position 0, so spinner
 * position p maps to members index p-1. Submit checks that a member is chosen and the amount is
 * positive, then shows a confirmation dialog. Only its CONFIRM button checks the network and sends
 * the request. The title, method and request type are fields so another screen can reuse this
 * form. On a zero result the returned balance is stored in UserSession and a balance update is
 * broadcast.
 */
package com.galtalor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.norvalia.BasePage;
import com.norvalia.beans.FirmItem;
import com.norvalia.interfaces.LoginCallback;
import com.norvalia.model.UserSession;
import com.norvalia.requests.WalletRequest;

import java.util.ArrayList;

/**
 * Balance transfer to a member: pick one of the user's members (the member table synced at login),
 * enter the amount, confirm, and the server moves the amount from this wallet to the member's.
 * memberdebit uses the same screen the other way round.
 */
public class TopupTransferFirst extends BaseActivity {

    Spinner memberSpinner;
    EditText amountField, remarksField;
    Button submitButton;
    /**
     * Kept in the same order as the spinner labels that follow the prompt.
     */
    ArrayList<FirmItem> members;
    /**
     * Defaults for a transfer; a subclass can reassign these before onCreate to send a different
     * request through the same form.
     */
    int titleId = R.string.txt_topup;
    String method = "TopupTransfer", reqType = "TPT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topup_transfer);
        showTitle(getResources().getString(titleId));

        memberSpinner = findViewById(R.id.sp_member);
        amountField = findViewById(R.id.et_amount);
        remarksField = findViewById(R.id.et_remarks);
        submitButton = findViewById(R.id.btn_submit);

        members = getFirmList(this, "");
        ArrayList<String> names = new ArrayList<>();
        names.add("Select Member");
        for (FirmItem member : members) {
            // Example label: firm "Ram Stores" with mobile 9800000000 shows as "Ram Stores -
            // 9800000000".
            names.add(member.getFirmName() + " - " + member.getMobileNumber());
        }
        memberSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, names));

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                double amount;
                try {
                    amount = Double.parseDouble(amountField.getText().toString());
                } catch (NumberFormatException e) {
                    amount = 0;
                }
                // Position 0 is the prompt and -1 means nothing is selected, so both are rejected.
                if (memberSpinner.getSelectedItemPosition() <= 0) {
                    BasePage.showAlert(TopupTransferFirst.this, "Please Select Member", R.drawable.error);
                } else if (amount <= 0) {
                    BasePage.showAlert(TopupTransferFirst.this, getResources().getString(R.string.plsenteramnt), R.drawable.error);
                    amountField.requestFocus();
                } else {
                    // Subtracting 1 skips the prompt, so spinner position 3 picks members.get(2).
                    // The trimmed amount text, not the parsed number, is passed on.
                    confirmTransfer(members.get(memberSpinner.getSelectedItemPosition() - 1), amountField.getText().toString().trim());
                }
            }
        });
    }

    void confirmTransfer(final FirmItem member, final String amount) {
        AlertDialog.Builder confirmation = new AlertDialog.Builder(this);
        confirmation.setTitle(getResources().getString(titleId));
        confirmation.setIcon(R.drawable.confirmation);
        confirmation.setMessage("Member : " + member.getFirmName() + "\nMobile : " + member.getMobileNumber() + "\nAmount : " + amount);
        // Not cancelable, so the dialog closes only through CONFIRM or CANCEL.
        confirmation.setCancelable(false);
        confirmation.setPositiveButton("CONFIRM", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The network is checked only after confirmation, just before sending.
                if (!BasePage.isNetworkConnected(TopupTransferFirst.this)) {
                    BasePage.showAlert(TopupTransferFirst.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                    return;
                }
                // The member code and amount go in unchanged; the remarks are htmlEncoded so
                // characters such as & or < stay inside REM.
                new WalletRequest(TopupTransferFirst.this, new LoginCallback() {
                    @Override
                    public void onResult(String result) {
                        if (result.equals("0")) {
                            // BALANCE from the response replaces the stored balance; if the
                            // response has no BALANCE, the current value is kept.
                            UserSession.setBalance(WalletRequest.response.optString("BALANCE", UserSession.getBalance()));
                            BasePage.broadcastBalanceUpdate(TopupTransferFirst.this);
                            amountField.setText("");
                            remarksField.setText("");
                            // Resets the spinner to the prompt, so the next transfer must pick a
                            // member again.
                            memberSpinner.setSelection(0);
                            BasePage.showAlert(TopupTransferFirst.this, UserSession.getStatusMessage(), R.drawable.success);
                        } else {
                            BasePage.showAlert(TopupTransferFirst.this, UserSession.getStatusMessage(), R.drawable.error);
                        }
                    }
                }, reqType, "<MCODE>" + member.getMemberCode() + "</MCODE>"
                        + "<AMOUNT>" + amount + "</AMOUNT>"
                        + "<REM>" + TextUtils.htmlEncode(remarksField.getText().toString().trim()) + "</REM>").execute(method);
            }
        });
        confirmation.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        confirmation.show();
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
