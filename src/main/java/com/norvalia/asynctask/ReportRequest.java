/*
 * Posts a VOUREP request built from the date range, member code and wallet type, then turns each
 * row of a reply with STCODE "0" into a ReportModel through readRow. The rows fill a new static
 * resultList, and that list is what the callback receives. keys maps reply fields onto the seven
 * ReportModel properties by position.
 */
package com.norvalia.asynctask;

import com.norvalia.RequestBuilder;
import android.app.Activity;

import com.norvalia.async.SoapTask;
import com.norvalia.beans.ReportModel;
import com.norvalia.interfaces.ReportCallback;
import com.norvalia.model.UserSession;
import com.norvalia.request.SoapRequest;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Loads the vouchers between two dates (optionally of one member, for one wallet) into the static
 * resultList; STCODE/STMSG are left in UserSession's status code and message. The keys are the
 * STMSG field names for voucher no, member code, firm name, voucher date, ref no, amount and
 * remarks, in that order.
 */
public class ReportRequest {
    /**
     * Each reply replaces this list instead of clearing it, so an earlier reference keeps the
     * earlier rows.
     */
    public static ArrayList<ReportModel> resultList = new ArrayList<>();

    private Activity activity;
    private String fromDate, toDate, memberCode;
    private ReportCallback callback;
    private int walletType;
    private String[] keys;

    public ReportRequest(Activity activity, String fromDate, String toDate, ReportCallback callback,
                         String memberCode, int walletType, String... keys) {
        this.activity = activity;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.callback = callback;
        this.memberCode = memberCode;
        this.walletType = walletType;
        this.keys = keys;
    }

    /**
     * fromDate and toDate must be non-null, since both are trimmed before posting.
     */
    public void sendRequest(String method) {
        String requestXml = "<MRREQ><REQTYPE>VOUREP</REQTYPE>" + RequestBuilder.member()
                + "<FDT>" + fromDate.trim()
                + "</FDT><TDT>" + toDate.trim() + "</TDT><MCODE>" + memberCode + "</MCODE><WT>" + walletType
                + "</WT></MRREQ>";
        SoapRequest.post(activity, requestXml, method, new SoapRequest.Callback() {
            @Override
            public void onResult(JSONObject mrresp) {
                // The callback runs on every reply. The list is empty when STCODE is not "0" or is
                // missing, and partial if a later row throws.
                resultList = new ArrayList<>();
                try {
                    if (mrresp.getString("STCODE").equals("0")) {
                        for (JSONObject row : SoapTask.rows(mrresp)) {
                            resultList.add(readRow(row));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onReportLoaded(resultList);
            }
        });
    }

    /**
     * Needs at least seven keys. optString tolerates a missing field, so such a row still yields
     * an item.
     */
    private ReportModel readRow(JSONObject row) {
        ReportModel item = new ReportModel();
        item.setVoucherNo(row.optString(keys[0]));
        item.setMemberCode(row.optString(keys[1]));
        item.setFirmName(row.optString(keys[2]));
        item.setVoucherDate(row.optString(keys[3]));
        item.setRefNo(row.optString(keys[4]));
        item.setAmount(row.optString(keys[5]));
        item.setRemarks(row.optString(keys[6]));
        return item;
    }
}
