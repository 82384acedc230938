/*
 * Checks connectivity, shows progress, and sends the envelope through SoapTask.post. Both
 * listeners dismiss the progress before doing anything else. The status is stored in UserSession
 * before the callback runs, so callbacks can read the code and message from there.
 */
package com.norvalia.request;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norvalia.BasePage;
import com.norvalia.R;
import com.norvalia.async.SoapTask;
import com.norvalia.model.UserSession;

import org.json.JSONObject;

/**
 * Posts one SOAP method (request built by BasePage.buildSoapEnvelope) to service.asmx and hands
 * the MRRESP object to the callback, after storing STCODE/STMSG in UserSession. A reply that
 * cannot be read, or a network error, shows an alert and does not call the callback.
 */
public class SoapRequest {

    public interface Callback {
        void onResult(JSONObject mrresp);
    }

    public static void post(final Context context, String requestXml, final String method, final Callback callback) {
        // With no network, an alert is shown and the method returns before any progress is shown,
        // so the callback is never called.
        if (!BasePage.isNetworkConnected(context)) {
            BasePage.showAlert(context, context.getResources().getString(R.string.checkinternet), R.drawable.error);
            return;
        }
        // The instance exists only for the instance methods buildSoapEnvelope and
        // buildErrorMessage, and it is final so the error listener can reach it.
        final BasePage basePage = new BasePage();
        BasePage.showProgress(context);
        SoapTask.post(basePage.buildSoapEnvelope(requestXml, method), method, 1,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        BasePage.dismissProgress();
                        try {
                            JSONObject mrresp = SoapTask.mrresp(response);
                            UserSession.setStatusCode(mrresp.getString("STCODE"));
                            // toString stores an array or object STMSG as its JSON text, and get
                            // throws if STMSG is absent.
                            UserSession.setStatusMessage(mrresp.get("STMSG").toString());
                            // An exception thrown by the callback itself lands in the same catch
                            // and shows the generic error alert.
                            callback.onResult(mrresp);
                        } catch (Exception e) {
                            e.printStackTrace();
                            BasePage.showAlert(context, context.getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        BasePage.dismissProgress();
                        BasePage.showAlert(context, basePage.buildErrorMessage(context, method, error), R.drawable.error);
                    }
                });
    }
}
