// Stand-in for the location-tracker library's helper (served by no package registry; used by HomePage,
// LoginActivity and UtilityServices): location updates from LocationManager, handed to a LocationCallback
// on the main thread until stop().
package thirdparty.location.tracker.core;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import androidx.core.content.ContextCompat;

public class LocationHelper {

    /** setPriority value for the most accurate provider (GPS); any other value takes a coarse one. */
    public static final int PRIORITY_HIGH_ACCURACY = 1;

    private static final long MIN_TIME_MS = 1000;

    private final Activity activity;
    private final LocationManager locationManager;
    private int priority;
    private LocationCallback callback;

    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (callback != null) {
                callback.onLocationChanged(location);
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
            if (callback != null) {
                callback.onProviderDisabled(provider);
            }
        }

        @Override
        public void onProviderEnabled(String provider) {
        }
    };

    public LocationHelper(Activity activity) {
        this.activity = activity;
        this.locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    /** True when the device has a location service and the app may use it. */
    public boolean isReady() {
        return locationManager != null
                && (granted(Manifest.permission.ACCESS_FINE_LOCATION) || granted(Manifest.permission.ACCESS_COARSE_LOCATION));
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /** Starts updates from the best enabled provider for the priority; each fix goes to the callback. */
    public void setCallback(LocationCallback callback) {
        this.callback = callback;
        Criteria criteria = new Criteria();
        criteria.setAccuracy(priority == PRIORITY_HIGH_ACCURACY ? Criteria.ACCURACY_FINE : Criteria.ACCURACY_COARSE);
        String provider = locationManager.getBestProvider(criteria, true);
        if (provider == null) {
            callback.onProviderDisabled(priority == PRIORITY_HIGH_ACCURACY ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER);
            return;
        }
        try {
            locationManager.requestLocationUpdates(provider, MIN_TIME_MS, 0f, listener, Looper.getMainLooper());
        } catch (SecurityException e) {
            callback.onProviderDisabled(provider);
        }
    }

    public void stop() {
        locationManager.removeUpdates(listener);
        callback = null;
    }

    private boolean granted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
