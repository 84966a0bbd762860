/*
 * Tests the HCF list screen opened from Home's drawer: the all-HCF list and the two route lists,
 * the uploaded mark on rows, returning a tapped row to Home, the screen's location tracking and
 * the map button. The open helper fires a drawer item and keeps the intent started for a result as
 * the request. It builds the list activity from that intent and idles so the rows can bind before
 * they are looked up. Row checks go through the recycler's view holders and read the name text and
 * the uploaded mark's visibility. The stored request lets the tap test hand the list's result back
 * to Home.
 */
package com.qualenor;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.app.collection.UploadedInstituteDataInfo;
import com.app.helper.DateUtil;
import com.app.helper.SettingPreferences;
import com.app.location_new.LocationService;
import com.ecoliwaste.ep.R;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InstituteListTest extends AppTestBase {

    /**
     * Holds the request intent of the list screen last started for a result; open sets it, and the
     * tap test replays the list's result to Home against it, so it must be read after the matching
     * open call.
     */
    private Intent request;

    /** Opens a drawer item of Home and the list screen it asks for. */
    private InstituteListActivity open(HomeActivity home, int item) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // The for-result record is taken first, and the next line drains the same start from
        // Home's plain started-activity queue; otherwise it would stay queued for later
        // getNextStartedActivity calls on Home.
        request = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).getNextStartedActivity();
        InstituteListActivity list = Robolectric.buildActivity(InstituteListActivity.class, request).setup().get();
        // The idle step runs before returning so that the recycler has laid out its rows when the
        // helpers below look them up by position.
        idle();
        return list;
    }

    private static View row(InstituteListActivity list, int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // callers can only reach rows that are already bound.
        return ((RecyclerView) list.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static int count(InstituteListActivity list) {
        return ((RecyclerView) list.findViewById(R.id.recycler_view)).getAdapter().getItemCount();
    }

    private static String name(InstituteListActivity list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tv_name)).getText().toString();
    }

    private static int mark(InstituteListActivity list, int position) {
        // Returns the visibility constant of the uploaded mark; the tests expect View.VISIBLE for
        // a marked row and View.GONE otherwise.
        return row(list, position).findViewById(R.id.tv_uploaded).getVisibility();
    }

    /** All / Route 1 / Route 2 lists of company 12's driver; with IsRoute today's uploaded HCF is marked. */
    @Test
    public void allRoutedAndUnroutedListsMarkTodaysUploads() throws Exception {
        LoginActivity login = logIn("9123456780", "secret12");
        await(login::isFinishing);
        SettingPreferences settings = new SettingPreferences(login);
        settings.setVehicle("GJ01AB1234");
        // The vehicle and today's date are stored before Home is built, so Home starts with the
        // vehicle already set for today.
        settings.setDateForVehicleSet(DateUtil.getCurDate());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        runStartedServices();
        // The list counts as delivered to Home once the name field has an adapter; the list
        // screens are opened only after that.
        await(() -> ((AutoCompleteTextView) home.findViewById(R.id.et_hospital_name)).getAdapter() != null);
        UploadedInstituteDataInfo uploaded = new UploadedInstituteDataInfo();
        uploaded.InstituteID = "10001";
        uploaded.Date = DateUtil.getCurDate();
        // One upload record is stored for 10001, dated today. The all-list leaves row 0 unmarked
        // while route 1 marks City Hospital, so the mark depends on which list is shown.
        settings.setUploadedInstituteDataInfo(Collections.singletonList(uploaded));

        InstituteListActivity all = open(home, R.id.nav_list);
        assertEquals(4, count(all));
        assertEquals(View.GONE, mark(all, 0));
        InstituteListActivity route1 = open(home, R.id.nav_hcf_route_list);
        assertEquals(2, count(route1));
        assertEquals("City Hospital", name(route1, 0));
        assertEquals(View.VISIBLE, mark(route1, 0));
        assertEquals("Green Valley Nursing Home", name(route1, 1));
        assertEquals(View.GONE, mark(route1, 1));
        InstituteListActivity route2 = open(home, R.id.nav_hcf_unroute_list);
        assertEquals(2, count(route2));
        assertEquals("Sunrise Clinic", name(route2, 0));
        assertEquals("Lotus Maternity Home", name(route2, 1));
    }

    /** Tapping a row returns its InstituteID and Home selects that HCF. */
    @Test
    public void tapReturnsInstituteAndHomeSelectsIt() throws Exception {
        HomeActivity home = home();
        InstituteListActivity list = open(home, R.id.nav_list);
        row(list, 2).performClick();
        assertTrue(list.isFinishing());
        assertEquals("10003", shadowOf(list).getResultIntent().getStringExtra("InstituteID"));
        // Feeds the list's result code and intent back to Home against the stored request, as the
        // system does when the list screen returns.
        shadowOf(home).receiveResult(request, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("Green Valley Nursing Home (GV03)", ((TextView) home.findViewById(R.id.et_hospital_name)).getText().toString());
    }

    /** Leaving the screen lets its tracker go, while Home's tracking goes on. */
    @Test
    public void leavingStopsOnlyItsOwnTracker() throws Exception {
        HomeActivity home = home();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_list, 0);
        ActivityController<InstituteListActivity> list = Robolectric.buildActivity(InstituteListActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        // The list screen is paused, stopped and destroyed before the broadcast, so only Home
        // should still be listening for the location.
        list.pause().stop().destroy();
        // Sends the location action straight through the local broadcast manager with a Location
        // extra; Home must take it, and the destroyed list must not.
        LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent("my.action").putExtra("location", new Location("gps")));
        idle();
        assertNull(list.get().driverCurLoc);
        assertNotNull(home.driverCurLoc);
        // No stopped service is queued, so tearing down the list did not stop the location service
        // that Home still uses.
        assertNull(shadowApp().getNextStoppedService());
    }

    /** The map button opens directions once a GPS fix arrives; with no fix in 20 s nothing opens. */
    @Test
    public void mapButtonWaitsForFix() throws Exception {
        HomeActivity home = home();
        InstituteListActivity list = open(home, R.id.nav_list);
        row(list, 0).findViewById(R.id.btn_map).performClick();
        // Advancing the clock 21 seconds passes the 20 s wait with no fix; afterwards nothing has
        // been started and the dialog is no longer showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertNull(shadowOf(list).getNextStartedActivity());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        row(list, 0).findViewById(R.id.btn_map).performClick();
        Intent started;
        // Skips other started services until the location service's intent appears. That service
        // is then created and started by hand, since Robolectric does not run started services
        // itself.
        while (!(started = shadowApp().getNextStartedService()).getComponent().getClassName().equals(LocationService.class.getName()))
            ;
        Robolectric.buildService(LocationService.class, started).create().startCommand(0, 1);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(23.01);
        fix.setLongitude(72.52);
        fix.setTime(System.currentTimeMillis());
        // Injects a GPS fix at 23.01, 72.52 stamped with the current time through the shadow
        // LocationManager.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent maps = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        // saddr carries the simulated fix, and daddr is the coordinate pair expected for row 0.
        assertEquals("http://maps.google.com/maps?saddr=23.01,72.52&daddr=23.0225,72.5714", maps.getDataString());
    }
}
