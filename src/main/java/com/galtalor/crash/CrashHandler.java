/*
 * Implements an uncaught-exception handler that prints the throwable's stack trace, has
 * BaseActivity.disableNetworkStateReceiver act on the stored context, then passes the thread and
 * throwable on to the default handler captured at construction.
 */
package com.galtalor.crash;

import android.content.Context;

import com.galtalor.BaseActivity;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private Context context = null;
    private Thread.UncaughtExceptionHandler defaultHandler = null;
    BaseActivity activity;

    public CrashHandler(Context context) {
        this.context = context;
        // Read at construction time, so create this before registering it as the default handler.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        activity = new BaseActivity();
    }

    public CrashHandler(Context context, String dt) {
        this.context = context;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        ex.printStackTrace();
        BaseActivity.disableNetworkStateReceiver(context);
        defaultHandler.uncaughtException(thread, ex);
    }

}
