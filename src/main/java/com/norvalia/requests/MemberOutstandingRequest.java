/*
 * Sends a GMOS request with the member code and wallet type through WalletRequest, which stores
 * the reply and passes back STCODE. On "0", each row of WalletRequest.rows() becomes a
 * MemberOutstandingItem built from the caller's seven keys, in constructor order. Any other code
 * gives an empty list. The resulting list replaces outstandingList and is also handed to the
 * listener.
 */
package com.norvalia.requests;

import android.content.Context;

import com.norvalia.beans.MemberOutstandingItem;
import com.norvalia.interfaces.LoginCallback;
import com.norvalia.listeners.MemberOutstandingListener;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Fetches the outstanding of the members under this user (memberCode "" = all members) for one
 * wallet. The rows are kept in the static outstandingList, which MemberOutstanding shows.
 */
public class MemberOutstandingRequest {

    public static ArrayList<MemberOutstandingItem> outstandingList = new ArrayList<>();

    Context context;
    MemberOutstandingListener listener;
    String memberCode;
    int walletType;
    String[] keys;

    /**
     * keys needs at least seven entries, or reading the first row throws
     * ArrayIndexOutOfBoundsException.
     */
    public MemberOutstandingRequest(Context context, MemberOutstandingListener listener, String memberCode,
                                    int walletType, String... keys) {
        this.context = context;
        this.listener = listener;
        this.memberCode = memberCode;
        this.walletType = walletType;
        this.keys = keys;
    }

    public void sendRequest(String method) {
        new WalletRequest(context, new LoginCallback() {
            @Override
            public void onResult(String result) {
                ArrayList<MemberOutstandingItem> list = new ArrayList<>();
                if (result.equals("0")) {
                    // rows() reads WalletRequest.response, which onReply assigns just before
                    // calling this callback, so these rows come from this reply.
                    for (JSONObject row : WalletRequest.rows()) {
                        list.add(new MemberOutstandingItem(row.optString(keys[0]), row.optString(keys[1]),
                                row.optString(keys[2]), row.optString(keys[3]), row.optString(keys[4]),
                                row.optString(keys[5]), row.optString(keys[6])));
                    }
                }
                // The static field and the listener get the same list object, so a change through
                // one shows in the other.
                outstandingList = list;
                listener.onResult(list);
            }
        }, "GMOS", "<MCODE>" + memberCode + "</MCODE><WT>" + walletType + "</WT>").execute(method);
    }
}
