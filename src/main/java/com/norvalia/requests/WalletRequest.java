package com.norvalia.requests;

import android.content.Context;

import com.norvalia.RequestBuilder;
import com.norvalia.async.SoapTask;
import com.norvalia.interfaces.LoginCallback;
import com.norvalia.model.UserSession;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One SOAP method of service.asmx for the wallet and member screens. STCODE and STMSG go into
 * UserSession (statusCode/statusMessage), the MRRESP object of a successful reply is kept in
 * {@link #response}, and the callback gets STCODE.
 */
public class WalletRequest extends SoapTask {

    /** MRRESP of the last successful reply. */
    public static JSONObject response;

    LoginCallback callback;
    String xml;

    public WalletRequest(Context context, LoginCallback callback, String xml) {
        super(context, true);
        this.callback = callback;
        this.xml = xml;
    }

    /** Builds <MRREQ><REQTYPE/><MOBILENO/><SMSPWD/>fields</MRREQ>. */
    public WalletRequest(Context context, LoginCallback callback, String reqType, String fields) {
        this(context, callback, "<MRREQ><REQTYPE>" + reqType + "</REQTYPE>" + RequestBuilder.member() + fields + "</MRREQ>");
    }

    @Override
    protected String buildRequest(String method) {
        return xml;
    }

    @Override
    protected void onReply(String method, String code, String message, JSONObject mrresp) {
        response = mrresp;
        UserSession.setStatusCode(code);
        UserSession.setStatusMessage(message);
        callback.onResult(code);
    }

    /** STMSG of the last successful reply as rows: an array, or one object. */
    public static ArrayList<JSONObject> rows() {
        try {
            return response == null ? new ArrayList<JSONObject>() : rows(response);
        } catch (JSONException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /** One text per row: "label : value" lines for the given keys. */
    public static ArrayList<String> rowsText(String[] labels, String[] keys) {
        ArrayList<String> lines = new ArrayList<>();
        for (JSONObject row : rows()) {
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < keys.length; i++) {
                text.append(labels[i]).append(" : ").append(row.optString(keys[i])).append(i < keys.length - 1 ? "\n" : "");
            }
            lines.add(text.toString());
        }
        return lines;
    }
}
