/*
 * Collects an enquiry from five text fields, checks them in a fixed order and posts them as one
 * form field to the service's Enquiry method through the app's Volley queue. The click handler
 * stops at the first failing check, shows an alert and focuses that field, so each tap reports
 * only one problem. SoapTask.mrresp unwraps the reply into a JSON object. Its STCODE chooses
 * between a success dialog that closes the screen and an error alert that carries STMSG.
 */
package com.galtalor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.RequestBuilder;
import com.norvalia.async.SoapTask;
import com.norvalia.model.ApiConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Enquiry from a prospective member: name, mobile, email, city and a message go to the service.
 */
public class Enquiry extends AppCompatActivity {

    /**
     * Bound once in onCreate and read only when the submit button is tapped.
     */
    EditText nameField, mobileField, emailField, cityField, messageField;
    Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enquiry);
        nameField = findViewById(R.id.enq_name);
        mobileField = findViewById(R.id.enq_mobile);
        emailField = findViewById(R.id.enq_email);
        cityField = findViewById(R.id.enq_city);
        messageField = findViewById(R.id.enq_message);
        submitButton = findViewById(R.id.btn_enq_submit);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are trimmed and captured as finals at tap time, so getParams sends what
                // was on screen then, even though Volley builds the body later.
                final String name = nameField.getText().toString().trim();
                final String mobile = mobileField.getText().toString().trim();
                final String email = emailField.getText().toString().trim();
                final String city = cityField.getText().toString().trim();
                final String message = messageField.getText().toString().trim();
                if (name.length() == 0) {
                    BasePage.showAlert(Enquiry.this, getResources().getString(R.string.plsenterfname), R.drawable.error);
                    nameField.requestFocus();
                } else if (mobile.length() != 10) {
                    BasePage.showAlert(Enquiry.this, getResources().getString(R.string.mobilelength), R.drawable.error);
                    mobileField.requestFocus();
                } else if (email.length() > 0 && !BasePage.isValidEmail(email)) {
                    BasePage.showAlert(Enquiry.this, getResources().getString(R.string.plsenteremailformat), R.drawable.error);
                    emailField.requestFocus();
                } else if (!BasePage.isNetworkConnected(Enquiry.this)) {
                    BasePage.showAlert(Enquiry.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                } else {
                    BasePage.showProgress(Enquiry.this);
                    // Method 1 is Volley's POST, and the endpoint is the configured base URL plus
                    // service.asmx/Enquiry.
                    Request<String> request = new StringRequest(1, ApiConfig.getBaseUrl() + "service.asmx/Enquiry",
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    BasePage.dismissProgress();
                                    // getString throws if STCODE or STMSG is absent. That failure,
                                    // or any parse failure from mrresp, lands in the catch below
                                    // and shows the generic error alert.
                                    try {
                                        JSONObject mrresp = SoapTask.mrresp(response);
                                        if (mrresp.getString("STCODE").equals("0")) {
                                            // The dialog cannot be cancelled, so the user must
                                            // press Ok, which dismisses it and finishes this
                                            // activity.
                                            new AlertDialog.Builder(Enquiry.this)
                                                    .setTitle(ApiConfig.getAppName())
                                                    .setIcon(R.drawable.success)
                                                    .setMessage(mrresp.getString("STMSG"))
                                                    .setCancelable(false)
                                                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {
                                                            dialog.dismiss();
                                                            finish();
                                                        }
                                                    }).show();
                                        } else {
                                            BasePage.showAlert(Enquiry.this, mrresp.getString("STMSG"), R.drawable.error);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        BasePage.showAlert(Enquiry.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Timeouts and network failures arrive here; buildErrorMessage is
                            // given this screen's name and the VolleyError, and the text it
                            // returns is shown.
                            BasePage.showAlert(Enquiry.this, new BasePage().buildErrorMessage(Enquiry.this, "Enquiry", error), R.drawable.error);
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() {
                            // The whole enquiry travels as one sRequest field, built by
                            // RequestBuilder.buildEnquiry from the five captured values.
                            Map<String, String> params = new HashMap<>();
                            params.put("sRequest", RequestBuilder.buildEnquiry(name, mobile, email, city, message));
                            return params;
                        }
                    };
                    // One retry is allowed; with a backoff multiplier of 1.0, Volley doubles the
                    // timeout for that retry.
                    request.setRetryPolicy(new DefaultRetryPolicy(BasePage.requestTimeout, 1, 1.0f));
                    // Queued on the app-wide AppController instance under the Enquiry_Req tag.
                    AppController.getInstance().addToRequestQueue(request, "Enquiry_Req");
                }
            }
        });
    }
}
