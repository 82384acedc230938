// Stand-in for the crash-report library's logger (served by no package registry): writes a caught error to
// the Android log.
package thirdparty.crash.report;

import android.util.Log;

public final class ErrorLogger {

    private static final String TAG = "ErrorLogger";

    private ErrorLogger() {
    }

    public static void logError(Throwable error) {
        Log.e(TAG, String.valueOf(error), error);
    }
}
