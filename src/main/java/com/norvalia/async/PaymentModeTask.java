/*
 * Requests GPM, with or without a progress dialog as the caller chooses, and for each reply row
 * stores the mode id and name with the member's mobile number in the local table while passing
 * only the names to the callback.
 */
package com.norvalia.async;

import android.content.ContentValues;
import android.content.Context;

import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.RequestBuilder;
import com.norvalia.interfaces.StringListCallback;
import com.norvalia.model.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * GetPaymentMode: the payment modes for top-up requests. The reply rows replace the member's rows
 * of the local table; the callback gets the mode names.
 */
public class PaymentModeTask extends SoapTask {

    StringListCallback callback;
    /**
     * JSON keys in each reply row; both are read with getString, so a row lacking either fails the
     * whole reply.
     */
    String idKey, nameKey;

    public PaymentModeTask(Context context, StringListCallback callback, String idKey, String nameKey, boolean showProgress) {
        super(context, showProgress);
        this.callback = callback;
        this.idKey = idKey;
        this.nameKey = nameKey;
    }

    @Override
    protected String buildRequest(String method) {
        return "<MRREQ><REQTYPE>GPM</REQTYPE>" + RequestBuilder.member() + "</MRREQ>";
    }

    @Override
    protected void onReply(String method, String code, String message, JSONObject mrresp) throws JSONException {
        UserSession.setStatusCode(code);
        UserSession.setStatusMessage(message);
        // Names only, in reply order; the ids reach only the table, not the callback.
        ArrayList<String> list = new ArrayList<>();
        if (mrresp != null) {
            ArrayList<ContentValues> rows = new ArrayList<>();
            for (JSONObject row : rows(mrresp)) {
                list.add(row.getString(nameKey));
                ContentValues values = new ContentValues();
                values.put("MobileNumber", UserSession.getMobileNo());
                values.put("ModeId", row.getString(idKey));
                values.put("ModeName", row.getString(nameKey));
                rows.add(values);
            }
            DatabaseHelper db = new DatabaseHelper(context);
            // Runs after all rows have parsed; a successful empty reply leaves the table empty,
            // while a failed one leaves it as it was.
            db.clearTable(DatabaseHelper.PAYMODE_TABLE);
            db.insertRows(DatabaseHelper.PAYMODE_TABLE, rows);
        }
        callback.onResult(list);
    }
}
