package com.app.location_new;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Starts and stops LocationService for a screen and passes its fixes, broadcast under this
 * tracker's action, to the screen's receiver. Asks for the location permission first when it is
 * missing; the screen hands the answer back through onRequestPermission.
 */
public class LocationTracker {
    static final String EXTRA_ACTION = "action";
    static final String EXTRA_INTERVAL = "interval";
    static final String EXTRA_GPS = "gps";
    static final String EXTRA_NETWORK = "network";
    static final String EXTRA_LOCATION = "location";
    private static final int REQUEST_LOCATION = 7001;
    /** How many trackers are started; the one service stops when the last of them stops. */
    private static int started;

    private final String action;
    private int interval;
    private boolean gps;
    private boolean netWork;
    private CurrentLocationReceiver receiver;
    private boolean registered;
    private Context context;
    private Activity activity;

    public LocationTracker(String action) {
        this.action = action;
    }

    /**
     * Milliseconds between updates.
     */
    public LocationTracker setInterval(int interval) {
        this.interval = interval;
        return this;
    }

    public LocationTracker setGps(boolean gps) {
        this.gps = gps;
        return this;
    }

    public LocationTracker setNetWork(boolean netWork) {
        this.netWork = netWork;
        return this;
    }

    public LocationTracker currentLocation(CurrentLocationReceiver receiver) {
        this.receiver = receiver;
        return this;
    }

    /**
     * Starts tracking, or, without the location permission, asks the activity for it.
     */
    public void start(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION);
            return;
        }
        startService();
    }

    private void startService() {
        if (!registered) {
            LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(action));
            registered = true;
            started++;
        }
        context.startService(new Intent(context, LocationService.class)
                .putExtra(EXTRA_ACTION, action)
                .putExtra(EXTRA_INTERVAL, interval)
                .putExtra(EXTRA_GPS, gps)
                .putExtra(EXTRA_NETWORK, netWork));
    }

    public void stopLocationService(Context context) {
        if (registered) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
            registered = false;
            started--;
        }
        if (started == 0)
            context.stopService(new Intent(context, LocationService.class));
    }

    /**
     * The permission answer: granted starts tracking, refused tells the listener.
     */
    public void onRequestPermission(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_LOCATION || activity == null)
            return;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            startService();
        else
            receiver.listener.onPermissionDiened();
    }
}
