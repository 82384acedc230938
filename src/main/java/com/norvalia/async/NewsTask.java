/*
 * Requests GNL without a progress dialog, joins each reply row's NEWS text into one string, keeps
 * the texts in newsList and rewrites the local news table with NEWSID and NEWS pairs. On a failed
 * call nothing is stored and the callback gets "".
 */
package com.norvalia.async;

import android.content.ContentValues;
import android.content.Context;

import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.RequestBuilder;
import com.norvalia.interfaces.LoginCallback;
import com.norvalia.model.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * GetNewsList: the news ticker. The reply replaces the local news table and newsList; the callback
 * gets the news joined as "A..B.." ("" when there is none).
 */
public class NewsTask extends SoapTask {

    /**
     * Shared and reassigned on each successful reply; after a failed call it keeps the previous
     * news.
     */
    public static ArrayList<String> newsList = new ArrayList<>();

    LoginCallback callback;

    public NewsTask(Context context, LoginCallback callback) {
        super(context, false);
        this.callback = callback;
    }

    @Override
    protected String buildRequest(String method) {
        return "<MRREQ><REQTYPE>GNL</REQTYPE>" + RequestBuilder.member() + "</MRREQ>";
    }

    @Override
    protected void onReply(String method, String code, String message, JSONObject mrresp) throws JSONException {
        UserSession.setStatusCode(code);
        UserSession.setStatusMessage(message);
        // Each item is followed by "..", so two items "A" and "B" give "A..B.." and no rows give
        // "".
        StringBuilder news = new StringBuilder();
        if (mrresp != null) {
            newsList = new ArrayList<>();
            ArrayList<ContentValues> rows = new ArrayList<>();
            for (JSONObject row : rows(mrresp)) {
                news.append(row.getString("NEWS")).append("..");
                newsList.add(row.getString("NEWS"));
                ContentValues values = new ContentValues();
                values.put("NewsId", row.getString("NEWSID"));
                values.put("News", row.getString("NEWS"));
                rows.add(values);
            }
            DatabaseHelper db = new DatabaseHelper(context);
            // Cleared first so the table matches this reply; a success with no rows empties it.
            db.clearTable(DatabaseHelper.NEWS_TABLE);
            db.insertRows(DatabaseHelper.NEWS_TABLE, rows);
        }
        callback.onResult(news.toString());
    }
}
