package com.norvalia.request;

import android.app.Activity;

import com.norvalia.BasePage;
import com.norvalia.R;
import com.norvalia.RequestBuilder;
import com.norvalia.interfaces.StringListCallback;
import com.norvalia.model.UserSession;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Fetches the member's notifications (SOAP method given to sendRequest, REQTYPE GNOTL). STMSG is
 * an array of {"MSG"} objects, or one such object; each MSG becomes one row of the list handed to
 * the callback. A non-zero STCODE shows STMSG instead.
 */
public class NotificationListRequest {
    Activity activity;
    StringListCallback callback;

    public NotificationListRequest(Activity activity, StringListCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void sendRequest(String method) {
        String requestXml = "<MRREQ><REQTYPE>GNOTL</REQTYPE>"
                + RequestBuilder.member()
                + "</MRREQ>";
        SoapRequest.post(activity, requestXml, method, new SoapRequest.Callback() {
            @Override
            public void onResult(JSONObject mrresp) {
                if (!UserSession.getStatusCode().equals("0")) {
                    BasePage.showAlert(activity, UserSession.getStatusMessage(), R.drawable.error);
                    return;
                }
                ArrayList<String> list = new ArrayList<>();
                JSONArray rows = mrresp.optJSONArray("STMSG");
                if (rows == null) {
                    rows = new JSONArray().put(mrresp.optJSONObject("STMSG"));
                }
                for (int i = 0; i < rows.length(); i++) {
                    list.add(rows.optJSONObject(i).optString("MSG"));
                }
                callback.onResult(list);
            }
        });
    }
}
