/*
 * Tests VehicleDetailActivity in its two modes, set by the "Type" extra. Type 0 is forced by Home
 * when no vehicle is stored for today, and Type 1 is opened from the drawer. open checks the
 * intent's target and Type before building the screen, and pick clicks a row of its list. A choice
 * made online is stored with today's date and offline id 0. A choice made offline is kept as the
 * offline vehicle id and is sent before Home's next upload.
 */
package com.qualenor;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;

import com.app.helper.DateUtil;
import com.app.helper.SettingPreferences;
import com.ecoliwaste.ep.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VehicleTest extends AppTestBase {

    private final SettingPreferences settings = new SettingPreferences(RuntimeEnvironment.getApplication());

    private static VehicleDetailActivity open(Intent intent, int type) {
        assertEquals(VehicleDetailActivity.class.getName(), intent.getComponent().getClassName());
        // -1 is the default, so an intent with no Type extra fails both expected values.
        assertEquals(type, intent.getIntExtra("Type", -1));
        return Robolectric.buildActivity(VehicleDetailActivity.class, intent).setup().get();
    }

    static void pick(VehicleDetailActivity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // The position is the list's adapter position; a null holder would fail here.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Online: Home forces Type 0 with no vehicle for today; the pick is sent and stored with today's date. */
    @Test
    public void forcedChoiceIsSetOnline() throws Exception {
        LoginActivity login = logIn(MOBILE, PASSWORD);
        await(login::isFinishing);
        Intent forced = shadowOf(startNext(login, HomeActivity.class)).getNextStartedActivity();
        VehicleDetailActivity screen = open(forced, 0);
        // In the forced mode back is ignored, so a vehicle must be picked.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        pick(screen, 1);
        await(screen::isFinishing);
        assertEquals("Vehicle GJ01CD5678 set for today", ShadowToast.getTextOfLatestToast());
        assertEquals("GJ01CD5678", settings.getVehicle());
        assertEquals(DateUtil.getCurDate(), settings.getDateForVehicleSet());
        // Offline id 0 means nothing is left to send later.
        assertEquals(0, settings.getOflineVehicle());

        // Storing an old date makes the stored vehicle stale, so a new Home forces Type 0 again.
        settings.setDateForVehicleSet("2000-01-01");
        HomeActivity nextDay = Robolectric.buildActivity(HomeActivity.class).setup().get();
        open(shadowOf(nextDay).getNextStartedActivity(), 0);
    }

    /** Offline, from the drawer (Type 1): kept as the offline vehicle, which Home sends before its next upload. */
    @Test
    public void drawerChoiceOfflineIsSentBeforeUpload() throws Exception {
        HomeActivity home = home();
        NavigationView nav = home.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_vehicle_detail, 0);
        Intent fromDrawer = shadowOf(home).getNextStartedActivity();
        VehicleDetailActivity leave = open(fromDrawer, 1);
        leave.onBackPressed();
        // From the drawer back simply closes the screen.
        assertTrue(leave.isFinishing());

        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        VehicleDetailActivity screen = open(fromDrawer, 1);
        pick(screen, 2);
        // Offline, the pick closes the screen at once; it is stored as offline vehicle 3 together
        // with its number and today's date.
        assertTrue(screen.isFinishing());
        assertEquals(3, settings.getOflineVehicle());
        assertEquals("GJ05EF9012", settings.getVehicle());
        assertEquals(DateUtil.getCurDate(), settings.getDateForVehicleSet());

        shadowOf(cm).setActiveNetworkInfo(network);
        click(home, R.id.btn_upload);
        // Back online, the upload first sends the vehicle, which resets the offline id to 0, and
        // then finds no rows to upload.
        await(() -> settings.getOflineVehicle() == 0);
        await(() -> home.getString(R.string.nothing_for_upload).equals(ShadowToast.getTextOfLatestToast()));
    }
}
