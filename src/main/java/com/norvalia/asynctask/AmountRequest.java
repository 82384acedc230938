package com.norvalia.asynctask;

import android.content.Context;

import com.norvalia.interfaces.LoginCallback;
import com.norvalia.model.UserSession;
import com.norvalia.requests.WalletRequest;

/**
 * Saves the bill amount options the user picked (comma-joined, e.g. "100,50") against the REQID of
 * the bill fetch, before the bill payment is sent. The callback gets STCODE; on failure the
 * server's message is left in UserSession's error message.
 */
public class AmountRequest {

    Context context;
    LoginCallback callback;
    String amounts, reqId;

    public AmountRequest(Context context, LoginCallback callback, String amounts, String reqId) {
        this.context = context;
        this.callback = callback;
        this.amounts = amounts;
        this.reqId = reqId;
    }

    public void execute(String method) {
        new WalletRequest(context, new LoginCallback() {
            @Override
            public void onResult(String result) {
                UserSession.setErrorMessage(UserSession.getStatusMessage());
                callback.onResult(result);
            }
        }, "SBAOA", "<REQID>" + reqId + "</REQID><AMOUNT>" + amounts + "</AMOUNT>").execute(method);
    }
}
