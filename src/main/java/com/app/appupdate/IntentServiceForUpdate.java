/*
 * Checks a web service for a newer app version and, when the server reports one, opens
 * UpdateAppActivity in a new task, passing whether the update is mandatory and the server's
 * version. onHandleIntent first reads the installed package info into pInfo, then
 * AppUpdateNotification enqueues an asynchronous request. Its callback parses the JSON reply and
 * compares "Version" with pInfo.versionName through isNewer. pInfo must therefore be filled before
 * the request is sent, which the order in onHandleIntent ensures.
 */
package com.app.appupdate;

import android.app.IntentService;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.Nullable;
import android.util.Log;

import com.app.rest.ApiClient;
import com.app.rest.ApiInterface;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class IntentServiceForUpdate extends IntentService {

    /**
     * Installed package info, written in onHandleIntent and read later in the response callback.
     */
    PackageInfo pInfo = null;

    public IntentServiceForUpdate() {
        // IntentService uses this name for its worker thread.
        super(IntentServiceForUpdate.class.getName());
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        AppUpdateNotification();

    }

    private void AppUpdateNotification() {
        ApiInterface apiInterface = ApiClient.getClientString("https://service.example/WS/").create(ApiInterface.class);
        // The app's own package name is sent so the server answers for this app.
        Call<String> call = apiInterface.appUpdateCheck(getApplicationContext().getPackageName());
        // enqueue returns at once, and the reply arrives later through the callback below.
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    // An HTTP error has no body, and then no update is offered.
                    if (response.body() == null) return;
                    Log.e("onResponse", response.body());
                    JSONObject jsonObject = new JSONObject(response.body());
                    // Only a strictly newer server version opens the screen, so an equal one does
                    // nothing.
                    if (isNewer(jsonObject.getString("Version"), pInfo.versionName)) {
                        // Both branches build the same intent and differ only in the mandatory
                        // flag.
                        if (jsonObject.getBoolean("IsMandatoryUpdate")) {
                            Intent activityChangeIntent = new Intent(getApplicationContext(), UpdateAppActivity.class);
                            activityChangeIntent.putExtra("IsMandatoryUpdate", true);
                            // The version is re-read as a double, so the extra holds the double's
                            // text, e.g. "2" becomes "2.0".
                            activityChangeIntent.putExtra("updatedVersion", String.valueOf(jsonObject.getDouble("Version")));
                            // Needed to start an activity from a service, which has no activity
                            // task of its own.
                            activityChangeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(activityChangeIntent);
                        } else {
                            Intent activityChangeIntent = new Intent(getApplicationContext(), UpdateAppActivity.class);
                            activityChangeIntent.putExtra("IsMandatoryUpdate", false);
                            activityChangeIntent.putExtra("updatedVersion", String.valueOf(jsonObject.getDouble("Version")));
                            activityChangeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(activityChangeIntent);
                        }
                    }
                } catch (JSONException e) {

                    // A reply that is not JSON, or lacks "Version" or "IsMandatoryUpdate", is
                    // logged and no screen opens.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Network failures are only logged, with no retry.
                Log.e("onFailure", t.toString());

            }
        });
    }

    /**
     * Compares dotted versions part by part as whole numbers, so "1.10" is newer than "1.9" and
     * "1.2.3" is read too; a part's text after its leading digits is not read.
     */
    static boolean isNewer(String version, String than) {
        // Missing parts count as 0, so "2" against "1.9.5" compares 2 with 1 and returns true at
        // the first part.
        String[] a = version.split("\\."), b = than.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            // The "0" prefix lets an empty or non-numeric part parse as 0, e.g. "3beta" keeps "3"
            // and "x" gives "0".
            int x = i < a.length ? Integer.parseInt("0" + a[i].replaceAll("\\D.*", "")) : 0;
            int y = i < b.length ? Integer.parseInt("0" + b[i].replaceAll("\\D.*", "")) : 0;
            // The first unequal part decides the result.
            if (x != y) return x > y;
        }
        // All parts are equal, e.g. "1.2" against "1.2.0", so the version is not newer.
        return false;
    }
}
