/*
 * Exercises Home's navigation drawer under Robolectric: each test builds Home through the shared
 * base class and finds an item in the NavigationView's menu. It then either selects the item or
 * checks whether it is visible, and inspects the activity Home started next or the stored setting
 * preferences. The settings case flips switches on the started SettingActivity and reads the flags
 * back. The company case logs in as a second seeded driver and stores a vehicle and today's date
 * before building Home. The share case unwraps the chooser to reach the inner send intent.
 */
package com.qualenor;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.SwitchCompat;
import android.view.Menu;

import com.app.helper.DateUtil;
import com.app.helper.SettingPreferences;
import com.ecoliwaste.ep.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DrawerTest extends AppTestBase {

    /**
     * Reads the menu from the Home passed in, so each lookup sees that screen's current item
     * state.
     */
    private static Menu menu(HomeActivity home) {
        return ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
    }

    /** The settings item opens two switches that set the HCF photo and signature preferences. */
    @Test
    public void settingSwitchesStoreTheirFlags() throws Exception {
        HomeActivity home = home();
        home.onNavigationItemSelected(menu(home).findItem(R.id.nav_app_setting));
        SettingActivity setting = startNext(home, SettingActivity.class);
        // A separate preferences object reads the stored flags, so the assertion shows that the
        // switches wrote through to storage and not only to the screen.
        SettingPreferences prefs = new SettingPreferences(home);
        ((SwitchCompat) setting.findViewById(R.id.switch_hcf_image)).setChecked(true);
        ((SwitchCompat) setting.findViewById(R.id.switch_signature)).setChecked(true);
        assertTrue(prefs.getIsHCFImage() && prefs.getIsSignatureEnable());
    }

    /** Company 12 hides the settings item and forces photo and signature on. */
    @Test
    public void company12ForcesPhotoAndSignature() throws Exception {
        final LoginActivity login = logIn("9123456780", "secret12");
        await(login::isFinishing);
        SettingPreferences prefs = new SettingPreferences(login);
        // The vehicle and today's date are stored before Home is built from the login's next
        // intent, so they are already present when Home starts.
        prefs.setVehicle("GJ01AB1234");
        prefs.setDateForVehicleSet(DateUtil.getCurDate());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        assertFalse(menu(home).findItem(R.id.nav_app_setting).isVisible());
        assertTrue(prefs.getIsHCFImage() && prefs.getIsSignatureEnable());
    }

    /** Share offers a chooser with the app's store address. */
    @Test
    public void shareOffersStoreAddress() throws Exception {
        HomeActivity home = home();
        home.onNavigationItemSelected(menu(home).findItem(R.id.nav_share));
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent in EXTRA_INTENT, so the store address is
        // checked in that inner intent's text and not on the chooser.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=com.ecoliwaste.ep"));
    }
}
