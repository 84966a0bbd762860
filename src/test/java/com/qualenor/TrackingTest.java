/*
 * Tests GPS tracking started from Home's switch and the sending of the recorded track. trackedHome
 * logs in and stores a vehicle dated today, so Home opens without forcing a vehicle choice.
 * LocationService then appends each fix to the KML string in preferences as "lat lng," pairs. An
 * alarm aimed at AlarmReceiver sends those pairs to the test server, removes them from the string
 * and keeps the last point. The fields share the application context, its preferences and the
 * shadow alarm manager within each test.
 */
package com.qualenor;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.app.helper.DateUtil;
import com.app.helper.SettingPreferences;
import com.app.location_new.LocationService;
import com.app.receiver.AlarmReceiver;
import com.ecoliwaste.ep.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** GPS tracking from Home's switch and sending the track. */
public class TrackingTest extends AppTestBase {
    private final Context app = RuntimeEnvironment.getApplication();
    private final SettingPreferences prefs = new SettingPreferences(app);
    /**
     * The shadow alarm manager is used to inspect, fire and check for cancellation of the app's
     * scheduled alarms.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    @Test
    public void switchOnAtStartTracksFixesAndArmsTheAlarm() throws Exception {
        HomeActivity home = trackedHome();
        Intent started;
        // Skips any other service starts recorded ahead of LocationService.
        do started = shadowApp().getNextStartedService();
        while (!started.getComponent().getClassName().equals(LocationService.class.getName()));
        // The service is built and started by hand with the intent Home sent (flags 0, startId 1).
        Robolectric.buildService(LocationService.class, started).create().startCommand(0, 1);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(23.02);
        fix.setLongitude(72.57);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        idle();
        assertEquals(72.57, home.driverCurLoc.getLongitude(), 1e-9);
        // The fix is stored as latitude, a space, longitude and a trailing comma, so later fixes
        // simply append.
        assertEquals("23.02 72.57,", prefs.getKMLData());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // The alarm's PendingIntent must target AlarmReceiver and repeat, shown by a positive
        // interval.
        assertTrue(alarm.interval > 0);
    }

    @Test
    public void alarmSendsTheTrackAndKeepsItsLastPoint() throws Exception {
        trackedHome();
        // Fires once with an empty track to show that this sends nothing and leaves the alarm in
        // place for the second fire.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm()); // empty track: nothing to send
        idle();
        prefs.setKMLData("23.02 72.57,23.03 72.58,");
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        // Sending is done when the KML string is empty; the two pairs become two server points,
        // each carrying driverId 101.
        await(() -> prefs.getKMLData().isEmpty());
        assertEquals(2, server.trackPoints().size());
        assertEquals(101, server.trackPoints().get(0).driverId);
        assertEquals(72.58, server.trackPoints().get(1).lng, 1e-9);
        // The last sent pair is kept without its trailing comma.
        assertEquals("23.03 72.58", prefs.getLastLocationData());
    }

    /** Points queued while the track is in flight stay for the next alarm, also when a second upload sent the same points. */
    @Test
    public void pointsQueuedInFlightAreKept() throws Exception {
        trackedHome();
        prefs.setKMLData("23.02 72.57,23.03 72.58,");
        // Two receivers fire back to back on the same two points, and then a third point is queued
        // while both are in flight.
        new AlarmReceiver().onReceive(app, new Intent());
        new AlarmReceiver().onReceive(app, new Intent());
        prefs.setKMLData(prefs.getKMLData() + "23.04 72.59,");
        awaitCalls();
        // Both sends carried the same two points (2 + 2 = 4), yet only the sent pairs are removed,
        // so the point queued later survives.
        assertEquals(4, server.trackPoints().size());
        assertEquals("23.04 72.59,", prefs.getKMLData());
        assertEquals("23.03 72.58", prefs.getLastLocationData());
    }

    @Test
    public void switchOffStopsBothAndBootRearms() throws Exception {
        // Turning the switch off must stop LocationService and cancel the repeating alarm.
        click(trackedHome(), R.id._switch);
        assertEquals(LocationService.class.getName(), shadowApp().getNextStoppedService().getComponent().getClassName());
        assertNull(alarms.peekNextScheduledAlarm());
        // After the boot broadcast the alarm must be scheduled again.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertNotNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void missingPermissionIsAskedAndRefusedWithLocationOffClosesHome() throws Exception {
        // With both location permissions denied, Home is expected to request fine location when it
        // opens.
        shadowApp().denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        HomeActivity home = trackedHome();
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // Both providers are disabled and both permissions refused, which together must show the
        // toast and close Home.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("Permission denied by user.", ShadowToast.getTextOfLatestToast());
        assertTrue(home.isFinishing());
    }

    /** Home after login, its started services left unrun. */
    private HomeActivity trackedHome() throws Exception {
        LoginActivity login = logIn(MOBILE, PASSWORD);
        await(login::isFinishing);
        // A vehicle dated today stops Home from forcing the vehicle screen, which VehicleTest
        // shows happening otherwise.
        prefs.setVehicle("GJ01AB1234");
        prefs.setDateForVehicleSet(DateUtil.getCurDate());
        // Home is built from the intent that login started; setup runs it to resumed, and services
        // it starts are only recorded, not run.
        return Robolectric.buildActivity(HomeActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }
}
