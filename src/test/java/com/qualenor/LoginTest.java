/*
 * Tests the login screen and the session lifecycle against the stub server. It covers a good login
 * and what it stores, input and network refusals, a failed vehicle-list request, logout from the
 * drawer, and a session the server has already ended. A LoginPreferences on the application
 * context reads the stored session after each flow. Where a reply comes later, the test waits on
 * the activity finishing or on the error text instead of asserting at once. The logout and expiry
 * tests call the service API directly through ApiClient to check or end the server-side session
 * outside the app.
 */
package com.qualenor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.SwitchCompat;
import android.widget.EditText;
import android.widget.TextView;

import com.app.helper.Constant;
import com.app.helper.LoginPreferences;
import com.app.helper.SettingPreferences;
import com.app.rest.ApiClient;
import com.app.rest.ApiInterface;
import com.ecoliwaste.ep.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestBase {

    /**
     * Built on the application context so it reads the same stored values as the activities; as an
     * instance field, each test gets a new one.
     */
    private final LoginPreferences prefs = new LoginPreferences(RuntimeEnvironment.getApplication());

    /** A right password stores the session and the vehicles, and Home shows name and version. */
    @Test
    public void logInStoresSessionAndOpensHome() throws Exception {
        LoginActivity login = logIn(MOBILE, PASSWORD);
        await(login::isFinishing);
        // The ids, counters and vehicle list checked here are the stub server's seed for the
        // MOBILE and PASSWORD driver.
        assertEquals(101, prefs.getDriverId());
        assertEquals("Ramesh Kumar", prefs.getDriverName());
        assertFalse(prefs.getIsHCF());
        assertFalse(prefs.getDriverRegLoginLogsID().isEmpty());
        assertEquals("5", prefs.getSAASCompanyMasterID());
        assertEquals(100, prefs.getChallanNumber());
        assertEquals(1, prefs.getDeviceSrNo());
        assertEquals(3, prefs.getVehicleL().size());
        assertEquals("GJ05EF9012", prefs.getVehicleL().get(2).VehicleNo);
        HomeActivity home = startNext(login, HomeActivity.class);
        NavigationView nav = home.findViewById(R.id.nav_view);
        assertEquals("Ramesh Kumar", ((TextView) nav.getHeaderView(0).findViewById(R.id.user_name)).getText().toString());
        assertEquals("Version : 1.0", ((TextView) nav.findViewById(R.id.tv_version)).getText().toString());
    }

    /** Refusals: no network, empty mobile, empty and short password, wrong password. */
    @Test
    public void logInRefusals() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // The active network is saved for restoring later; with none active, login is refused
        // before any request and only the connection toast appears.
        shadowOf(cm).setActiveNetworkInfo(null);
        LoginActivity login = logIn(MOBILE, PASSWORD);
        assertEquals(login.getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(network);
        idle();
        EditText mobile = login.findViewById(R.id.input_username), password = login.findViewById(R.id.et_password);

        // Validation runs in this order: empty mobile, then empty password, then short password.
        // Each failure sets an error on its field, and the four-character "driv" fails the length
        // check.
        mobile.setText("");
        click(login, R.id.btn_login);
        assertEquals(login.getString(R.string.enter_your_mobile_no), mobile.getError().toString());
        mobile.setText(MOBILE);
        password.setText("");
        click(login, R.id.btn_login);
        assertEquals(login.getString(R.string.enter_password), password.getError().toString());
        password.setText("driv");
        click(login, R.id.btn_login);
        assertEquals(login.getString(R.string.enter_digit_password), password.getError().toString());

        // A well-formed but wrong password reaches the server. The refusal text from its reply
        // lands in tv_error, no session is stored and no activity is started.
        password.setText("driver12");
        click(login, R.id.btn_login);
        TextView error = login.findViewById(R.id.tv_error);
        await(() -> error.getText().length() > 0);
        assertEquals("Invalid mobile no. or password", error.getText().toString());
        assertEquals("", prefs.getDriverRegLoginLogsID());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** An HTTP error on the vehicle list still opens Home. */
    @Test
    public void vehicleListErrorStillOpensHome() throws Exception {
        // A failing vehicle-master call must not block login, so Home is still the next activity
        // started.
        server.failing.add("fnGetVehicleMasterList");
        LoginActivity login = logIn(MOBILE, PASSWORD);
        await(login::isFinishing);
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    /** Logout from the drawer's dialog ends the server session and returns to LoginActivity. */
    @Test
    public void logOutFromDrawer() throws Exception {
        HomeActivity home = home();
        String session = prefs.getDriverRegLoginLogsID();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_logout, 0);
        // Confirms the logout dialog with its yes button. The checks after it show the switch off,
        // the session and vehicle cleared, and the HCF version reset to 0.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        await(home::isFinishing);
        assertEquals("Logged out successfully", ShadowToast.getTextOfLatestToast());
        assertFalse(((SwitchCompat) home.findViewById(R.id._switch)).isChecked());
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", prefs.getDriverRegLoginLogsID());
        assertEquals("", new SettingPreferences(home).getVehicle());
        assertEquals(0, new SettingPreferences(home).getHcfVersion());
        // The old session id is reused on a direct vehicle-list call; an IsLoginExpired true reply
        // shows the server ended it, and the reply doubles as the failure message.
        String reply = ApiClient.getClientString(ApiClient.SERVICE_URL).create(ApiInterface.class)
                .GetVehicleMasterList(session, "en-US").execute().body();
        assertTrue(reply, reply.contains("\"IsLoginExpired\":true"));
    }

    /** A session the server ended answers IsLoginExpired; Home logs out locally and opens LoginActivity. */
    @Test
    public void expiredLoginReachesLogin() throws Exception {
        LoginActivity login = logIn(MOBILE, PASSWORD);
        await(login::isFinishing);
        // Ends the session on the server directly, without the app knowing, so Home's next
        // authenticated call gets an IsLoginExpired reply.
        ApiClient.getClientString(ApiClient.SERVICE_URL).create(ApiInterface.class)
                .Logout(prefs.getDriverRegLoginLogsID(), Constant.AuthKey, "en-US").execute();
        HomeActivity home = startNext(login, HomeActivity.class);
        shadowOf(home).getNextStartedActivity(); // the vehicle screen
        // Running the started services sends Home's requests with the ended session. Home then
        // logs out locally, finishes and opens login, leaving the expired flag cleared.
        runStartedServices();
        await(home::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", prefs.getDriverRegLoginLogsID());
        assertFalse(prefs.getIsLoginExpired());
    }
}
