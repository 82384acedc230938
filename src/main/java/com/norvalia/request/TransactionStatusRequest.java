package com.norvalia.request;

import com.norvalia.RequestBuilder;
import android.content.Context;

import com.norvalia.async.SoapTask;
import com.norvalia.callback.TransactionStatusCallback;
import com.norvalia.model.TransactionReportItem;
import com.norvalia.model.UserSession;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Looks up a transaction by its number or by the customer mobile. The rows go into the static
 * transactionList, STCODE/STMSG into UserSession's response code and message, then the callback
 * is told. The keys are the STMSG field names for trn no, date, customer mobile, amount, status
 * text, service name, service id, service type and operator id, in that order.
 */
public class TransactionStatusRequest {
    public static ArrayList<TransactionReportItem> transactionList = new ArrayList<>();

    private Context context;
    private TransactionStatusCallback callback;
    private String trnNo, customerMobile;
    private String[] keys;

    public TransactionStatusRequest(Context context, TransactionStatusCallback callback, String trnNo,
                                    String customerMobile, String... keys) {
        this.context = context;
        this.callback = callback;
        this.trnNo = trnNo;
        this.customerMobile = customerMobile;
        this.keys = keys;
    }

    public void callWebService(String method) {
        String requestXml = "<MRREQ><REQTYPE>TRNSTATUS</REQTYPE>" + RequestBuilder.member()
                + "<TRNNO>" + trnNo.trim()
                + "</TRNNO><CUSTMOBILE>" + customerMobile.trim() + "</CUSTMOBILE></MRREQ>";
        SoapRequest.post(context, requestXml, method, new SoapRequest.Callback() {
            @Override
            public void onResult(JSONObject mrresp) {
                transactionList = new ArrayList<>();
                try {
                    if (mrresp.getString("STCODE").equals("0")) {
                        for (JSONObject row : SoapTask.rows(mrresp)) {
                            transactionList.add(readRow(row));
                        }
                    }
                    UserSession.setResponseCode(mrresp.getString("STCODE"));
                    UserSession.setResponseMessage(mrresp.get("STMSG").toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    UserSession.setResponseCode("1");
                    UserSession.setResponseMessage("Data Parsing Error");
                }
                callback.onTransactionResult(transactionList);
            }
        });
    }

    private TransactionReportItem readRow(JSONObject row) {
        TransactionReportItem item = new TransactionReportItem();
        item.setTrnNo(row.optString(keys[0]));
        item.setTrnDate(row.optString(keys[1]));
        item.setCustomerMobile(row.optString(keys[2]));
        item.setAmount(row.optString(keys[3]));
        item.setStatusText(row.optString(keys[4]));
        item.setServiceName(row.optString(keys[5]));
        item.setServiceId(row.optString(keys[6]));
        item.setServiceType(row.optString(keys[7]));
        item.setOprId(row.optString(keys[8]).isEmpty() ? "N/A" : row.optString(keys[8]));
        return item;
    }
}
