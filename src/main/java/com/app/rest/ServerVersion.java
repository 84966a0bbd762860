/*
 * Refreshes the cached institute list and tells the app what it holds. Each intent triggers
 * getHCFListVersion, which fetches the server's list version for the driver. A version that
 * differs from the stored one leads to GetHospitalList, which replaces the TblInstitute rows,
 * stores the new version and then fetches the vehicle list into LoginPreferences. Each path
 * through the version check and the list reload ends in processResponse, which posts the
 * TblInstitute rows on the default EventBus. The requests are enqueued, so onHandleIntent returns
 * before any answer arrives, and results come back through the Retrofit callbacks.
 */
package com.app.rest;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.app.collection.InstituteInfo;
import com.app.collection.Vehicle;
import com.app.db.DbHelper;
import com.app.helper.Constant;
import com.app.helper.LoginPreferences;
import com.app.helper.SettingPreferences;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ServerVersion extends IntentService {

    /**
     * Created in onHandleIntent. Every request and callback reads driver ids or stores login state
     * through it, so it must be set before getHCFListVersion runs.
     */
    private LoginPreferences loginPreferences;
    /** The server's list version, stored once its list has been reloaded. */
    private int serverVersion;
    public ServerVersion() {
        super("ServerVersion");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        loginPreferences = new LoginPreferences(getApplicationContext());

        // The Sync extra does not change the flow. Every intent starts with the version check.
        getHCFListVersion();
    }

    /**
     * Fetches the institute list only when TblInstitute is empty, and otherwise posts the stored
     * rows. A database error also falls back to posting.
     */
    private void makeHttpRequest(final Action action, String[] values) {
        try {
            List<InstituteInfo> list = DbHelper.getAllData("TblInstitute", null, InstituteInfo.class);
            if (list.isEmpty()) GetHospitalList(action);
            else   processResponse(action);
        } catch (Exception e) {
            e.printStackTrace();
            processResponse(action);
        }
    }
    /**
     * Posts the whole TblInstitute table as one List event, whatever the server answered. A
     * database error is logged and nothing is posted.
     */
    private void processResponse(Action action) {
        try {
            List<InstituteInfo> aInstituteInfo = DbHelper.getAllData("TblInstitute", null, InstituteInfo.class);
            EventBus.getDefault().post(aInstituteInfo);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void GetHospitalList(final Action action) {
        String lg;
        if (new SettingPreferences(getApplicationContext()).getLanguage().equalsIgnoreCase("hi")) lg = "hi-IN";
        else if (new SettingPreferences(getApplicationContext()).getLanguage().equalsIgnoreCase("en")) lg = "en-US";
        else lg = "gu-IN";

        // Sends the login-log id as text with the auth key, unlike the version check, which uses
        // the numeric driver id.
        Call<String> call = ApiClient.getClientString(ApiClient.SERVICE_URL).create(ApiInterface.class).getListOfHCF(String.valueOf(loginPreferences.getDriverRegLoginLogsID()), Constant.AuthKey,lg);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    // The table is cleared only once the new rows are parsed. A malformed or expired
                    // response, or an HTTP error, keeps the stored list, which is then posted.
                    JSONObject jsonRootObject = new JSONObject(response.body());
                    // getBoolean and getString throw on a missing key, which lands in the catch
                    // and keeps the stored list.
                    boolean IsLoginExpired = jsonRootObject.getBoolean("IsLoginExpired");
                    String ResponseMessage = jsonRootObject.getString("ResponseMessage");
                    // The expiry flag and message are saved before branching, so they are stored
                    // for both outcomes.
                    new LoginPreferences(getApplicationContext()).setIsLoginExpired(IsLoginExpired);
                    new LoginPreferences(getApplicationContext()).setResponseMessage(ResponseMessage);
                    if (!IsLoginExpired) {
                        JSONArray jsonArray = jsonRootObject.getJSONArray("Rows");
                        Type collectionType = new TypeToken<List<InstituteInfo>>() {
                        }.getType();
                        List<InstituteInfo> aInstituteDetails = new Gson().fromJson(jsonArray.toString(), collectionType);
                        DbHelper.deleteRecord("TblInstitute", null);
                        DbHelper.insertDataListObject("TblInstitute", aInstituteDetails, null);
                        // Example: with stored version 3, a check returning 4 reaches here. The
                        // old rows are replaced and 4 is stored, so the next check that returns 4
                        // posts the cache without reloading.
                        new SettingPreferences(getApplicationContext()).setHcfVersion(serverVersion);
                        // The vehicle list is refreshed only after a successful institute reload,
                        // so it changes only when the list version does. Its answer does not delay
                        // the post in finally.
                        GetVehicleMasterList();
                        loginPreferences.setIsLoginExpired(IsLoginExpired);

                    } else {
                        Toast.makeText(ServerVersion.this, "" + ResponseMessage, Toast.LENGTH_SHORT).show();
                        loginPreferences.setIsLoginExpired(IsLoginExpired);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    // Runs after success, an expired login and any parse error alike, so
                    // subscribers get the table's current rows whichever way the answer went.
                    processResponse(action);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("on Failure", t.toString());
                // A network failure leaves both the table and the stored version as they were, so
                // the next intent retries the reload.
                processResponse(action);
            }
        });
    }

    private void GetVehicleMasterList() {
        String lg;
        if (new SettingPreferences(getApplicationContext()).getLanguage().equalsIgnoreCase("hi")) lg = "hi-IN";
        else if (new SettingPreferences(getApplicationContext()).getLanguage().equalsIgnoreCase("en")) lg = "en-US";
        else lg = "gu-IN";

        Call<String> call = ApiClient.getClientString(ApiClient.SERVICE_URL).create(ApiInterface.class).GetVehicleMasterList(String.valueOf(loginPreferences.getDriverRegLoginLogsID()),lg);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    // A null body, as on an HTTP error, returns without touching the stored
                    // vehicles.
                    if (response.body() == null) return;
                    JSONObject jsonRootObject = new JSONObject(response.body());
                    boolean IsLoginExpired = jsonRootObject.getBoolean("IsLoginExpired");
                    String ResponseMessage = jsonRootObject.getString("ResponseMessage");
                    if (!IsLoginExpired) {
                        JSONArray jsonArray = jsonRootObject.getJSONArray("Rows");
                        Type collectionType = new TypeToken<List<Vehicle>>() {
                        }.getType();
                        List<Vehicle> aVehicleDetails = new Gson().fromJson(jsonArray.toString(), collectionType);
                        // Replaces the stored vehicle list with the parsed rows.
                        loginPreferences.setVehicleL(aVehicleDetails);
                         loginPreferences.setIsLoginExpired(IsLoginExpired);

                    } else {
                        loginPreferences.setIsLoginExpired(IsLoginExpired);
                        Toast.makeText(ServerVersion.this, "" + ResponseMessage, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("on Failure", t.toString());
            }
        });

    }

    private void getHCFListVersion() {
        // Sends the numeric driver id, and the answer must be JSON holding an integer Version.
        Call<String> call = ApiClient.getClientString(ApiClient.SERVICE_URL).create(ApiInterface.class).getHCFListVersion(loginPreferences.getDriverId());



        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    // A null body posts the cached list, as onFailure does.
                    if (response.body() == null) {
                        processResponse(Action.GET_HOSPITAL);
                        return;
                    }
                    JSONObject jsonRootObject = new JSONObject(response.body());
                    // A missing or non-integer Version throws, and the catch posts the cached
                    // list.
                    int Version = jsonRootObject.getInt("Version");
                    // Reload the institute list only when the server version changed. The new
                    // version is stored only once the reload has stored its list, so a failed
                    // reload is tried again next time.
                    serverVersion = Version;
                    if (Version != new SettingPreferences(getApplicationContext()).getHcfVersion()) GetHospitalList(Action.GET_HOSPITAL);
                    else processResponse(Action.GET_HOSPITAL);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    processResponse(Action.GET_HOSPITAL);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("on Failure", t.toString());
                 processResponse(Action.GET_HOSPITAL);

            }
        });


    }

}
