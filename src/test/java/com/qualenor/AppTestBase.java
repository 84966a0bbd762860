package com.qualenor;

import android.Manifest;
import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.app.db.DBMS;
import com.ecoliwaste.ep.R;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import stub.ws.WebServiceStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app against a fresh web-service replacement on 127.0.0.1 for each test; the app's static
 * singletons (the database and the event bus) start anew too.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final String MOBILE = "9876543210";
    protected static final String PASSWORD = "driver123";
    protected WebServiceStub server;

    @Before
    public void startServer() throws Exception {
        setStatic(DBMS.class, "instance", null);
        setStatic(DBMS.class, "db", null);
        setStatic(EventBus.class, "defaultInstance", null);
        setStatic(com.app.location_new.LocationTracker.class, "started", 0);
        server = WebServiceStub.start(0);
        System.setProperty("bmw.ws.url", server.url());
        shadowApp().grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("bmw.ws.url");
    }

    protected static ShadowApplication shadowApp() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper until the condition holds; the web calls answer on other threads. */
    protected static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        fail("condition not met in 10 s");
    }

    /** Runs the main looper until every web call of the app has answered and its callback has run. */
    protected static void awaitCalls() throws Exception {
        okhttp3.OkHttpClient client = (okhttp3.OkHttpClient) com.app.rest.ApiClient.getClientString(com.app.rest.ApiClient.SERVICE_URL).callFactory();
        await(() -> client.dispatcher().runningCallsCount() + client.dispatcher().queuedCallsCount() == 0);
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Does what the device does with the IntentServices the app started: runs each one. */
    @SuppressWarnings("unchecked")
    protected static void runStartedServices() throws Exception {
        Intent started;
        while ((started = shadowApp().getNextStartedService()) != null) {
            Class<?> service = Class.forName(started.getComponent().getClassName());
            if (IntentService.class.isAssignableFrom(service))
                Robolectric.buildIntentService((Class<? extends IntentService>) service, started).create().handleIntent();
        }
    }

    /** The activity that the given one started last, created and resumed as the device would. */
    protected static <T extends Activity> T startNext(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Logs the seed driver in through LoginActivity and returns the LoginActivity once Home is started. */
    protected LoginActivity logIn(String mobile, String password) throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.input_username)).setText(mobile);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /** Logs in and opens Home with today's vehicle already chosen and the HCF list loaded. */
    protected HomeActivity home() throws Exception {
        return home(MOBILE, PASSWORD);
    }

    protected HomeActivity home(String mobile, String password) throws Exception {
        final LoginActivity login = logIn(mobile, password);
        await(() -> login.isFinishing());
        new com.app.helper.SettingPreferences(login).setVehicle("GJ01AB1234");
        new com.app.helper.SettingPreferences(login).setDateForVehicleSet(com.app.helper.DateUtil.getCurDate());
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        final HomeActivity home = controller.get();
        runStartedServices();
        await(() -> home.findViewById(R.id.et_hospital_name) != null && ((android.widget.AutoCompleteTextView) home.findViewById(R.id.et_hospital_name)).getAdapter() != null);
        return home;
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        idle();
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
