/*
 * Sends a GTRL request with no extra fields through WalletRequest. On STCODE "0", each STMSG row
 * is mapped to a TopupRequestItem from the caller's twelve keys, in constructor order. Any other
 * code gives an empty list. The list replaces topupRequestList before the listener receives it.
 */
package com.norvalia.requests;

import android.content.Context;

import com.norvalia.beans.TopupRequestItem;
import com.norvalia.interfaces.LoginCallback;
import com.norvalia.listeners.TopupRequestListListener;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Fetches the top-up requests waiting for this user. The rows are kept in the static
 * topupRequestList, which TopupRequestList shows; the status stays in UserSession.
 */
public class TopupRequestListRequest {

    public static ArrayList<TopupRequestItem> topupRequestList = new ArrayList<>();

    Context context;
    TopupRequestListListener listener;
    String[] keys;

    /**
     * keys needs at least twelve entries; with fewer, the first row throws
     * ArrayIndexOutOfBoundsException.
     */
    public TopupRequestListRequest(Context context, TopupRequestListListener listener, String... keys) {
        this.context = context;
        this.listener = listener;
        this.keys = keys;
    }

    public void sendRequest(String method) {
        new WalletRequest(context, new LoginCallback() {
            @Override
            public void onResult(String result) {
                ArrayList<TopupRequestItem> list = new ArrayList<>();
                // On a non-zero code the static list is still replaced, so a screen reading it
                // sees no stale requests.
                if (result.equals("0")) {
                    for (JSONObject row : WalletRequest.rows()) {
                        list.add(new TopupRequestItem(row.optString(keys[0]), row.optString(keys[1]),
                                row.optString(keys[2]), row.optString(keys[3]), row.optString(keys[4]),
                                row.optString(keys[5]), row.optString(keys[6]), row.optString(keys[7]),
                                row.optString(keys[8]), row.optString(keys[9]), row.optString(keys[10]),
                                row.optString(keys[11])));
                    }
                }
                topupRequestList = list;
                listener.onResult(list);
            }
        }, "GTRL", "").execute(method);
    }
}
