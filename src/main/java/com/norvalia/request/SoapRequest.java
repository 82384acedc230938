package com.norvalia.request;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.R;
import com.norvalia.model.ApiConfig;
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
        if (!BasePage.isNetworkConnected(context)) {
            BasePage.showAlert(context, context.getResources().getString(R.string.checkinternet), R.drawable.error);
            return;
        }
        final BasePage basePage = new BasePage();
        final String body = basePage.buildSoapEnvelope(requestXml, method);
        BasePage.showProgress(context);
        StringRequest request = new StringRequest(Request.Method.POST, ApiConfig.getBaseUrl() + "service.asmx",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        BasePage.dismissProgress();
                        try {
                            JSONObject mrresp = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1))
                                    .getJSONObject("MRRESP");
                            UserSession.setStatusCode(mrresp.getString("STCODE"));
                            UserSession.setStatusMessage(mrresp.get("STMSG").toString());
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
                }) {
            @Override
            public byte[] getBody() {
                return body.getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/soap+xml";
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(BasePage.requestTimeout, 1, 1f));
        AppController.getInstance().addToRequestQueue(request, method);
    }
}
