package com.norvalia.HelperLib;

import android.content.Context;

/**
 * Made by HomePage on start; the app reads nothing from it.
 */
public class LoginParser {

    public LoginParser(Context context) {
    }
}
