/*
 * Builds the redeem dialog from a generic dialog layout by hiding the views it doesn't use and
 * relabelling one button as submit. The amount field and the available label start from the
 * discount cached in UserSession and are refreshed when a GetBalance call returns. Submit checks
 * the typed amount, then the network, before sending RedeemDiscount. On a zero status code the
 * dialog closes and a balance update is broadcast.
 */
package com.galtalor;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.norvalia.BasePage;
import com.norvalia.interfaces.LoginCallback;
import com.norvalia.model.UserSession;
import com.norvalia.tasks.PaymentTask;

/**
 * Redeem discount from the home grid: the drawer's BaseActivity.RedeemDiscount dialog as a
 * DialogFragment. The amount must be above zero and not more than the discount available; the
 * RedeemDiscount request then moves it to the wallet.
 */
public class RedeemDialog extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's ids don't match their roles here: remarks holds the amount, dialog_oid
        // shows the available discount and btnReject is the submit button.
        View rootView = inflater.inflate(R.layout.trl_customdialoglayout, container, false);

        final EditText amountField = rootView.findViewById(R.id.remarks);
        final TextView available = rootView.findViewById(R.id.dialog_oid);
        final TextInputLayout inputLayout = rootView.findViewById(R.id.inputlayoutId);
        Button submitButton = rootView.findViewById(R.id.btnReject);
        rootView.findViewById(R.id.try_id).setVisibility(View.GONE);
        rootView.findViewById(R.id.try_amnt).setVisibility(View.GONE);
        rootView.findViewById(R.id.btnAccept).setVisibility(View.GONE);
        submitButton.setText(getResources().getString(R.string.btn_submit));
        inputLayout.setHint("Amount");
        amountField.setText(UserSession.getDiscount());
        available.setText(UserSession.getDiscount());
        getDialog().setTitle("Redeem Discount");
        // The discount to redeem comes from GetBalance; the login reply does not carry it.
        new PaymentTask(getActivity(), new LoginCallback() {
            @Override
            public void onResult(String result) {
                amountField.setText(UserSession.getDiscount());
                available.setText(UserSession.getDiscount());
            }
        }, "", 0.0, 0, "", "", "BALANCE", "DISCOUNT", "TRUE").callService("GetBalance");

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Held in a final local so the callback can still reach it, because getActivity()
                // on a fragment returns null once it is detached.
                final Activity activity = getActivity();
                double total;
                try {
                    // Empty or non-numeric input becomes 0, which the first check then rejects
                    // with the enter-amount message.
                    total = Double.parseDouble(amountField.getText().toString());
                } catch (NumberFormatException e) {
                    total = 0;
                }
                double availableAmount;
                try {
                    // The limit is read from UserSession at click time, so it reflects the latest
                    // GetBalance reply. A discount that doesn't parse gives 0, and then every
                    // positive amount is too large.
                    availableAmount = Double.parseDouble(UserSession.getDiscount());
                } catch (NumberFormatException e) {
                    availableAmount = 0;
                }
                if (total <= 0) {
                    inputLayout.setErrorEnabled(true);
                    inputLayout.setError(getResources().getString(R.string.plsenteramnt));
                    amountField.requestFocus();
                } else if (total > availableAmount) {
                    inputLayout.setErrorEnabled(true);
                    inputLayout.setError("Amount not more than " + availableAmount);
                    amountField.requestFocus();
                } else if (!BasePage.isNetworkConnected(getActivity())) {
                    BasePage.showAlert(getActivity(), getResources().getString(R.string.checkinternet), R.drawable.error);
                } else {
                    new PaymentTask(activity, new LoginCallback() {
                        @Override
                        public void onResult(String result) {
                            // Status code "0" means success. The server message is shown in both
                            // cases, but only success dismisses the dialog and broadcasts the new
                            // balance.
                            if (UserSession.getStcode().equals("0")) {
                                dismiss();
                                BasePage.broadcastBalanceUpdate(activity);
                                BasePage.showAlert(activity, UserSession.getStmsg(), R.drawable.success);
                            } else {
                                BasePage.showAlert(activity, UserSession.getStmsg(), R.drawable.error);
                            }
                        }
                    }, "", total, 0, "", "", "BALANCE", "DISCOUNT", "TRUE").callService("RedeemDiscount");
                }
            }
        });
        return rootView;
    }
}
