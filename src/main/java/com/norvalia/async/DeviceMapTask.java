/*
 * Sends the MDID request carrying the member block and a device id, then records the reply's
 * STCODE and STMSG in UserSession and hands the code to the callback. Whether a progress dialog
 * shows is chosen per call in execute rather than in the constructor.
 */
package com.norvalia.async;

import android.content.Context;

import com.norvalia.RequestBuilder;
import com.norvalia.interfaces.LoginCallback;
import com.norvalia.model.UserSession;

import org.json.JSONObject;

/**
 * MapDeviceID: registers the device's push token for the member. execute("MapDeviceID", true)
 * shows the progress dialog while it runs.
 */
public class DeviceMapTask extends SoapTask {

    LoginCallback callback;
    String deviceId;

    public DeviceMapTask(Context context, LoginCallback callback, String deviceId) {
        super(context, false);
        this.callback = callback;
        this.deviceId = deviceId;
    }

    @Override
    public void execute(String method, Object... extra) {
        // Set before super.execute because the dialog shown there and its dismissal in finish both
        // read this flag; with no extras, or a first extra that is not Boolean.TRUE, no dialog
        // appears.
        showProgress = extra.length > 0 && Boolean.TRUE.equals(extra[0]);
        super.execute(method, extra);
    }

    @Override
    protected String buildRequest(String method) {
        return "<MRREQ><REQTYPE>MDID</REQTYPE>" + RequestBuilder.member() + "<DEVID>" + deviceId + "</DEVID></MRREQ>";
    }

    @Override
    protected void onReply(String method, String code, String message, JSONObject mrresp) {
        // code is "0" on success; a failed call arrives as "1" with the error text as message.
        UserSession.setStatusCode(code);
        UserSession.setStatusMessage(message);
        callback.onResult(code);
    }
}
