package com.qualenor;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.app.db.DbHelper;
import com.app.helper.LoginPreferences;
import com.app.helper.SettingPreferences;
import com.ecoliwaste.ep.R;

import java.util.Locale;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Common base of every screen: the session preferences, the last GPS fix, the stored language,
 * the progress and GPS dialogs, and view binding right after setContentView.
 */
public class BaseActivity extends AppCompatActivity {

    protected LoginPreferences loginPreferences;
    /**
     * The last location fix delivered to the screen; null until one arrives.
     */
    public Location driverCurLoc;
    private ProgressDialog progressDialog;
    private ProgressDialog gpsDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Services and receivers use DbHelper too, so the application context is handed over here.
        DbHelper.init(getApplicationContext());
        loginPreferences = new LoginPreferences(getApplicationContext());
        setLanguage(new SettingPreferences(getApplicationContext()).getLanguage());
    }

    /**
     * Screens use their bound views straight after this call, so the binding happens here.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ButterKnife.bind(this);
    }

    public void showProgressBar() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.base_please_wait));
            progressDialog.setCancelable(false);
        }
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    public void dismissProgressBar() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    public void showFetchingGPSDialog() {
        if (gpsDialog == null) {
            gpsDialog = new ProgressDialog(this);
            gpsDialog.setMessage(getString(R.string.base_fetching_gps));
            gpsDialog.setCancelable(false);
        }
        if (!gpsDialog.isShowing())
            gpsDialog.show();
    }

    public void dismissFetchingGPSdialog() {
        if (gpsDialog != null && gpsDialog.isShowing())
            gpsDialog.dismiss();
    }

    public void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    public void showBackOnToolbar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void hideSoftKeyboard() {
        View view = getCurrentFocus();
        if (view != null)
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Applies a language code ("en", "hi", "gu") to this screen's resources.
     */
    public void setLanguage(String lang) {
        Locale locale = new Locale(lang);
        Configuration config = new Configuration(getResources().getConfiguration());
        config.locale = locale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    /**
     * The culture sent with web requests: "hi" gives hi-IN, "en" gives en-US, anything else gu-IN.
     */
    protected String getLanguageCode() {
        String lang = new SettingPreferences(getApplicationContext()).getLanguage();
        if (lang.equalsIgnoreCase("hi"))
            return "hi-IN";
        else if (lang.equalsIgnoreCase("en"))
            return "en-US";
        return "gu-IN";
    }

    /**
     * An IsLoginExpired reply: ends the session locally and returns to the login screen.
     */
    protected void logoutLocally(String message) {
        if (message != null && !message.equals(""))
            showToast(message);
        loginPreferences.logout();
        new SettingPreferences(getApplicationContext()).setHcfVersion(0);
        new SettingPreferences(getApplicationContext()).clearVehicle();
        Intent i = new Intent(getApplicationContext(), LoginActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    /**
     * The reply handling the drawer's screens share: parses the body, logs out locally on
     * IsLoginExpired, hands any other reply to onReply, and closes the progress bar; a failed call
     * shows the connection error.
     */
    protected abstract class ServiceCallback implements Callback<String> {

        protected abstract void onReply(JSONObject object, String message) throws Exception;

        /**
         * Runs after every reply and every failure.
         */
        protected void onDone() {
        }

        @Override
        public void onResponse(Call<String> call, Response<String> response) {
            try {
                if (response.body() != null) {
                    Log.e("onResponse", response.body());
                    JSONObject object = new JSONObject(response.body());
                    String message = object.optString("ResponseMessage");
                    if (object.getBoolean("IsLoginExpired"))
                        logoutLocally(message);
                    else
                        onReply(object, message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                dismissProgressBar();
                onDone();
            }
        }

        @Override
        public void onFailure(Call<String> call, Throwable t) {
            Log.e("on Failure", t.toString());
            dismissProgressBar();
            onDone();
            showToast(getString(R.string.connection_error));
        }
    }
}
