/*
 * Builds a plain-text alert from the static list held by LastRechargeRequest, so it shows the rows
 * present when the dialog is created.
 */
package com.norvalia;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.norvalia.async.LastRechargeRequest;
import com.norvalia.model.ApiConfig;
import com.norvalia.model.LastRechargeItem;

/**
 * Shows the rows of the last GetLastRecharge reply.
 */
public class LastRechargeDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        StringBuilder text = new StringBuilder();
        for (LastRechargeItem item : LastRechargeRequest.lastRechargeList) {
            // Each item takes two lines, first the date and service, then the number, amount and
            // status, with a blank line between items.
            text.append(item.getTransactionDate()).append("  ").append(item.getServiceName()).append("\n")
                    .append(item.getCustomerNo()).append("  Rs ").append(item.getAmount()).append("  ")
                    .append(item.getStatus()).append("\n\n");
        }
        // trim drops the trailing blank lines; an empty list gives an empty message.
        return new AlertDialog.Builder(getActivity())
                .setTitle(ApiConfig.getAppName())
                .setMessage(text.toString().trim())
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .create();
    }
}
