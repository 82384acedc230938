/*
 * Requests GSL for the member and turns each reply row into a ServiceItem, read through
 * caller-supplied keys plus the fixed UBSERVICES and PLANSLINK keys, then replaces the local
 * service table with the same fields and passes the items to the callback. Whether a progress
 * dialog shows is chosen by the caller.
 */
package com.norvalia.async;

import android.content.ContentValues;
import android.content.Context;

import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.RequestBuilder;
import com.norvalia.interfaces.ServiceListCallback;
import com.norvalia.model.ServiceItem;
import com.norvalia.model.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * GetServiceList: the operators/services the member can pay. The reply replaces the local service
 * table that the recharge and bill screens read; the callback gets the rows.
 */
public class ServiceListTask extends SoapTask {

    ServiceListCallback callback;
    /**
     * Caller-supplied JSON keys; each is read with getString, so every row must carry all six.
     */
    String idKey, nameKey, smsCodeKey, typeKey, modeKey, operatorKey;

    public ServiceListTask(Context context, ServiceListCallback callback, String idKey, String nameKey, String smsCodeKey,
                           String typeKey, String modeKey, String operatorKey, boolean showProgress) {
        super(context, showProgress);
        this.callback = callback;
        this.idKey = idKey;
        this.nameKey = nameKey;
        this.smsCodeKey = smsCodeKey;
        this.typeKey = typeKey;
        this.modeKey = modeKey;
        this.operatorKey = operatorKey;
    }

    @Override
    protected String buildRequest(String method) {
        return "<MRREQ><REQTYPE>GSL</REQTYPE>" + RequestBuilder.member() + "</MRREQ>";
    }

    @Override
    protected void onReply(String method, String code, String message, JSONObject mrresp) throws JSONException {
        UserSession.setStatusCode(code);
        UserSession.setStatusMessage(message);
        ArrayList<ServiceItem> list = new ArrayList<>();
        if (mrresp != null) {
            ArrayList<ContentValues> rows = new ArrayList<>();
            for (JSONObject row : rows(mrresp)) {
                ServiceItem item = new ServiceItem();
                item.setServiceId(row.getString(idKey));
                item.setName(row.getString(nameKey));
                item.setSmsCode(row.getString(smsCodeKey));
                item.setServiceType(row.getString(typeKey));
                item.setServiceMode(row.getString(modeKey));
                item.setOperatorId(row.getString(operatorKey));
                // optInt and optString default to 0 and "", so rows without these keys still
                // parse, unlike the six required fields.
                item.setUbService(row.optInt("UBSERVICES", 0));
                item.setPlansLink(row.optString("PLANSLINK", ""));
                list.add(item);
                // Column names of the service table; UBServices and PLANS_LINK hold the two
                // optional values, stored even when defaulted.
                ContentValues values = new ContentValues();
                values.put("ServiceID", item.getServiceId());
                values.put("ServiceName", item.getName());
                values.put("SMSCode", item.getSmsCode());
                values.put("ServiceType", item.getServiceType());
                values.put("ServiceMode", item.getServiceMode());
                values.put("OperatorID", item.getOperatorId());
                values.put("UBServices", item.getUbService());
                values.put("PLANS_LINK", item.getPlansLink());
                rows.add(values);
            }
            DatabaseHelper db = new DatabaseHelper(context);
            // The table is cleared only after the whole reply has parsed; a JSONException earlier
            // makes SoapTask re-call onReply with code "1" and null, so the callback gets an empty
            // list and the old table stays.
            db.clearTable(DatabaseHelper.SERVICE_TABLE);
            db.insertRows(DatabaseHelper.SERVICE_TABLE, rows);
        }
        // On failure the list is empty and UserSession holds "1" with the error text, which
        // callers can read after this returns.
        callback.onResult(list);
    }
}
