/*
 * Checks start-up: the package's launch intent must name LoginActivity, building that activity
 * from the intent must produce the username field and login button, and the next service start
 * recorded afterwards must be IntentServiceForUpdate. Together these mean the update check begins
 * as soon as the login screen opens.
 */
package com.qualenor;

import android.content.Intent;
import android.widget.EditText;

import com.app.appupdate.IntentServiceForUpdate;
import com.ecoliwaste.ep.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class StartTest extends AppTestBase {

    /** The launcher intent opens LoginActivity with its fields, and starts the update check. */
    @Test
    public void launcherOpensLogin() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        LoginActivity login = org.robolectric.Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        assertNotNull((EditText) login.findViewById(R.id.input_username));
        assertNotNull(login.findViewById(R.id.btn_login));
        // getNextStartedService hands back the next recorded start in order, so this fails if any
        // other service is started ahead of the update service.
        assertEquals(IntentServiceForUpdate.class.getName(), shadowApp().getNextStartedService().getComponent().getClassName());
    }
}
