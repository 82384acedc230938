/*
 * Requests LASTRECH for the member with a progress dialog, turns each reply row into a
 * LastRechargeItem using column names supplied by the caller, and passes the list to the listener.
 * The static list is replaced only when the reply succeeded and parsed fully, so readers keep the
 * previous rows after a failure.
 */
package com.norvalia.async;

import android.content.Context;

import com.norvalia.RequestBuilder;
import com.norvalia.interfaces.LastRechargeListener;
import com.norvalia.model.LastRechargeItem;
import com.norvalia.model.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * GetLastRecharge: the member's latest transactions, newest first. The rows are also kept in
 * lastRechargeList for LastRechargeDialog.
 */
public class LastRechargeRequest extends SoapTask {

    /**
     * Shared across instances and reassigned rather than cleared, so a reference taken earlier
     * keeps the old rows.
     */
    public static ArrayList<LastRechargeItem> lastRechargeList = new ArrayList<>();

    LastRechargeListener listener;
    /**
     * JSON keys of the reply row; each must be present in every row or getString throws.
     */
    String trnNoKey, serviceNameKey, customerNoKey, amountKey, statusKey, dateKey, serviceTypeKey;

    public LastRechargeRequest(Context context, LastRechargeListener listener, String trnNoKey, String serviceNameKey,
                               String customerNoKey, String amountKey, String statusKey, String dateKey,
                               String operatorIdKey, String statusMsgKey, String serviceIdKey, String serviceTypeKey) {
        super(context, true);
        this.listener = listener;
        this.trnNoKey = trnNoKey;
        this.serviceNameKey = serviceNameKey;
        this.customerNoKey = customerNoKey;
        this.amountKey = amountKey;
        this.statusKey = statusKey;
        this.dateKey = dateKey;
        this.serviceTypeKey = serviceTypeKey;
    }

    @Override
    protected String buildRequest(String method) {
        return "<MRREQ><REQTYPE>LASTRECH</REQTYPE>" + RequestBuilder.member() + "</MRREQ>";
    }

    @Override
    protected void onReply(String method, String code, String message, JSONObject mrresp) throws JSONException {
        UserSession.setStatusCode(code);
        UserSession.setStatusMessage(message);
        ArrayList<LastRechargeItem> list = new ArrayList<>();
        // SoapTask passes mrresp only when STCODE is "0", so a failed call skips parsing and the
        // listener gets an empty list.
        if (mrresp != null) {
            for (JSONObject row : rows(mrresp)) {
                LastRechargeItem item = new LastRechargeItem();
                // A missing key throws JSONException; SoapTask then calls onReply again with code
                // "1" and null, so the listener sees an empty list and lastRechargeList is left as
                // it was.
                item.setTransactionNo(row.getString(trnNoKey));
                item.setServiceName(row.getString(serviceNameKey));
                item.setCustomerNo(row.getString(customerNoKey));
                item.setAmount(row.getString(amountKey));
                item.setStatus(row.getString(statusKey));
                item.setTransactionDate(row.getString(dateKey));
                item.setServiceType(row.getString(serviceTypeKey));
                list.add(item);
            }
            // Assigned after the loop so a partly parsed reply never replaces the previous list.
            lastRechargeList = list;
        }
        listener.onResult(list);
    }
}
