package com.norvalia;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.androidnetworking.AndroidNetworking;
import com.squareup.picasso.Picasso;

/**
 * The application: holds the one Volley queue and starts Fast Android Networking.
 */
public class AppController extends Application {

    private static AppController mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        AndroidNetworking.initialize(getApplicationContext());
        // Picasso.get() needs a context: without the library's merged manifest provider, the app hands it one here
        try {
            Picasso.setSingletonInstance(new Picasso.Builder(getApplicationContext()).build());
        } catch (IllegalStateException alreadySet) {
            // one instance per process (a test JVM creates the application more than once)
        }
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    // The tag lets cancelAll(tag) drop the request later.
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setTag(tag);
        getRequestQueue().add(req);
    }
}
