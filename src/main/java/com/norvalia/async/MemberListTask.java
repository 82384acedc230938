/*
 * Fetches the GML member list without a progress dialog, maps each reply row through
 * caller-supplied JSON keys into a MemberItem and a matching ContentValues row, then clears the
 * local member table and inserts the new rows before handing the items to the callback. Parsing
 * comes first and storage last, so the table changes only after every row has been read.
 */
package com.norvalia.async;

import android.content.ContentValues;
import android.content.Context;

import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.RequestBuilder;
import com.norvalia.beans.MemberItem;
import com.norvalia.interfaces.MemberListCallback;
import com.norvalia.model.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * GetMemberList: the member's down-line. The reply replaces the local member table that the
 * member pickers and BasePage.getMemberList read; the callback gets the rows.
 */
public class MemberListTask extends SoapTask {

    MemberListCallback callback;
    /**
     * JSON keys of the reply row, given by the caller; any key absent from a row makes getString
     * throw.
     */
    String firmKey, nameKey, mobileKey, commissionKey, balanceKey, idKey, codeKey, dmrBalanceKey;

    public MemberListTask(Context context, MemberListCallback callback, String firmKey, String nameKey, String mobileKey,
                          String commissionKey, String balanceKey, String idKey, String codeKey, String dmrBalanceKey) {
        super(context, false);
        this.callback = callback;
        this.firmKey = firmKey;
        this.nameKey = nameKey;
        this.mobileKey = mobileKey;
        this.commissionKey = commissionKey;
        this.balanceKey = balanceKey;
        this.idKey = idKey;
        this.codeKey = codeKey;
        this.dmrBalanceKey = dmrBalanceKey;
    }

    @Override
    protected String buildRequest(String method) {
        return "<MRREQ><REQTYPE>GML</REQTYPE>" + RequestBuilder.member() + "</MRREQ>";
    }

    @Override
    protected void onReply(String method, String code, String message, JSONObject mrresp) throws JSONException {
        UserSession.setStatusCode(code);
        UserSession.setStatusMessage(message);
        // Stays empty on failure, so the callback always gets a list, never null.
        ArrayList<MemberItem> list = new ArrayList<>();
        if (mrresp != null) {
            // Collected in full before any database call, so a JSONException midway leaves the
            // table untouched; SoapTask then re-calls onReply with code "1" and null and the
            // callback gets an empty list.
            ArrayList<ContentValues> rows = new ArrayList<>();
            for (JSONObject row : rows(mrresp)) {
                MemberItem item = new MemberItem();
                item.setFirmName(row.getString(firmKey));
                item.setMemberName(row.getString(nameKey));
                item.setMobileNumber(row.getString(mobileKey));
                item.setCommission(row.getString(commissionKey));
                item.setBalance(row.getString(balanceKey));
                item.setMemberId(row.getString(idKey));
                item.setMemberCode(row.getString(codeKey));
                item.setDmrBalance(row.getString(dmrBalanceKey));
                list.add(item);
                // Keys are the member table's column names; the values are the item's own strings,
                // so readers of the table see the same text the callback gets.
                ContentValues values = new ContentValues();
                values.put("MemberName", item.getMemberName());
                values.put("MemberCode", item.getMemberCode());
                values.put("MemberId", item.getMemberId());
                values.put("FirmName", item.getFirmName());
                values.put("MobileNumber", item.getMobileNumber());
                values.put("Commision", item.getCommission());
                values.put("Balance", item.getBalance());
                values.put("DMRBal", item.getDmrBalance());
                rows.add(values);
            }
            DatabaseHelper db = new DatabaseHelper(context);
            // Cleared before inserting so the table holds exactly this reply's rows; a successful
            // reply with no rows leaves it empty.
            db.clearTable(DatabaseHelper.MEMBER_TABLE);
            db.insertRows(DatabaseHelper.MEMBER_TABLE, rows);
        }
        callback.onResult(list);
    }
}
