package com.app.location_new;

import android.location.Location;

/**
 * What a screen hears from its LocationTracker.
 */
public interface CurrentLocationListener {
    void onCurrentLocation(Location location);

    /**
     * The user refused the location permission.
     */
    void onPermissionDiened();
}
