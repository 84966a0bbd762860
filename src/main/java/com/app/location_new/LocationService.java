/*
 * A started service that asks the GPS provider, the network provider, both or neither for updates,
 * as the start intent's extras say. Each fix arrives in onLocationChanged, which broadcasts it
 * locally under the action from the latest start intent and adds it to the stored track. Each
 * start first removes the earlier requests, so the latest settings replace the old ones. onDestroy
 * stops the updates.
 */
package com.app.location_new;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.app.helper.SettingPreferences;

/**
 * Takes fixes from the GPS and/or network provider at the tracker's interval. Each fix is
 * broadcast under the tracker's action and appended to the stored track as "lat lng,".
 */
public class LocationService extends Service implements LocationListener {
    private static final String TAG = "LocationService";
    private LocationManager locationManager;
    private String action;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            action = intent.getStringExtra(LocationTracker.EXTRA_ACTION);
            // If an extra is missing, the defaults are 30000 ms, GPS on and network off;
            // LocationTracker always sets all of them.
            int interval = intent.getIntExtra(LocationTracker.EXTRA_INTERVAL, 30000);
            locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            // Removing earlier requests keeps a repeated start from adding a second set of
            // updates.
            locationManager.removeUpdates(this);
            try {
                if (intent.getBooleanExtra(LocationTracker.EXTRA_GPS, true))
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, interval, 0, this);
                if (intent.getBooleanExtra(LocationTracker.EXTRA_NETWORK, false))
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, interval, 0, this);
            } catch (SecurityException | IllegalArgumentException e) {
                Log.e(TAG, "requestLocationUpdates", e);
            }
        }
        // If the system kills the service, it restarts it with the last intent, so the same
        // providers and interval are requested again.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onLocationChanged(Location location) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(action).putExtra(LocationTracker.EXTRA_LOCATION, location));
        SettingPreferences settingPreferences = new SettingPreferences(this);
        // Reads, extends and saves the track on each fix; e.g. "" and a fix at 1.5, 2.5 give "1.5
        // 2.5,".
        settingPreferences.setKMLData(settingPreferences.getKMLData() + location.getLatitude() + " " + location.getLongitude() + ",");
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onDestroy() {
        if (locationManager != null)
            locationManager.removeUpdates(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }
}
