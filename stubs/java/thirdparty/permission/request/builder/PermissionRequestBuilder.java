// Stand-in for the permission-request library's request (served by no package registry; used by HomePage,
// LoginActivity, UtilityServices and ServiceGridAdapter): asks for the permissions of the given types through
// ActivityCompat and, when all are granted or the timeout has run out, tells the listener the outcome.
package thirdparty.permission.request.builder;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import thirdparty.permission.request.listener.PermissionResultListener;
import thirdparty.permission.request.types.PermissionType;

/**
 * Asks Android only for those collected permissions that are still refused. It then checks them on
 * the main thread every 250 ms and reports once to the listener, either that all are granted or
 * which are still refused when the timeout runs out. A timeout of zero or less never expires, so
 * checking continues until every permission is granted. If the activity is finishing, checking
 * stops with no report. Each built request takes the next request code, counting up from 7100.
 */
public class PermissionRequestBuilder {

    private static final long CHECK_EVERY_MS = 250;
    private static int nextRequestCode = 7100;

    private final Activity activity;
    private final int timeoutMs;
    private final PermissionResultListener listener;
    private final String[] permissions;
    private final String message;
    private final int requestCode;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private PermissionRequestBuilder(Builder builder) {
        activity = builder.activity;
        timeoutMs = builder.timeoutMs;
        listener = builder.listener;
        permissions = builder.permissions.toArray(new String[0]);
        message = builder.message;
        requestCode = nextRequestCode++;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /** Asks for the permissions not yet granted, then reports to the listener (no timeout: waits until all are granted). */
    public void request() {
        ArrayList<String> missing = refused();
        if (!missing.isEmpty()) {
            for (String p : missing) {
                if (message != null && ActivityCompat.shouldShowRequestPermissionRationale(activity, p)) {
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                    break;
                }
            }
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        }
        final long deadline = SystemClock.uptimeMillis() + timeoutMs;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                if (refused().isEmpty() || (timeoutMs > 0 && SystemClock.uptimeMillis() >= deadline)) {
                    report();
                } else {
                    handler.postDelayed(this, CHECK_EVERY_MS);
                }
            }
        });
    }

    private void report() {
        if (listener == null) {
            return;
        }
        ArrayList<String> refused = refused();
        if (refused.isEmpty()) {
            listener.onAllPermissionsGranted(requestCode);
        } else {
            listener.onPermissionsDenied(requestCode, refused);
        }
    }

    private ArrayList<String> refused() {
        ArrayList<String> refused = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                refused.add(p);
            }
        }
        return refused;
    }

    public static class Builder {
        private Activity activity;
        private int timeoutMs;
        private PermissionResultListener listener;
        private final Set<String> permissions = new LinkedHashSet<>();
        private String message;

        public Builder withActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder withTimeout(int timeoutMs) {
            this.timeoutMs = timeoutMs;
            return this;
        }

        public Builder withListener(PermissionResultListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPermission(PermissionType type) {
            for (String p : type.getPermissions()) {
                permissions.add(p);
            }
            return this;
        }

        /** Shown when the user has refused before and Android advises explaining why. */
        public Builder withMessage(String message) {
            this.message = message;
            return this;
        }

        public PermissionRequestBuilder build() {
            return new PermissionRequestBuilder(this);
        }
    }
}
