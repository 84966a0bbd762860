/*
 * Tests the update check that starts with the login screen. launchAndCheck opens LoginActivity,
 * runs the services it started, waits for the web calls and returns the next activity started,
 * which is UpdateAppActivity or null. server.seed() sets the version and mandatory flag that the
 * check reads, so each call to launchAndCheck sees the reply seeded just before it.
 */
package com.qualenor;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import com.app.appupdate.UpdateAppActivity;
import com.ecoliwaste.ep.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpdateTest extends AppTestBase {

    /** Opens the app, runs the update check it starts, and returns the prompt it opened (null if none). */
    private Intent launchAndCheck() throws Exception {
        Robolectric.buildActivity(LoginActivity.class).setup();
        runStartedServices();
        awaitCalls();
        // Robolectric returns null when no activity was started, which is the no-update case.
        return shadowApp().getNextStartedActivity();
    }

    /** Job: the update check; mandatory, optional and same-version replies. */
    @Test
    public void updateCheck() throws Exception {
        server.seed().AppVersion = 2.0;
        // A higher version marked mandatory must open the prompt with no Later button, ignore
        // back, and send Update now to the store page with ACTION_VIEW.
        server.seed().IsMandatoryUpdate = true;
        Intent prompt = launchAndCheck();
        assertEquals(UpdateAppActivity.class.getName(), prompt.getComponent().getClassName());
        UpdateAppActivity mandatory = Robolectric.buildActivity(UpdateAppActivity.class, prompt).setup().get();
        assertEquals("Updated Version  2.0", ((TextView) mandatory.findViewById(R.id.tv_version)).getText().toString());
        assertEquals(mandatory.getString(R.string.update_msg), ((TextView) mandatory.findViewById(R.id.tv_update_msg)).getText().toString());
        assertEquals(View.GONE, mandatory.findViewById(R.id.btn_later).getVisibility());
        mandatory.onBackPressed();
        assertFalse(mandatory.isFinishing());
        mandatory.findViewById(R.id.btn_update_now).performClick();
        Intent store = shadowOf(mandatory).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.ecoliwaste.ep", store.getDataString());

        server.seed().IsMandatoryUpdate = false;
        // The same version reply without the mandatory flag shows Later, which closes the prompt.
        UpdateAppActivity optional = Robolectric.buildActivity(UpdateAppActivity.class, launchAndCheck()).setup().get();
        assertEquals(View.VISIBLE, optional.findViewById(R.id.btn_later).getVisibility());
        optional.findViewById(R.id.btn_later).performClick();
        assertTrue(optional.isFinishing());

        server.seed().AppVersion = 1.0;
        // A reply of 1.0 opens no prompt, so it counts as not newer than the installed version.
        assertNull(launchAndCheck());
    }

    /** Versions compare part by part ("1.10" is newer than "1.9", "1.2.3" is read); an HTTP error offers nothing. */
    @Test
    public void versionsCompareByPartsAndAnErrorOffersNothing() throws Exception {
        // Changing versionName in the package info changes the installed version that the app
        // reads.
        PackageInfo app = shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("com.ecoliwaste.ep");
        app.versionName = "1.10";
        server.seed().AppVersion = 1.9;
        // Compared part by part, 10 is greater than 9, so 1.10 is newer than the server's 1.9 and
        // no prompt opens, although as a decimal 1.10 is less than 1.9.
        assertNull(launchAndCheck());
        app.versionName = "1.2.3";
        // For 1.2.3 the second part, 2, is less than 9, so a prompt is expected.
        assertNotNull(launchAndCheck());
        // Makes the GetMobileAppVersion call fail, and a failed check must open nothing.
        server.failing.add("GetMobileAppVersion");
        assertNull(launchAndCheck());
    }
}
