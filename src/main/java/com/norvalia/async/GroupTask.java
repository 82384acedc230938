package com.norvalia.async;

import android.content.ContentValues;
import android.content.Context;

import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.interfaces.PlanListCallback;
import com.norvalia.model.PlanItem;
import com.norvalia.model.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * GetGroupList: the member groups. The reply rows replace the member's rows of the local
 * table; the callback gets them as name/value pairs (an empty list when the call failed).
 */
public class GroupTask extends SoapTask {

    PlanListCallback callback;
    String idKey, nameKey;

    public GroupTask(Context context, PlanListCallback callback, String idKey, String nameKey) {
        super(context, false);
        this.callback = callback;
        this.idKey = idKey;
        this.nameKey = nameKey;
    }

    @Override
    protected String buildRequest(String method) {
        return "<MRREQ><REQTYPE>GGL</REQTYPE>" + member() + "</MRREQ>";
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
                item.setName(row.getString(nameKey));
                item.setValue(row.getString(idKey));
                list.add(item);
                ContentValues values = new ContentValues();
                values.put("MobileNumber", UserSession.getMobileNo());
                values.put("GroupId", item.getValue());
                values.put("GroupName", item.getName());
                rows.add(values);
            }
            DatabaseHelper db = new DatabaseHelper(context);
            db.clearTable(DatabaseHelper.GROUP_TABLE);
            db.insertRows(DatabaseHelper.GROUP_TABLE, rows);
        }
        callback.onResult(list);
    }
}
