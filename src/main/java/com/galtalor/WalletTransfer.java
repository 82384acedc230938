/*
 * Moves an amount out of the session balance in two server calls. send_transfer_request sends a
 * WTR request, and on success shows the discount in a confirmation dialog. The dialog's CONFIRM
 * button calls send_transfer_confirm, which sends a WTCR request with the same amount and the
 * HTML-encoded remarks. Both post a SOAP envelope holding the session mobile number and SMS
 * password, and parse the JSON found between the first "{" and the last "}" of the reply. A
 * successful confirm stores the new balance, broadcasts it and refreshes the form. The submit
 * button checks both amounts before the first call.
 */
package com.galtalor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.norvalia.BasePage;
import com.norvalia.model.UserSession;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import org.json.JSONObject;

public class WalletTransfer extends BaseActivity {

    /**
     * AvailableAmount is filled from the session balance and disabled, so only samount and remarks
     * take user input.
     */
    private EditText AvailableAmount,samount,remarks;
    private Button btnSubmit;
    /**
     * Built again after each successful WTR reply, so every confirmation shows that reply's
     * discount.
     */
    AlertDialog.Builder confirmation;

    /**
     * Reads remarks from the field when CONFIRM is pressed, not when the first request was sent.
     */
    final void send_transfer_confirm(String amount)
    {
        try {

            if (BasePage.isNetworkConnected(this)) {
                // htmlEncode escapes characters such as < and &, so the remarks stay as text
                // inside REMARKS. The amount is inserted exactly as passed in.
                String envelope = buildSoapEnvelope(
                        "<MRREQ><REQTYPE>WTCR</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD><SAMOUNT>" + amount + "</SAMOUNT><REMARKS>"
                                + TextUtils.htmlEncode(remarks.getText().toString()) + "</REMARKS></MRREQ>", "WalletTransferConfirmRequest");


                // The indicator stays up until a reply or an error arrives; every alert closes it.
                com.norvalia.BasePage.showProgress(this);

                // The post runs asynchronously; the listener methods run after this method has
                // already returned.
                AndroidNetworking.post("https://www.walletservice.example/mRechargeWSA/OtherService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(envelope.getBytes())
                        .setTag("WalletTransferConfirmRequest")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                // An empty response shows common_error.
                                if (!response.isEmpty()) {
                                    try {
                                        // Initialize response Object to Tags from webservice MRRESP
                                        response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                        JSONObject jsonObjectMain = new JSONObject(response).getJSONObject("MRRESP");
                                        // A missing or non-numeric STCODE throws before
                                        // dismissProgress and lands in the catch below.
                                        int StatusCode = jsonObjectMain.getInt("STCODE");


                                        BasePage.dismissProgress();
                                        Log.d("Aditi", jsonObjectMain.toString());


                                        if (StatusCode == 0) {
                                            com.norvalia.BasePage.showAlert(WalletTransfer.this, jsonObjectMain.getString("STMSG"), R.drawable.success);

                                            // BALANCE is stored as the raw string that came back.
                                            UserSession.setBalance(jsonObjectMain.getString("BALANCE"));
                                            BasePage.broadcastBalanceUpdate(WalletTransfer.this);

                                            String avamount="0.00";
                                            // Only wallet type 2 with a "|" in the balance gives a
                                            // value. For example, "150.00|20.00" gives 150.00.
                                            // Every other case shows 0.00.
                                            if(UserSession.getWt()== 2)
                                            {
                                                if(UserSession.getBalance().contains("|") ) {
                                                    avamount = UserSession.getBalance().split("\\|")[0];
                                                }
                                            }

                                            // Both fields get the same value, so the next transfer
                                            // starts with the whole available amount; the remarks
                                            // are cleared.
                                            AvailableAmount.setText(avamount);
                                            samount.setText(avamount);
                                            AvailableAmount.setEnabled(false);
                                            remarks.setText("");

                                        } else {
                                            com.norvalia.BasePage.showAlert(WalletTransfer.this, jsonObjectMain.getString("STMSG"), R.drawable.error);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        com.norvalia.BasePage.showAlert(WalletTransfer.this, getResources().getString(R.string.common_error), R.drawable.error);
                                    }
                                } else {
                                    com.norvalia.BasePage.showAlert(WalletTransfer.this, getResources().getString(R.string.common_error), R.drawable.error);
                                }
                            }

                            @Override
                            public void onError(ANError error) {
                                // Both branches end in the same common_error alert; the branch
                                // only changes what is logged.
                                if (error.getErrorCode() != 0) {
                                    // received error from server
                                    Log.d("Aditi", "onError errorCode : " + error.getErrorCode());
                                    Log.d("Aditi", "onError errorBody : " + error.getErrorBody());
                                    Log.d("Aditi", "onError errorDetail : " + error.getErrorDetail());
                                } else {
                                    Log.d("Aditi", "onError errorDetail : " + error.getErrorDetail());
                                }
                                com.norvalia.BasePage.showAlert(WalletTransfer.this, getResources().getString(R.string.common_error), R.drawable.error);
                            }
                        });

            } else {
                com.norvalia.BasePage.showAlert(WalletTransfer.this, getResources().getString(R.string.checkinternet), R.drawable.error);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The amount is a double, so it is written in Java's double form. For example, 250 is sent in
     * SAMOUNT and shown in the dialog as "250.0".
     */
    private void send_transfer_request(final double amount)
    {
        try {

            if (BasePage.isNetworkConnected(this)) {
                String envelope = buildSoapEnvelope(
                        "<MRREQ><REQTYPE>WTR</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD><SAMOUNT>" + amount + "</SAMOUNT></MRREQ>", "WalletTransferRequest");


                BasePage.showProgress(this);

                AndroidNetworking.post("https://www.walletservice.example/mRechargeWSA/OtherService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(envelope.getBytes())
                        .setTag("WalletTransferRequest")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                if (!response.isEmpty()) {
                                    try {
                                        // Initialize response Object to Tags from webservice MRRESP
                                        response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                        JSONObject jsonObjectMain = new JSONObject(response).getJSONObject("MRRESP");
                                        int StatusCode = jsonObjectMain.getInt("STCODE");


                                        BasePage.dismissProgress();
                                        Log.d("Aditi", jsonObjectMain.toString());
                                        if (StatusCode == 0) {
                                            // On success STMSG is an object with DPER and DRS,
                                            // while in the error branch it is a plain message
                                            // string.
                                            JSONObject jsonObject = jsonObjectMain.getJSONObject("STMSG");

                                            // The Amount and Transfer Amount lines both show the
                                            // entered amount. The discount values are shown
                                            // exactly as the server sent them.
                                            pendingMessage = "Amount : " + String.valueOf(amount) + "\n" +
                                                    "Disc(%) : " + jsonObject.getString("DPER") + "\n" +
                                                    "Disc(Rs) : " + jsonObject.getString("DRS") + "\n" +
                                                    "Transfer Amount : " + String.valueOf(amount) + "\n";


                                            confirmation = new AlertDialog.Builder(WalletTransfer.this);
                                            confirmation.setTitle(R.string.app_name);
                                            confirmation.setIcon(R.drawable.confirmation);
                                            confirmation.setMessage(pendingMessage);
                                            confirmation.setPositiveButton("CONFIRM", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    AlertDialog alert = (AlertDialog) dialog;
                                                    // CONFIRM is made unclickable before the dialog
                                                    // closes, so a second quick tap cannot send a second
                                                    // WTCR request.
                                                    alert.getButton(AlertDialog.BUTTON_POSITIVE).setClickable(false);
                                                    dialog.dismiss();
                                                    // The same string, for example "250.0", goes into
                                                    // the WTCR envelope as SAMOUNT.
                                                    send_transfer_confirm(String.valueOf(amount));
                                                }
                                            });

                                            confirmation.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            });
                                            // Back cannot dismiss the dialog; the user must choose
                                            // CONFIRM or CANCEL, and CANCEL sends nothing.
                                            confirmation.setCancelable(false);
                                            confirmation.show();
                                        } else {
                                            com.norvalia.BasePage.showAlert(WalletTransfer.this, jsonObjectMain.getString("STMSG"), R.drawable.error);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        com.norvalia.BasePage.showAlert(WalletTransfer.this, getResources().getString(R.string.common_error), R.drawable.error);
                                    }
                                } else {
                                    com.norvalia.BasePage.showAlert(WalletTransfer.this, getResources().getString(R.string.common_error), R.drawable.error);
                                }
                            }

                            @Override
                            public void onError(ANError error) {
                                if (error.getErrorCode() != 0) {
                                    // received error from server
                                    Log.d("Aditi", "onError errorCode : " + error.getErrorCode());
                                    Log.d("Aditi", "onError errorBody : " + error.getErrorBody());
                                    Log.d("Aditi", "onError errorDetail : " + error.getErrorDetail());
                                } else {
                                    Log.d("Aditi", "onError errorDetail : " + error.getErrorDetail());
                                }
                                com.norvalia.BasePage.showAlert(WalletTransfer.this, getResources().getString(R.string.common_error), R.drawable.error);
                            }
                        });

            } else {
                com.norvalia.BasePage.showAlert(WalletTransfer.this, getResources().getString(R.string.checkinternet), R.drawable.error);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes this screen and returns to HomePage, reusing an existing instance through
        // CLEAR_TOP, with a slide-in animation.
        finish();
        Intent intent = new Intent(WalletTransfer.this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", "home");
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.wallet_transfer);
        initViews();
        showTitle(getResources().getString(R.string.txt_wallet_transfer));

        AvailableAmount = (EditText)findViewById(R.id.avamount);
        samount = (EditText)findViewById(R.id.samount);
        remarks = (EditText)findViewById(R.id.remarks);
        btnSubmit = (Button) findViewById(R.id.buttonSubmit);

        // Starts at 0.0 unless the wallet type is 2 and the balance contains "|". In that case the
        // part before the first "|" is used.
        String avamount="0.0";
        if(UserSession.getWt()== 2)
        {
            if(UserSession.getBalance().contains("|") ) {
                avamount = UserSession.getBalance().split("\\|")[0];
            }
        }

        AvailableAmount.setText(avamount);
        samount.setText(avamount);
        AvailableAmount.setEnabled(false);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String available_amount = AvailableAmount.getText().toString();
                String transfer_amount = samount.getText().toString();
                String userremarks = remarks.getText().toString();

                if(available_amount.isEmpty() )
                {
                    com.norvalia.BasePage.showAlert(WalletTransfer.this, "Current Available Amount Not Found", R.drawable.error);
                    AvailableAmount.requestFocus();
                    return;
                }

                if(transfer_amount.isEmpty() )
                {
                    com.norvalia.BasePage.showAlert(WalletTransfer.this, "Please Enter Transfer Amount", R.drawable.error);
                    samount.requestFocus();
                    return;
                }

                // An amount that cannot be parsed, such as "abc" or ".", leaves 0, which the check
                // below rejects.
                double iTransfer_Amount = 0;
                try {
                    iTransfer_Amount = Double.parseDouble(transfer_amount);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                double iAvailable_Amount = Double.parseDouble(available_amount);

                // Amounts under 1 are rejected, so 0.5 fails and 1 passes.
                if(iTransfer_Amount < 1 )
                {
                    com.norvalia.BasePage.showAlert(WalletTransfer.this, "Please Enter Valid Transfer Amount", R.drawable.error);
                    samount.requestFocus();
                    return;
                }

                // Equal amounts pass. With 100 available, a transfer of 100 goes ahead and 100.5
                // is refused.
                if(iAvailable_Amount<iTransfer_Amount )
                {
                    com.norvalia.BasePage.showAlert(WalletTransfer.this, "Insufficient Available Amount for Settlement", R.drawable.error);
                    samount.requestFocus();
                    return;
                }

                // This sends only the WTR request. Money moves only after the user presses CONFIRM
                // in the dialog it opens.
                send_transfer_request(iTransfer_Amount);

            }
        });
    }
}
