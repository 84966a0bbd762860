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

/**
 * Runs one update check per start intent on the service's worker thread; the HTTP result arrives
 * later through an asynchronous Retrofit callback.
 */
public class IntentServiceForUpdate extends IntentService {

    PackageInfo pInfo = null;

    public IntentServiceForUpdate() {
        super(IntentServiceForUpdate.class.getName());
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

        try {
            // If the lookup throws, pInfo stays null and the version comparison in onResponse will
            // throw.
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        AppUpdateNotification();

    }

    private void AppUpdateNotification() {
        // The response is read as a raw string and parsed with JSONObject, so the body must be a
        // JSON object with Version and IsMandatoryUpdate.
        ApiInterface apiInterface = ApiClient.getClientString("https://service.example/WS/").create(ApiInterface.class);
        Call<String> call = apiInterface.appUpdateCheck(getApplicationContext().getPackageName());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response2) {
                try {
                    Log.e("onResponse", response2.body().toString());
                    JSONObject jsonObject = new JSONObject(response2.body().toString());
                    // Versions compare as decimal numbers, so "1.10" counts as lower than "1.9"; a
                    // versionName like "1.2.3" makes parseDouble throw.
                    if (Double.parseDouble(pInfo.versionName) < jsonObject.getDouble("Version")) {
                        if (jsonObject.getBoolean("IsMandatoryUpdate")) {
                            Intent activityChangeIntent1 = new Intent(getApplicationContext(), UpdateAppActivity.class);
                            activityChangeIntent1.putExtra("IsMandatoryUpdate", true);
                            activityChangeIntent1.putExtra("updatedVersion", String.valueOf(jsonObject.getDouble("Version")));
                            // NEW_TASK is required because the activity is started from a service
                            // context, not an activity.
                            activityChangeIntent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(activityChangeIntent1);
                        } else {
                            Intent activityChangeIntent1 = new Intent(getApplicationContext(), UpdateAppActivity.class);
                            activityChangeIntent1.putExtra("IsMandatoryUpdate", false);
                            activityChangeIntent1.putExtra("updatedVersion", String.valueOf(jsonObject.getDouble("Version")));
                            activityChangeIntent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(activityChangeIntent1);
                        }
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("onFailure", t.toString());

            }
        });
    }


}
