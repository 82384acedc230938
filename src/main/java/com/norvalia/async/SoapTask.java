package com.norvalia.async;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.model.ApiConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One SOAP call to service.asmx: <MRREQ> request in, {"MRRESP":{"STCODE","STMSG",..}} reply out.
 * Subclasses give the request and take the reply; a failed call reaches onReply with STCODE "1"
 * and the error text as STMSG.
 */
public abstract class SoapTask {

    protected final Context context;
    protected boolean showProgress;

    protected SoapTask(Context context, boolean showProgress) {
        this.context = context;
        this.showProgress = showProgress;
    }

    // The <MRREQ> of the method: REQTYPE, member and the task's own fields.
    protected abstract String buildRequest(String method);

    // mrresp is null when the call itself failed.
    protected abstract void onReply(String method, String code, String message, JSONObject mrresp) throws JSONException;

    // STMSG as a list of objects: an array, or a single object.
    public static ArrayList<JSONObject> rows(JSONObject mrresp) throws JSONException {
        ArrayList<JSONObject> rows = new ArrayList<>();
        Object stmsg = mrresp.get("STMSG");
        if (stmsg instanceof JSONArray) {
            JSONArray array = (JSONArray) stmsg;
            for (int i = 0; i < array.length(); i++) {
                rows.add(array.getJSONObject(i));
            }
        } else if (stmsg instanceof JSONObject) {
            rows.add((JSONObject) stmsg);
        }
        return rows;
    }

    // The MRRESP object of a reply: the JSON between its first { and its last }.
    public static JSONObject mrresp(String response) throws JSONException {
        return new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1))
                .getJSONObject("MRRESP");
    }

    // Posts a SOAP envelope to service.asmx, queued under the method's name (the tag cancelAll uses).
    public static void post(final String envelope, String method, int retries,
                            Response.Listener<String> listener, Response.ErrorListener errorListener) {
        Request<String> request = new StringRequest(Request.Method.POST, ApiConfig.getBaseUrl() + "service.asmx",
                listener, errorListener) {
            @Override
            public byte[] getBody() {
                return envelope.getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/soap+xml";
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(BasePage.requestTimeout, retries, 1.0f));
        AppController.getInstance().addToRequestQueue(request, method);
    }

    public void execute(final String method, Object... extra) {
        if (showProgress) {
            BasePage.showProgress(context);
        }
        post(new BasePage().buildSoapEnvelope(buildRequest(method), method), method, 0,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String code = "1";
                        String message = "";
                        JSONObject mrresp = null;
                        try {
                            mrresp = mrresp(response);
                            code = mrresp.getString("STCODE");
                            message = mrresp.get("STMSG") instanceof String ? mrresp.getString("STMSG") : "";
                        } catch (Exception e) {
                            e.printStackTrace();
                            mrresp = null;
                            message = "Sorry for the inconvenience. Please try later";
                        }
                        finish(method, code, message, mrresp);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        finish(method, "1", new BasePage().buildErrorMessage(context, method, error), null);
                    }
                });
    }

    private void finish(String method, String code, String message, JSONObject mrresp) {
        if (showProgress) {
            BasePage.dismissProgress();
        }
        try {
            onReply(method, code, message, code.equals("0") ? mrresp : null);
        } catch (JSONException e) {
            e.printStackTrace();
            try {
                onReply(method, "1", "Sorry for the inconvenience. Please try later", null);
            } catch (JSONException ignored) {
            }
        }
    }
}
