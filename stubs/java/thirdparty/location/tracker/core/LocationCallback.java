// Stand-in for the location-tracker library's callback (served by no package registry; implemented in
// HomePage, LoginActivity and UtilityServices): receives the fixes LocationHelper reports.
package thirdparty.location.tracker.core;

import android.location.Location;

public interface LocationCallback {
    void onLocationChanged(Location location);

    void onProviderDisabled(String provider);
}
