/*
 * Picks, at construction, the most recent last-known fix across all enabled location providers. It
 * requests no updates, so the stored location never changes afterwards.
 */
package com.zallevik.app.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/** The device's newest last known location, read once when built. */
public class GPSTracker {
    private Location location;

    public GPSTracker(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : manager.getProviders(true)) {
                Location l = manager.getLastKnownLocation(provider);
                // Keeps the fix with the greatest timestamp. For example, a gps fix at time 100
                // beats a network fix at time 90.
                if (l != null && (location == null || l.getTime() > location.getTime())) {
                    location = l;
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    public boolean canGetLocation() {
        return location != null;
    }

    public double getLatitude() {
        // Without a fix both coordinates read 0, so callers check canGetLocation first.
        return location == null ? 0 : location.getLatitude();
    }

    public double getLongitude() {
        return location == null ? 0 : location.getLongitude();
    }
}
