/*
 * Takes a single reading when it is constructed and never asks for fresh updates. It reads the
 * last known fix of the GPS provider and then of the network provider, and keeps the fix with the
 * later time. canGetLocation is true when either provider was enabled, even if neither had a fix,
 * so a true result can still come with 0,0 coordinates.
 */
package mellelix.ir.smartwebview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

// the newest last known position of the GPS and network providers; 0,0 when none is known
public class LocationTracker {

    private final boolean canGetLocation;
    private double latitude;
    private double longitude;

    @SuppressLint("MissingPermission") // callers check the location permission first
    public LocationTracker(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        boolean providerEnabled = false;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager.isProviderEnabled(provider)) {
                providerEnabled = true;
                Location location = locationManager.getLastKnownLocation(provider);
                // The later fix must be strictly later, so on equal times the GPS fix, which is
                // read first, is kept. For example, a GPS fix at 1000 ms loses to a network fix at
                // 2000 ms.
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
        }
        canGetLocation = providerEnabled;
        if (newest != null) {
            latitude = newest.getLatitude();
            longitude = newest.getLongitude();
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
