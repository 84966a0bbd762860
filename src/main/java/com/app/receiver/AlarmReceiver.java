/*
 * Uploads the driver's queued GPS track each time this receiver gets a broadcast. onReceive reads
 * the stored track, drops its final character and passes the rest to sendLatLong, which posts it
 * with the driver id, auth key and a language code. Only a JSON answer with IsSucceeded true lets
 * the callback record the last sent point and trim the sent prefix off the stored track.
 */
package com.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.app.helper.Constant;
import com.app.helper.LoginPreferences;
import com.app.helper.SettingPreferences;
import com.app.rest.ApiClient;
import com.app.rest.ApiInterface;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AlarmReceiver extends BroadcastReceiver {
    /**
     * Set in onReceive and read again in the upload callback, which therefore uses whatever
     * instance was stored here last.
     */
    SettingPreferences settingPreferences;
    private static final String TAG = "AlarmReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive");

        settingPreferences = new SettingPreferences(context);
        String kmlData = settingPreferences.getKMLData();
        if (!kmlData.equals("")) {
            // Example: a stored "a,b," is sent as "a,b", and a one-character track is sent as an
            // empty string.
            kmlData = kmlData.substring(0, kmlData.length() - 1);
            sendLatLong(context, kmlData);
        }
    }

    private void sendLatLong(Context context, final String latLng) {
        final LoginPreferences loginPreferences = new LoginPreferences(context);
        String lng = "";
        // "hi" maps to hi-IN and "en" to en-US, ignoring case, and any other value falls back to
        // gu-IN.
        if (new SettingPreferences(context).getLanguage().equalsIgnoreCase("hi"))
            lng = "hi-IN";
        else if (new SettingPreferences(context).getLanguage().equalsIgnoreCase("en"))
            lng = "en-US";
        else
            lng = "gu-IN";

        Call<String> call = ApiClient.getClientString(ApiClient.SERVICE_URL).create(ApiInterface.class).sendGPSLocation(loginPreferences.getDriverId(), latLng, Constant.AuthKey, lng);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                boolean IsSucceeded = false;
                try {
                    // A body that is not JSON or lacks IsSucceeded throws, so the flag stays false
                    // and the finally block leaves the track alone.
                    IsSucceeded = response != null && response.body() != null && !response.body().equalsIgnoreCase("") && new JSONObject(response.body()).getBoolean("IsSucceeded");
                    Log.e("onResponse", response.body());
                } catch (Exception e) {
                    e.printStackTrace();

                } finally {
                    // Works on the sent copy. Only the sent points leave the stored track, so points
                    // queued while the request was in flight, or already cleared by another upload's
                    // answer, are kept for the next alarm.
                    if (IsSucceeded) {
                        // Remember the last sent point and drop the sent points from the queued track
                        String kml = settingPreferences.getKMLData();
                        // Example: sending "a,b" while "a,b,c," is stored leaves "c,", and a store
                        // that no longer begins with "a,b," is kept whole.
                        String rest = kml.startsWith(latLng + ",") ? kml.substring(latLng.length() + 1) : kml;
                        String s = "";
                        if (latLng.contains(","))
                            s = latLng.substring(latLng.lastIndexOf(",")).replace(",", "");

                        if (!s.isEmpty()) {
                            settingPreferences.setLastLocationData(s);
                            settingPreferences.setKMLData(rest);
                        } else {
                            // With no comma in the sent track, the whole sent value becomes the
                            // last point.
                            settingPreferences.setLastLocationData(latLng);
                            settingPreferences.setKMLData(rest);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A network failure stores nothing, so the whole track goes again with the next
                // broadcast.
                Log.e("onResponse", "");
            }
        });
    }


}
