/*
 * Signs a driver in and then opens HomeActivity. It validates connectivity and the mobile and
 * password fields, then posts the credentials with device details to the login service. It stores
 * the returned driver profile and fetches the vehicle list before moving on. The two requests are
 * chained inside callbacks, so the vehicle request runs only after a successful login and uses the
 * login log id saved just before. The stored language selects the locale tag sent with both calls.
 */
package com.qualenor;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.app.appupdate.IntentServiceForUpdate;
import com.app.collection.Vehicle;
import com.app.db.DbHelper;
import com.app.helper.AppUtil;
import com.app.helper.Constant;
import com.app.helper.SettingPreferences;
import com.app.helper.ValidationManager;
import com.app.rest.ApiClient;
import com.app.rest.ApiInterface;
import com.ecoliwaste.ep.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scottyab.showhidepasswordedittext.ShowHidePasswordEditText;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends BaseActivity {

  @BindView(R.id.input_username)
  EditText et_mobile;
  @BindView(R.id.et_password)
  ShowHidePasswordEditText et_password;
  @BindView(R.id.tv_error)
  TextView tv_error;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_login);
    getSupportActionBar().setTitle(getString(R.string.login));
    // The update service starts every time this screen is created, whatever the outcome of the
    // login.
    startService(new Intent(getApplicationContext(), IntentServiceForUpdate.class));
  }

  @OnClick(R.id.btn_login)
  public void onLoginEvent(View view) {
    // Checks run in order and stop at the first failure, so at most one problem is reported per
    // tap.
    if (!ValidationManager.isInternetConnected(getApplicationContext())) {
      Toast.makeText(getApplicationContext(), R.string.connection_error, Toast.LENGTH_LONG).show();
      return;
    }
    if (et_mobile.getText().toString().trim().equals("")) {
      et_mobile.setError(getResources().getString(R.string.enter_your_mobile_no));
      return;
    }
    if (et_password.getText().toString().trim().equals("")) {
      et_password.setError(getResources().getString(R.string.enter_password));
      return;
    }
    // The length is taken on the raw text, so spaces count: " abc " has 5 characters and passes
    // this check even though it trims to 3.
    if (et_password.getText().length() < 5) {
      et_password.setError(getResources().getString(R.string.enter_digit_password));
      return;
    }

    // Clears the server message from an earlier failed attempt before the new request.
    tv_error.setText("");
    performLoginAction();
  }

  private void performLoginAction() {
    String DeviceInfo = AppUtil.getDeviceInfo(getApplicationContext());
    String DeviceId = AppUtil.getDeviceID(getApplicationContext());
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("MobileNo", et_mobile.getText().toString());
      jsonObject.put("Password", et_password.getText().toString());
      jsonObject.put("DeviceId", DeviceId);
      jsonObject.put("DeviceInfo", DeviceInfo);
      // IsHCF is always sent as false from this screen; the response's own IsHCF value is what
      // gets stored.
      jsonObject.put("IsHCF", false);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    final String lang = new SettingPreferences(getApplicationContext()).getLanguage();
    // Maps the stored language to a locale tag: hi gives hi-IN, en gives en-US, and any other
    // value gives gu-IN.
    String url_lang;
    if (lang.equalsIgnoreCase("hi")) {
      url_lang = "hi-IN";
    } else {
      if (lang.equalsIgnoreCase("en"))
        url_lang = "en-US";
      else
        url_lang = "gu-IN";
    }

    // The progress bar shown here is dismissed in both callbacks; on a response it is dismissed in
    // finally, so parse errors clear it too.
    showProgressBar();
    ApiInterface apiService =
        ApiClient.getClientString("https://service.example/WS/").create(ApiInterface.class);
    final Call<String> call = apiService.login(jsonObject.toString(), Constant.AuthKey, url_lang);
    call.enqueue(new Callback<String>() {
      @Override
      public void onResponse(Call<String> call, Response<String> response) {
        try {
          // A null body, as Retrofit returns for a non-success status, skips all handling, so only
          // the progress bar is dismissed and no message appears.
          if (response.body() != null) {
            // The body carries the login session id, so only the status code is logged
            Log.e("onResponse", String.valueOf(response.code()));
            JSONObject jsonObject = new JSONObject(response.body());
            // When IsLoggedIn is false, this ResponseMessage is shown in tv_error and the user
            // stays on this screen.
            String msg = jsonObject.getString("ResponseMessage");
            if (jsonObject.getBoolean("IsLoggedIn")) {
              // A different driver on this device wipes local tables, the uploaded list and the
              // stored HCF list version first, so one driver's data never shows under another and
              // the wiped HCF list is downloaded again.
              if(loginPreferences.getDriverId() != jsonObject.getInt("DriverRegID")) {
                DbHelper.clearAllTable();
                new SettingPreferences(getApplicationContext()).setUploadedInstituteDataInfo(null);
                new SettingPreferences(getApplicationContext()).setHcfVersion(0);
              }
              // GetVehicleMasterList reads DriverRegLoginLogsID right after these assignments, so
              // the values must be stored before that call.
              loginPreferences.setDriverId(jsonObject.getInt("DriverRegID"));
              loginPreferences.setDriverName(jsonObject.getString("FullName"));
              loginPreferences.setIsHCF(jsonObject.getBoolean("IsHCF"));
              loginPreferences.setDriverRegLoginLogsID(jsonObject.getString("DriverRegLoginLogsID"));
              loginPreferences.setSAASCompanyMasterID(jsonObject.getString("SAASCompanyMasterID"));
              loginPreferences.setChallanNumber(jsonObject.getInt("DeviceAutoIncrementNo"));
              loginPreferences.setDeviceSrNo(jsonObject.getInt("DeviceSrNo"));
              GetVehicleMasterList();
            } else
              tv_error.setText("" + msg);
          }
        } catch (Exception e) {
          e.printStackTrace();
        } finally {
          dismissProgressBar();
        }

      }

      @Override
      public void onFailure(Call<String> call, Throwable t) {
        // Log error here since request failed
        Log.e("on Failure", t.toString());
        dismissProgressBar();
        showToast(getString(R.string.connection_error));
      }
    });

  }

  /**
   * Fetches the vehicle list and stores it in loginPreferences. The next screen opens in every
   * outcome except an expired login: a null body, a parse error or a network failure all still
   * move on, while IsLoginExpired set to true only shows the message and keeps the user here.
   */
  private void GetVehicleMasterList(){
    final String lang = new SettingPreferences(getApplicationContext()).getLanguage();
    String currentLanguage;
    if (lang.equalsIgnoreCase("hi"))
      currentLanguage = "hi-IN";
    else if (lang.equalsIgnoreCase("en"))
      currentLanguage = "en-US";
    else
      currentLanguage = "gu-IN";

    ApiInterface apiService =
        ApiClient.getClientString("https://service.example/WS/").create(ApiInterface.class);
    // Uses the DriverRegLoginLogsID saved from the login response just before this request.
    final Call<String> call = apiService.GetVehicleMasterList(String.valueOf(loginPreferences.getDriverRegLoginLogsID()), currentLanguage);
    call.enqueue(new Callback<String>() {
      @Override
      public void onResponse(Call<String> call, Response<String> response) {
        try {
          if (response.body() != null) {
            JSONObject jsonObject = new JSONObject(response.body());
            boolean isLoginExpired = jsonObject.getBoolean("IsLoginExpired");
            String msg = jsonObject.getString("ResponseMessage");
            if (!isLoginExpired) {
              JSONArray jsonArray = jsonObject.getJSONArray("Rows");
              // The TypeToken keeps the generic List<Vehicle> type, so Gson builds Vehicle objects
              // rather than maps.
              Type type = new TypeToken<List<Vehicle>>() {
              }.getType();
              List<Vehicle> vehicleMasters = new Gson().fromJson(jsonArray.toString(), type);
              loginPreferences.setVehicleL(vehicleMasters);
              pushNextActivity();
            } else
              Toast.makeText(LoginActivity.this, ""+msg, Toast.LENGTH_SHORT).show();
          } else
            pushNextActivity();
        } catch (Exception e) {
          e.printStackTrace();
          pushNextActivity();
        }
      }

      @Override
      public void onFailure(Call<String> call, Throwable t) {
        // Log error here since request failed
        Log.e("on Failure", t.toString());
        pushNextActivity();
      }
    });
  }

  /**
   * finish removes the login screen after HomeActivity starts, so Back from home does not return
   * here.
   */
  public void pushNextActivity() {
    startActivity(new Intent(getApplicationContext(), HomeActivity.class));
    finish();
  }
}
