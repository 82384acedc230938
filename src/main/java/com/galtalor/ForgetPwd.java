/*
 * Posts a mobile number to the service's ForgotPassword method, reports the outcome and then
 * returns the user to the login screen. Before showing progress and queueing a Volley POST, the
 * tap handler checks only that the number is non-empty and that a network is available.
 * SoapTask.mrresp unwraps the reply. STCODE 0 gives a success dialog whose Ok goes through
 * onBackPressed, and any other code gives an alert with STMSG.
 */
package com.galtalor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
 * Forgotten password: posts the registered mobile number; the service sends the password to it.
 */
public class ForgetPwd extends AppCompatActivity {

    EditText mobileField;
    Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgetpwd);
        mobileField = findViewById(R.id.fp_mobile);
        submitButton = findViewById(R.id.btn_fp_submit);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String mobile = mobileField.getText().toString().trim();
                // Only emptiness is checked, so any non-blank text of any length is sent.
                if (mobile.length() == 0) {
                    BasePage.showAlert(ForgetPwd.this, getResources().getString(R.string.plsentermobileno), R.drawable.error);
                    mobileField.requestFocus();
                } else if (!BasePage.isNetworkConnected(ForgetPwd.this)) {
                    BasePage.showAlert(ForgetPwd.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                } else {
                    BasePage.showProgress(ForgetPwd.this);
                    // Method 1 is Volley's POST to the base URL plus service.asmx/ForgotPassword.
                    Request<String> request = new StringRequest(1, ApiConfig.getBaseUrl() + "service.asmx/ForgotPassword",
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    BasePage.dismissProgress();
                                    // A missing STCODE or STMSG, or a reply mrresp cannot parse,
                                    // throws into the catch below, which shows the generic error
                                    // text.
                                    try {
                                        JSONObject mrresp = SoapTask.mrresp(response);
                                        if (mrresp.getString("STCODE").equals("0")) {
                                            new AlertDialog.Builder(ForgetPwd.this)
                                                    .setTitle(ApiConfig.getAppName())
                                                    .setIcon(R.drawable.success)
                                                    .setMessage(mrresp.getString("STMSG"))
                                                    .setCancelable(false)
                                                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                        // Ok goes through onBackPressed rather than calling
                                                        // finish alone, so a successful request ends with
                                                        // the login screen being started.
                                                        public void onClick(DialogInterface dialog, int id) {
                                                            dialog.dismiss();
                                                            onBackPressed();
                                                        }
                                                    }).show();
                                        } else {
                                            BasePage.showAlert(ForgetPwd.this, mrresp.getString("STMSG"), R.drawable.error);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        BasePage.showAlert(ForgetPwd.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Timeouts and network errors land here; the text comes from
                            // buildErrorMessage, given this screen's name and the error.
                            BasePage.showAlert(ForgetPwd.this, new BasePage().buildErrorMessage(ForgetPwd.this, "ForgetPwd", error), R.drawable.error);
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() {
                            // RequestBuilder.buildForgotPassword wraps the mobile number captured
                            // at tap time into the single sRequest field.
                            Map<String, String> params = new HashMap<>();
                            params.put("sRequest", RequestBuilder.buildForgotPassword(mobile));
                            return params;
                        }
                    };
                    // One retry is allowed; Volley's multiplier of 1.0 doubles the timeout for it.
                    request.setRetryPolicy(new DefaultRetryPolicy(BasePage.requestTimeout, 1, 1.0f));
                    // Queued on the shared AppController queue under the ForgetPwd_Req tag.
                    AppController.getInstance().addToRequestQueue(request, "ForgetPwd_Req");
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back, whether from the key or from the success dialog, ends this screen and opens
        // LoginActivity with a slide-from-left animation instead of returning to the previous
        // activity.
        finish();
        startActivity(new Intent(ForgetPwd.this, LoginActivity.class));
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
}
