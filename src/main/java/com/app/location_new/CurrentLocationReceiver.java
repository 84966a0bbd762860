/*
 * Takes the Location out of each local broadcast that LocationService sends under a tracker's
 * action and passes it to the listener.
 */
package com.app.location_new;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

/**
 * Receives the fixes LocationService broadcasts and hands each to its listener.
 */
public class CurrentLocationReceiver extends BroadcastReceiver {
    /**
     * LocationTracker also calls this listener directly when the permission is refused.
     */
    final CurrentLocationListener listener;

    public CurrentLocationReceiver(CurrentLocationListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Location location = intent.getParcelableExtra(LocationTracker.EXTRA_LOCATION);
        // An intent without a location extra is ignored.
        if (location != null)
            listener.onCurrentLocation(location);
    }
}
