/*
 * Shows an alert dialog with a numeric field for the one-time code and, on Submit, posts it with
 * Volley to the VerifyOTP operation. The reply is parsed by SoapTask.mrresp. STCODE "0" opens
 * HomePage. Any other code, a parse failure or a network error keeps the user on the calling
 * activity with an alert. Cancel only dismisses the dialog.
 */
package com.galtalor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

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
 * Login confirmation asked for when the login reply has OTP 1: the OTP sent to the member's
 * mobile is checked by the service before HomePage opens.
 */
public class ConfirmDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The activity is captured once as a final local so the button and Volley callbacks can
        // still use it after the dialog has closed.
        final Activity activity = getActivity();
        final EditText otpField = new EditText(activity);
        otpField.setInputType(InputType.TYPE_CLASS_NUMBER);
        otpField.setHint("OTP");
        return new AlertDialog.Builder(activity)
                .setTitle(ApiConfig.getAppName())
                .setMessage("Please enter the OTP sent to your mobile")
                .setView(otpField)
                .setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The trimmed text goes to the service as typed; whether it matches is
                        // decided there.
                        verifyOtp(activity, otpField.getText().toString().trim());
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .create();
    }

    private void verifyOtp(final Activity activity, final String otp) {
        BasePage.showProgress(activity);
        // Method 1 is Volley's POST, so the getParams override below supplies the form body.
        Request<String> request = new StringRequest(1, ApiConfig.getBaseUrl() + "service.asmx/VerifyOTP",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        BasePage.dismissProgress();
                        try {
                            JSONObject mrresp = SoapTask.mrresp(response);
                            // getString throws if STCODE or STMSG is missing, which lands in the
                            // catch and shows the generic error message.
                            if (mrresp.getString("STCODE").equals("0")) {
                                Intent i = new Intent(activity, HomePage.class);
                                i.putExtra("backpage", "home");
                                // HomePage is started on top of the calling activity with backpage
                                // "home"; the activity itself is not finished here.
                                activity.startActivity(i);
                                activity.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                            } else {
                                BasePage.showAlert(activity, mrresp.getString("STMSG"), R.drawable.error);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            BasePage.showAlert(activity, activity.getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                BasePage.showAlert(activity, new BasePage().buildErrorMessage(activity, "OTP", error), R.drawable.error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The request XML travels in the form field sRequest, built by
                // RequestBuilder.buildOtpRequest from the typed code.
                params.put("sRequest", RequestBuilder.buildOtpRequest(otp));
                return params;
            }
        };
        // One retry with backoff multiplier 1.0, so the second attempt waits the same
        // BasePage.requestTimeout as the first.
        request.setRetryPolicy(new DefaultRetryPolicy(BasePage.requestTimeout, 1, 1.0f));
        AppController.getInstance().addToRequestQueue(request, "VerifyOTP_Req");
    }
}
