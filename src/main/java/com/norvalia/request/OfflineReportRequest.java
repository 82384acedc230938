package com.norvalia.request;

import android.content.Context;

import com.norvalia.interfaces.LoginCallback;
import com.norvalia.model.TransactionReportItem;
import com.norvalia.model.UserSession;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Loads the utility (offline) service requests made between two dates into the static
 * reportList and tells the callback the status code (the message is in UserSession).
 */
public class OfflineReportRequest {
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

    public void sendRequest(String method) {
        String requestXml = "<MRREQ><REQTYPE>OSREP</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim()
                + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD><FDT>" + fromDate.trim()
                + "</FDT><TDT>" + toDate.trim() + "</TDT></MRREQ>";
        SoapRequest.post(context, requestXml, method, new SoapRequest.Callback() {
            @Override
            public void onResult(JSONObject mrresp) {
                reportList = new ArrayList<>();
                try {
                    if (mrresp.getString("STCODE").equals("0")) {
                        Object stmsg = mrresp.get("STMSG");
                        if (stmsg instanceof JSONArray) {
                            JSONArray rows = (JSONArray) stmsg;
                            for (int i = 0; i < rows.length(); i++) {
                                reportList.add(readRow(rows.getJSONObject(i)));
                            }
                        } else if (stmsg instanceof JSONObject) {
                            reportList.add(readRow((JSONObject) stmsg));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onResult(UserSession.getStatusCode());
            }
        });
    }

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
