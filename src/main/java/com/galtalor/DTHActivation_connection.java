/*
 * Collects a new DTH connection request and posts it as a SOAP call, then reports the server's
 * STMSG. onCreate loads the DTH operators, puts a blank prompt row first and validates the form on
 * click. sendActivationRequest builds the MRREQ XML, wraps it with buildSoapEnvelope and sends it
 * through AndroidNetworking. A success clears the form and resets the spinner to the prompt row;
 * any failure keeps the entered values.
 */
package com.galtalor;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import com.norvalia.BasePage;
import com.norvalia.RequestBuilder;
import com.norvalia.async.SoapTask;
import com.norvalia.model.ServiceItem;
import com.galtalor.adapter.IconSpinnerAdapter;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Request for a new DTH connection: operator, customer name, mobile number, address and pin code
 * go to the server, which answers with a text shown to the user.
 */
public class DTHActivation_connection extends BaseActivity {
    Spinner operatorSpinner;
    EditText customerName, customerMobile, customerAddress, customerPincode;
    Button submitButton;
    ArrayList<ServiceItem> operatorList;
    IconSpinnerAdapter spinnerAdapter;
    /**
     * Tag for the transport error log line, also passed to getOperatorServices.
     */
    String logTag = "657";

    @Override
    public void onBackPressed() {
        // Back returns to HomePage with backpage "home", clearing screens above an existing
        // HomePage, and finishes this screen last.
        Intent intent = new Intent(this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", "home");
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dthactivation);
        showTitle(getResources().getString(R.string.dth_activation));

        operatorSpinner = findViewById(R.id.oprList);
        customerName = findViewById(R.id.et_custname);
        customerMobile = findViewById(R.id.et_custmobile);
        customerAddress = findViewById(R.id.et_custaddress);
        customerPincode = findViewById(R.id.et_pincode);
        submitButton = findViewById(R.id.btn_activation);

        // Row 0 of IconSpinnerAdapter is the "Operator" prompt, so an empty item leads the list.
        operatorList = getOperatorServices(this, getResources().getString(R.string.dthserviceid), "d", logTag);
        operatorList.add(0, new ServiceItem());
        spinnerAdapter = new IconSpinnerAdapter(this, R.layout.spinner_item_row, operatorList, "d");
        operatorSpinner.setAdapter(spinnerAdapter);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position 0 is the blank prompt row and -1 means nothing is selected, so both
                // count as no operator chosen.
                if (operatorSpinner.getSelectedItemPosition() <= 0) {
                    BasePage.showAlert(DTHActivation_connection.this, getResources().getString(R.string.plsselectoperatoroption), R.drawable.error);
                } else if (customerName.getText().toString().trim().length() == 0) {
                    BasePage.showAlert(DTHActivation_connection.this, "Please enter customer name.", R.drawable.error);
                    customerName.requestFocus();
                } else if (!customerMobile.getText().toString().matches("^[6-9][0-9]{9}$")) {
                    BasePage.showAlert(DTHActivation_connection.this, getResources().getString(R.string.plsenterdigitmobno), R.drawable.error);
                    customerMobile.requestFocus();
                } else if (customerAddress.getText().toString().trim().length() == 0) {
                    BasePage.showAlert(DTHActivation_connection.this, "Please enter address.", R.drawable.error);
                    customerAddress.requestFocus();
                } else if (!customerPincode.getText().toString().matches("^[0-9]{6}$")) {
                    BasePage.showAlert(DTHActivation_connection.this, "Please enter a 6 digit pin code.", R.drawable.error);
                    customerPincode.requestFocus();
                } else if (!BasePage.isNetworkConnected(DTHActivation_connection.this)) {
                    BasePage.showAlert(DTHActivation_connection.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                } else {
                    // The adapter item at the selected position is the chosen operator; the prompt
                    // row was ruled out above, so a real operator's service ID is sent.
                    sendActivationRequest(spinnerAdapter.getItem(operatorSpinner.getSelectedItemPosition()).getServiceId());
                }
            }
        });
    }

    /**
     * Shows the progress dialog and posts the request asynchronously; the listener dismisses the
     * dialog on both success and error.
     */
    private void sendActivationRequest(String serviceId) {
        try {
            BasePage.showProgress(this);
            // Name and address are trimmed; mobile and pin code are already limited to digits by
            // the checks in onCreate.
            String xmlString = "<MRREQ><REQTYPE>DTHACT</REQTYPE>" + RequestBuilder.member()
                    + "<SERID>" + serviceId + "</SERID><CUSTNAME>" + customerName.getText().toString().trim() + "</CUSTNAME><MOBILE>" + customerMobile.getText().toString()
                    + "</MOBILE><ADDRESS>" + customerAddress.getText().toString().trim() + "</ADDRESS><PINCODE>" + customerPincode.getText().toString() + "</PINCODE></MRREQ>";
            // buildSoapEnvelope wraps the request for the DTHActivation operation, and the result
            // is posted as raw bytes with the SOAP 1.2 content type application/soap+xml.
            String body = buildSoapEnvelope(xmlString, "DTHActivation");
            ANRequest.PostRequestBuilder anRequest = AndroidNetworking.post("https://www.rechargehub.example/mRechargeWSA/service.asmx");
            anRequest.setContentType("application/soap+xml");
            anRequest.addByteBody(body.getBytes());
            // The tag names the request so it can be cancelled through AndroidNetworking by that
            // tag.
            anRequest.setTag("DTHActivation");
            anRequest.setPriority(Priority.HIGH);
            anRequest.build().getAsString(new StringRequestListener() {
                @Override
                public void onError(ANError error) {
                    // Transport errors are logged with code, body and detail, while the user only
                    // sees the generic error text.
                    Log.d(logTag, error.getErrorCode() + "-" + error.getErrorBody() + "-" + error.getErrorDetail());
                    BasePage.dismissProgress();
                    BasePage.showAlert(DTHActivation_connection.this, getResources().getString(R.string.error_occured), R.drawable.error);
                }

                @Override
                public void onResponse(String response) {
                    BasePage.dismissProgress();
                    try {
                        JSONObject mrResponse = SoapTask.mrresp(response);
                        // STCODE "0" means the server accepted the request, and its STMSG is shown
                        // with the confirmation icon.
                        if (mrResponse.getString("STCODE").equals("0")) {
                            BasePage.showAlert(DTHActivation_connection.this, mrResponse.getString("STMSG"), R.drawable.confirmation);
                            customerName.setText("");
                            customerMobile.setText("");
                            customerAddress.setText("");
                            customerPincode.setText("");
                            // Selecting position 0 puts the spinner back on the blank prompt row
                            // for the next request.
                            operatorSpinner.setSelection(0);
                        } else {
                            BasePage.showAlert(DTHActivation_connection.this, mrResponse.getString("STMSG"), R.drawable.error);
                        }
                    } catch (Exception e) {
                        // A reply that SoapTask.mrresp cannot parse, or that lacks STCODE or
                        // STMSG, throws and ends here with the generic error.
                        e.printStackTrace();
                        BasePage.showAlert(DTHActivation_connection.this, getResources().getString(R.string.error_occured), R.drawable.error);
                    }
                }
            });
        } catch (Exception e) {
            // Only failures while building or queuing the request land here; the dialog is
            // dismissed because no listener will run.
            e.printStackTrace();
            BasePage.dismissProgress();
        }
    }
}
