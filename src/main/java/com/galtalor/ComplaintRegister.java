/*
 * Sends a complaint tied to a transaction number and reports the service's answer. The click
 * handler checks both fields, builds the request with escaped values and hands it to
 * SoapRequest.post. The callback judges the result by the status code held in UserSession.
 */
package com.galtalor;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.norvalia.BasePage;
import com.norvalia.RequestBuilder;
import com.norvalia.model.UserSession;
import com.norvalia.request.SoapRequest;

import org.json.JSONObject;

/**
 * Registers a complaint about a transaction (RegisterComplaint: TRNNO and the complaint text). The
 * reply's STMSG (it carries the complaint number) is shown.
 */
public class ComplaintRegister extends BaseActivity {
    EditText transactionField, complaintField;
    Button complaintButton;

    @Override
    public void onBackPressed() {
        // Back finishes this screen and reopens HomePage with FLAG_ACTIVITY_CLEAR_TOP, passing
        // backpage "home" for HomePage to read.
        finish();
        Intent intent = new Intent(ComplaintRegister.this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", "home");
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.complaintregister);
        showTitle(getResources().getString(R.string.txt_complaint));

        transactionField = findViewById(R.id.edt_trnno);
        complaintField = findViewById(R.id.edt_complaint);
        complaintButton = findViewById(R.id.btn_complaint);

        complaintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String transactionNo = transactionField.getText().toString().trim();
                String complaint = complaintField.getText().toString().trim();
                // Both fields are trimmed first, so input of only spaces counts as empty and
                // nothing is sent.
                if (transactionNo.isEmpty() || complaint.isEmpty()) {
                    BasePage.showAlert(ComplaintRegister.this, getResources().getString(R.string.allfild), R.drawable.error);
                    return;
                }
                // TRNNO and MSG are escaped with htmlEncode, so a complaint such as "late & wrong"
                // is sent as late &amp; wrong without breaking the XML.
                String request = "<MRREQ><REQTYPE>RCOMP</REQTYPE>"
                        + RequestBuilder.member()
                        + "<TRNNO>" + TextUtils.htmlEncode(transactionNo) + "</TRNNO>"
                        + "<MSG>" + TextUtils.htmlEncode(complaint) + "</MSG></MRREQ>";
                SoapRequest.post(ComplaintRegister.this, request, "RegisterComplaint", new SoapRequest.Callback() {
                    @Override
                    public void onResult(JSONObject mrresp) {
                        // Status code "0" means the complaint was accepted: the form is cleared
                        // and the service message shown as success; otherwise the typed values
                        // stay for another try.
                        if (UserSession.getStatusCode().equals("0")) {
                            transactionField.setText("");
                            complaintField.setText("");
                            BasePage.showAlert(ComplaintRegister.this, UserSession.getStatusMessage(), R.drawable.success);
                        } else {
                            BasePage.showAlert(ComplaintRegister.this, UserSession.getStatusMessage(), R.drawable.error);
                        }
                    }
                });
            }
        });
    }
}
