// Stand-in for Fast Android Networking's com.androidnetworking.AndroidNetworking (the library is served by
// no package registry): the entry point that starts a request; the request itself is carried out by OkHttp.
package com.androidnetworking;

import android.content.Context;

import com.androidnetworking.common.ANRequest;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public class AndroidNetworking {

    private static OkHttpClient client;

    /** Builds the shared OkHttp client, with a response cache in the app's cache directory. */
    public static synchronized void initialize(Context context) {
        client = newClientBuilder()
                .cache(new Cache(new File(context.getCacheDir(), "android_networking"), 10L * 1024 * 1024))
                .build();
    }

    /** Starts a POST request to the url. */
    public static ANRequest.PostRequestBuilder post(String url) {
        return new ANRequest.PostRequestBuilder(url);
    }

    /** The shared client; one without a cache when initialize was not called. */
    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = newClientBuilder().build();
        }
        return client;
    }

    private static OkHttpClient.Builder newClientBuilder() {
        return new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS);
    }
}
