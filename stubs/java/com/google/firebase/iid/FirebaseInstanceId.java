// Stand-in for com.google.firebase.iid.FirebaseInstanceId (the push-token service; its no-argument getToken()
// is served by no registry today): the token is made once on this device, kept in SharedPreferences, and
// the same token is returned each time after.
package com.google.firebase.iid;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.SecureRandom;

public class FirebaseInstanceId {

    private static final String PREFS = "com.google.firebase.iid";
    private static final String KEY_TOKEN = "token";

    private static FirebaseInstanceId instance;

    private final SharedPreferences prefs;

    private FirebaseInstanceId(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId(currentApplication());
        }
        return instance;
    }

    /** This device's token: "<instance id>:<random part>", made on first use and kept. */
    public synchronized String getToken() {
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = randomPart(8) + ":" + randomPart(105);
            prefs.edit().putString(KEY_TOKEN, token).apply();
        }
        return token;
    }

    private static String randomPart(int bytes) {
        byte[] b = new byte[bytes];
        new SecureRandom().nextBytes(b);
        return Base64.encodeToString(b, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    /** The running app (getInstance() takes no Context; the real library finds it at app start). */
    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no application to keep the token in", e);
        }
    }
}
