/*
 * Wraps one private SharedPreferences file. Each setter writes through apply(), which saves in the
 * background, and each getter returns a default when the key is absent.
 */
package com.norvalia.HelperLib;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept on the device between runs: the push token and whether the server has it, and the
 * last login reply.
 */
public class SessionManage {

    private static final String PREF_NAME = "SessionPref";
    private static final String KEY_DEVICE_TOKEN = "device_token";
    private static final String KEY_DEVICE_MAPPED = "device_mapped";
    /**
     * Public so callers can pass it to saveString or saveValue, which write any key as a string.
     */
    public static final String KEY_SAVED_VALUE = "saved_value";

    SharedPreferences pref;

    public SessionManage(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void saveString(String key, String value) {
        pref.edit().putString(key, value).apply();
    }

    /**
     * Same write as saveString.
     */
    public void saveValue(String key, String value) {
        pref.edit().putString(key, value).apply();
    }

    public void setDeviceToken(String token) {
        pref.edit().putString(KEY_DEVICE_TOKEN, token).apply();
    }

    // "" when none is stored
    public String getDeviceToken() {
        return pref.getString(KEY_DEVICE_TOKEN, "");
    }

    public boolean hasDeviceToken() {
        // An empty stored token counts as none.
        return !getDeviceToken().isEmpty();
    }

    public void setDeviceMapped(boolean mapped) {
        pref.edit().putBoolean(KEY_DEVICE_MAPPED, mapped).apply();
    }

    public boolean isDeviceMapped() {
        // false until setDeviceMapped(true) has run.
        return pref.getBoolean(KEY_DEVICE_MAPPED, false);
    }
}
