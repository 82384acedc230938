package com.norvalia.HelperLib;

import android.content.Context;

import org.json.JSONObject;

/**
 * Reads back the last login reply that LoginPage saved under "PREF_KEY_CURRENT_LOG"; loginReply
 * stays null when none is stored or it cannot be read.
 */
public class LoginParser {
    public JSONObject loginReply;

    public LoginParser(Context context) {
        try {
            loginReply = new JSONObject(new SessionManage(context).pref.getString("PREF_KEY_CURRENT_LOG", ""));
        } catch (Exception e) {
            loginReply = null;
        }
    }
}
