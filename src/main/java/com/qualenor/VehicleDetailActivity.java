/*
 * Lists the vehicles held in LoginPreferences and records the one the driver taps as today's
 * vehicle. A tap goes online through SetVehicleMaster, which saves only after the server answers
 * IsSucceeded, or offline straight to saveVehicle after storing the vehicle's master ID. Both
 * paths end in saveVehicle, which writes the vehicle number and today's date to SettingPreferences
 * and closes the screen. onBackPressed reads those same two preferences, so for Type 0 the screen
 * stays open until saveVehicle has run today.
 */
package com.qualenor;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.app.adapter.VehicleAdapter;
import com.app.collection.Vehicle;
import com.app.helper.Constant;
import com.app.helper.DateUtil;
import com.app.helper.ItemOffsetDecoration;
import com.app.helper.LoginPreferences;
import com.app.helper.RecyclerItemClickSupport;
import com.app.helper.SettingPreferences;
import com.app.helper.ValidationManager;
import com.app.rest.ApiClient;
import com.app.rest.ApiInterface;
import com.ecoliwaste.ep.R;

import java.util.List;

import org.json.JSONObject;

/**
 * Today's vehicle. Type 0 (forced from Home) can't be left without a vehicle for today; Type 1
 * (from the drawer) can. Online the choice is sent with fnSetVehicleMaster; offline it is kept
 * as the offline vehicle, which the upload screens send first.
 */
public class VehicleDetailActivity extends BaseActivity implements RecyclerItemClickSupport.OnItemClickListener<Vehicle> {

    RecyclerView recyclerView;
    TextView text;
    private int type;
    private SettingPreferences settingPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_detail);
        settingPreferences = new SettingPreferences(getApplicationContext());
        // A missing extra reads as 0, so a start without "Type" gets the strict back-button rule.
        type = getIntent().getIntExtra("Type", 0);
        getSupportActionBar().setTitle(getString(R.string.vehicle_title));
        showBackOnToolbar();
        recyclerView = findViewById(R.id.recycler_view);
        text = findViewById(R.id.text);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.addItemDecoration(new ItemOffsetDecoration(getApplicationContext(), R.dimen.spacing2));

        List<Vehicle> vehicles = new LoginPreferences(getApplicationContext()).getVehicleL();
        // A null or empty list shows the text view instead of the list, and no adapter is set.
        if (vehicles == null || vehicles.isEmpty()) {
            text.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            text.setVisibility(View.GONE);
            recyclerView.setAdapter(new VehicleAdapter(vehicles, this));
        }
    }

    @Override
    public void onItemClicked(RecyclerView recyclerView, int position, View v, Vehicle item) {
        if (ValidationManager.isInternetConnected(getApplicationContext()))
            SetVehicleMaster(item);
        else {
            // Offline, only the master ID is kept for the later upload screens; the number and
            // date are still saved locally so the back check passes.
            settingPreferences.setOflineVehicle(item.VehicleMasterID);
            saveVehicle(item);
        }
    }

    private void saveVehicle(Vehicle item) {
        settingPreferences.setVehicle(item.VehicleNo);
        // This date is what onBackPressed compares with today, so a vehicle saved yesterday blocks
        // leaving a Type 0 screen again.
        settingPreferences.setDateForVehicleSet(DateUtil.getCurDate());
        finish();
    }

    private void SetVehicleMaster(final Vehicle item) {
        showProgressBar();
        ApiInterface apiInterface = ApiClient.getClientString(ApiClient.SERVICE_URL).create(ApiInterface.class);
        apiInterface.SetVehicleMaster(loginPreferences.getDriverRegLoginLogsID(), item.VehicleMasterID, Constant.AuthKey, getLanguageCode()).enqueue(new ServiceCallback() {
            @Override
            protected void onReply(JSONObject object, String message) throws Exception {
                // A non-empty message is shown whether or not the call succeeded.
                if (!message.equals(""))
                    showToast(message);
                // On a refusal nothing is saved and the screen stays open, so the driver can pick
                // again.
                if (object.getBoolean("IsSucceeded"))
                    saveVehicle(item);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Type 0 stays until a vehicle is set for today, the same rule Home uses to open it.
        if (type == 0 && (settingPreferences.getVehicle().equals("") || !DateUtil.getCurDate().equals(settingPreferences.getDateForVehicleSet()))) {
            showToast(getString(R.string.vehicle_select_first));
            // Returning without super keeps the activity on screen.
            return;
        }
        super.onBackPressed();
    }
}
