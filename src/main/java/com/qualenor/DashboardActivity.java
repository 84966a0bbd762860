/*
 * Shows the logged-in driver's totals for the current date. onCreate looks up five text views and
 * then calls GetDriverDashboard, which sends the login log ID, today's date and the culture code.
 * The shared ServiceCallback fills each view from the reply, or ends the session when
 * IsLoginExpired is set. That callback also closes the progress bar opened before the request, on
 * success and on failure.
 */
package com.qualenor;

import android.os.Bundle;
import android.widget.TextView;

import com.app.helper.AppUtil;
import com.app.helper.DateUtil;
import com.app.rest.ApiClient;
import com.app.rest.ApiInterface;
import com.ecoliwaste.ep.R;

import org.json.JSONObject;

/**
 * The driver's totals for today from GetDriverDashboard.
 */
public class DashboardActivity extends BaseActivity {

    TextView tv_total_collection, tv_total_bags, tv_total_weight, tv_no_bmw, tv_hcf_closed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        getSupportActionBar().setTitle(getString(R.string.dashboard_title));
        getSupportActionBar().setSubtitle(AppUtil.getCurrentDate());
        showBackOnToolbar();
        tv_total_collection = findViewById(R.id.tv_total_collection);
        tv_total_bags = findViewById(R.id.tv_total_bags);
        tv_total_weight = findViewById(R.id.tv_total_weight);
        tv_no_bmw = findViewById(R.id.tv_no_bmw);
        tv_hcf_closed = findViewById(R.id.tv_hcf_closed);
        // The request starts only after all five views are looked up, because onReply writes to
        // each of them.
        GetDriverDashboard();
    }

    private void GetDriverDashboard() {
        showProgressBar();
        ApiInterface apiInterface = ApiClient.getClientString(ApiClient.SERVICE_URL).create(ApiInterface.class);
        apiInterface.GetDriverDashboard(loginPreferences.getDriverRegLoginLogsID(), DateUtil.getCurDate(), getLanguageCode()).enqueue(new ServiceCallback() {
            @Override
            protected void onReply(JSONObject object, String message) throws Exception {
                // message comes from optString, so a reply with no ResponseMessage gives an empty
                // string and no toast.
                if (!message.equals(""))
                    showToast(message);
                // Each count falls back to a zero string when its key is absent; the weight falls
                // back to "0.000", keeping three decimals.
                tv_total_collection.setText(getString(R.string.dashboard_total_collection, object.optString("TotalCollection", "0")));
                tv_total_bags.setText(getString(R.string.dashboard_total_bags, object.optString("TotalBags", "0")));
                tv_total_weight.setText(getString(R.string.dashboard_total_weight, object.optString("TotalWeight", "0.000")));
                tv_no_bmw.setText(getString(R.string.dashboard_no_bmw, object.optString("NoBMW", "0")));
                tv_hcf_closed.setText(getString(R.string.dashboard_hcf_closed, object.optString("HCFClosed", "0")));
            }
        });
    }
}
