/*
 * Builds an OSREP request from the member block and the trimmed from and to dates, and posts it
 * through SoapRequest.post. When a reply reaches onResult, the static reportList is replaced with
 * one TransactionReportItem per STMSG row, and then the callback runs. SoapRequest.post stores
 * STCODE in UserSession before calling onResult, so the code passed to the callback is the code
 * from this reply. Callers should read reportList only after the callback fires.
 */
package com.norvalia.request;

import com.norvalia.RequestBuilder;
import android.content.Context;

import com.norvalia.async.SoapTask;
import com.norvalia.interfaces.LoginCallback;
import com.norvalia.model.TransactionReportItem;
import com.norvalia.model.UserSession;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Loads the utility (offline) service requests made between two dates into the static
 * reportList and tells the callback the status code (the message is in UserSession).
 */
public class OfflineReportRequest {
    /**
     * This list is replaced, not cleared, on each reply that reaches onResult, so a caller holding
     * an earlier reference keeps the earlier rows.
     */
    public static ArrayList<TransactionReportItem> reportList = new ArrayList<>();

    private Context context;
    private LoginCallback callback;
    private String fromDate, toDate;

    public OfflineReportRequest(Context context, LoginCallback callback, String fromDate, String toDate) {
        this.context = context;
        this.callback = callback;
        this.fromDate = fromDate;
        this.toDate = toDate;
    }

    /**
     * Both dates are trimmed, so a null date throws a NullPointerException before anything is
     * posted.
     */
    public void sendRequest(String method) {
        String requestXml = "<MRREQ><REQTYPE>OSREP</REQTYPE>" + RequestBuilder.member()
                + "<FDT>" + fromDate.trim()
                + "</FDT><TDT>" + toDate.trim() + "</TDT></MRREQ>";
        SoapRequest.post(context, requestXml, method, new SoapRequest.Callback() {
            @Override
            public void onResult(JSONObject mrresp) {
                // The list is reset before parsing, so a non-zero STCODE or a parse exception
                // leaves it empty instead of holding the last report.
                reportList = new ArrayList<>();
                try {
                    // getString throws if STCODE is missing; the catch below then leaves the list
                    // empty.
                    if (mrresp.getString("STCODE").equals("0")) {
                        for (JSONObject row : SoapTask.rows(mrresp)) {
                            reportList.add(readRow(row));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This runs even after a parse exception, so the callback always follows a reply
                // that SoapRequest could read.
                callback.onResult(UserSession.getStatusCode());
            }
        });
    }

    /**
     * optString gives "" for an absent key, so a missing field becomes an empty string instead of
     * an error.
     */
    private TransactionReportItem readRow(JSONObject row) {
        TransactionReportItem item = new TransactionReportItem();
        item.setTrnNo(row.optString("TRNNO"));
        item.setTrnDate(row.optString("TRNDATE"));
        item.setServiceName(row.optString("SERVICENAME"));
        item.setCustomerMobile(row.optString("CUSTOMERMOBILE"));
        item.setAmount(row.optString("AMOUNT"));
        item.setStatusText(row.optString("STATUSTEXT"));
        return item;
    }
}
