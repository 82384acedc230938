/*
 * Requests a list of id and name pairs for the member, by default GPL into the pattern table; each
 * row becomes a PlanItem for the callback and a table row tagged with the member's mobile number.
 * The protected constructor lets a subclass reuse the same flow with another request type, table
 * and column names, as GroupTask does with GGL.
 */
package com.norvalia.async;

import android.content.ContentValues;
import android.content.Context;

import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.RequestBuilder;
import com.norvalia.interfaces.PlanListCallback;
import com.norvalia.model.PlanItem;
import com.norvalia.model.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * GetPatternList: the commission patterns the member can give. The reply rows replace the member's rows of the local
 * table; the callback gets them as name/value pairs (an empty list when the call failed).
 */
public class PatternListTask extends SoapTask {

    PlanListCallback callback;
    /**
     * JSON keys read from each reply row: idKey becomes the PlanItem value and nameKey its name.
     */
    String idKey, nameKey;
    // request type, local table and its id/name columns (GroupTask fills the group table the same way)
    private final String reqType, table, idColumn, nameColumn;

    public PatternListTask(Context context, PlanListCallback callback, String idKey, String nameKey) {
        // Defaults for commission patterns: request GPL, the pattern table, columns PatternId and
        // PatternName.
        this(context, callback, idKey, nameKey, "GPL", DatabaseHelper.PATTERN_TABLE, "PatternId", "PatternName");
    }

    protected PatternListTask(Context context, PlanListCallback callback, String idKey, String nameKey,
                              String reqType, String table, String idColumn, String nameColumn) {
        super(context, false);
        this.callback = callback;
        this.idKey = idKey;
        this.nameKey = nameKey;
        this.reqType = reqType;
        this.table = table;
        this.idColumn = idColumn;
        this.nameColumn = nameColumn;
    }

    @Override
    protected String buildRequest(String method) {
        // reqType decides which list the service returns; the member block is the same for every
        // subclass.
        return "<MRREQ><REQTYPE>" + reqType + "</REQTYPE>" + RequestBuilder.member() + "</MRREQ>";
    }

    @Override
    protected void onReply(String method, String code, String message, JSONObject mrresp) throws JSONException {
        UserSession.setStatusCode(code);
        UserSession.setStatusMessage(message);
        ArrayList<PlanItem> list = new ArrayList<>();
        if (mrresp != null) {
            ArrayList<ContentValues> rows = new ArrayList<>();
            for (JSONObject row : rows(mrresp)) {
                PlanItem item = new PlanItem();
                // getString throws on a missing key; SoapTask then calls onReply again with code
                // "1" and null, so the callback gets an empty list and the table is not touched.
                item.setName(row.getString(nameKey));
                item.setValue(row.getString(idKey));
                list.add(item);
                ContentValues values = new ContentValues();
                // Each stored row carries the member's mobile number, tying it to the member who
                // fetched it.
                values.put("MobileNumber", UserSession.getMobileNo());
                values.put(idColumn, item.getValue());
                values.put(nameColumn, item.getName());
                rows.add(values);
            }
            DatabaseHelper db = new DatabaseHelper(context);
            // The clear comes after the loop, so the table only changes once every row has parsed.
            db.clearTable(table);
            db.insertRows(table, rows);
        }
        callback.onResult(list);
    }
}
