/*
 * A SoapTask subclass that builds the request XML from the method name and, on reply, stores
 * STCODE and STMSG before passing the code to the callback.
 */
package com.norvalia.tasks;

import android.content.Context;

import com.norvalia.RequestBuilder;
import com.norvalia.async.SoapTask;
import com.norvalia.interfaces.LoginCallback;
import com.norvalia.model.UserSession;

import org.json.JSONObject;

/**
 * Click-to-call: GetClickToCallCounter asks how many call-backs are left, ClickToCallRequest
 * books one. The outcome goes to UserSession stcode/stmsg.
 */
public class ClickToCallTask extends SoapTask {

    LoginCallback callback;
    String number, remarks;

    public ClickToCallTask(Context context, LoginCallback callback, String number, String remarks) {
        super(context, true);
        this.callback = callback;
        this.number = number;
        this.remarks = remarks;
    }

    /**
     * This only forwards the method name to execute.
     */
    public void callService(String method) {
        execute(method);
    }

    @Override
    protected String buildRequest(String method) {
        // Only the exact name "ClickToCallRequest" gives CTCR; any other name,
        // GetClickToCallCounter included, sends GCTC. The number and remarks are sent either way.
        return "<MRREQ><REQTYPE>" + (method.equals("ClickToCallRequest") ? "CTCR" : "GCTC") + "</REQTYPE>" + RequestBuilder.member()
                + "<CTCNO>" + number + "</CTCNO><REMARKS>" + remarks + "</REMARKS></MRREQ>";
    }

    @Override
    protected void onReply(String method, String code, String message, JSONObject mrresp) {
        // These are stored before the callback, so it can read the message from the session.
        UserSession.setStcode(code);
        UserSession.setStmsg(message);
        callback.onResult(code);
    }
}
