package com.norvalia.HelperLib;

import android.content.Context;

import com.androidnetworking.AndroidNetworking;

/**
 * Sets up the networking library the screens post their SOAP requests with. Only the
 * constructor's effect is used.
 */
public class LibInitializer {

    public LibInitializer(Context context) {
        AndroidNetworking.initialize(context.getApplicationContext());
    }
}
