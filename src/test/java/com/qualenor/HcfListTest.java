package com.qualenor;

import android.support.design.widget.NavigationView;
import android.widget.AutoCompleteTextView;

import com.app.collection.InstituteInfo;
import com.app.db.DbHelper;
import com.app.helper.LoginPreferences;
import com.app.helper.SettingPreferences;
import com.ecoliwaste.ep.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class HcfListTest extends AppTestBase {

    private static List<InstituteInfo> stored() {
        return DbHelper.getAllData("TblInstitute", null, InstituteInfo.class);
    }

    private static AutoCompleteTextView picker(HomeActivity home) {
        return home.findViewById(R.id.et_hospital_name);
    }

    private static void sync(HomeActivity home) throws Exception {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_sync, 0);
        runStartedServices();
    }

    /** Home's ServerVersion stores the driver's HCFs and fills the picker; drawer Sync reloads a new version. */
    @Test
    public void homeLoadsListAndSyncReloadsNewVersion() throws Exception {
        HomeActivity home = home();
        assertEquals(4, stored().size());
        assertEquals(4, picker(home).getAdapter().getCount());
        assertEquals(3, new SettingPreferences(home).getHcfVersion());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        server.seed().HCFListVersion = 4;
        server.seed().HCFs.get(0).InstituteName = "City Hospital North";
        sync(home);
        await(() -> picker(home).getAdapter().getItem(0).toString().equals("City Hospital North (CH01)"));
        assertEquals(4, stored().size());
        assertEquals(4, new SettingPreferences(home).getHcfVersion());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The same version again: the table is not reloaded, yet the stored list reaches the picker anew. */
    @Test
    public void sameVersionPostsStoredListWithoutReload() throws Exception {
        HomeActivity home = home();
        Object before = picker(home).getAdapter();
        server.seed().HCFs.get(0).InstituteName = "Renamed";
        sync(home);
        await(() -> picker(home).getAdapter() != before);
        assertEquals("City Hospital", stored().get(0).InstituteName);
        assertEquals("City Hospital (CH01)", picker(home).getAdapter().getItem(0).toString());
    }

    /** An HTTP error on the version check or the reload posts the stored list; the version is stored only with a reloaded list. */
    @Test
    public void failedCheckOrReloadKeepsListAndVersion() throws Exception {
        HomeActivity home = home();
        server.failing.add("GetHCF_List_Version");
        Object before = picker(home).getAdapter();
        sync(home);
        await(() -> picker(home).getAdapter() != before);
        server.failing.clear();
        server.failing.add("GetListOfHCF_Mobile");
        server.seed().HCFListVersion = 4;
        server.seed().HCFs.get(0).InstituteName = "City Hospital North";
        Object stale = picker(home).getAdapter();
        sync(home);
        await(() -> picker(home).getAdapter() != stale);
        assertEquals(4, stored().size());
        assertEquals(3, new SettingPreferences(home).getHcfVersion());
        server.failing.clear();
        sync(home);
        await(() -> picker(home).getAdapter().getItem(0).toString().equals("City Hospital North (CH01)"));
    }

    /** An IsLoginExpired reply to the reload ends the session and returns to the login screen. */
    @Test
    public void expiredLoginOnReloadLogsOut() throws Exception {
        HomeActivity home = home();
        new LoginPreferences(home).setDriverRegLoginLogsID("unknown-session");
        server.seed().HCFListVersion = 4;
        sync(home);
        await(home::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, new SettingPreferences(home).getHcfVersion());
    }

    /** The list posted while Home is stopped under the first login's vehicle screen is asked for again on return. */
    @Test
    public void firstLoginListReachesHomeAfterVehicle() throws Exception {
        LoginActivity login = logIn(MOBILE, PASSWORD);
        await(login::isFinishing);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        HomeActivity home = controller.get();
        VehicleDetailActivity vehicle = startNext(home, VehicleDetailActivity.class);
        controller.pause().stop();
        runStartedServices();
        await(() -> stored().size() == 4);
        VehicleTest.pick(vehicle, 0);
        await(vehicle::isFinishing);
        controller.restart().resume();
        runStartedServices();
        await(() -> picker(home).getAdapter() != null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        picker(home).setText("cl");
        await(() -> picker(home).getAdapter().getCount() == 1);
        assertEquals("Sunrise Clinic (SC02)", picker(home).getAdapter().getItem(0).toString());
    }

    /** Another driver on the same phone gets that driver's list, though the first never logged out. */
    @Test
    public void secondDriverGetsOwnList() throws Exception {
        home().onBackPressed();
        HomeActivity home = home("9123456780", "secret12");
        assertEquals(4, picker(home).getAdapter().getCount());
        assertEquals("Lotus Maternity Home (LM05)", picker(home).getAdapter().getItem(3).toString());
    }
}
