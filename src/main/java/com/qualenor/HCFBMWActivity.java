/*
 * Lets the driver fetch and weigh the BMW that an HCF recorded for itself. The driver picks the
 * HCF from the local TblInstitute list by typing or by scanning a QR code, and selectHospital
 * keeps it. GetBMWCollectionOfHCF then loads that HCF's pending entry: it stores the HCFEntryID
 * and shows the quantity for each colour with blank weight fields. SubmitBMWCollection sends the
 * weights with the stored ID, so it relies on an earlier fetch for the same HCF. Both requests go
 * through BaseActivity's ServiceCallback, which closes the progress bar and handles an expired
 * login.
 */
package com.qualenor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.app.adapter.CodesArrayAdapter;
import com.app.collection.InstituteInfo;
import com.app.db.DbHelper;
import com.app.helper.DateUtil;
import com.app.helper.SettingPreferences;
import com.app.rest.ApiClient;
import com.app.rest.ApiInterface;
import com.ecoliwaste.ep.R;
import com.google.android.gms.vision.barcode.Barcode;
import com.notbytes.barcode_reader.BarcodeReaderActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * BMW that an HCF entered itself: the driver picks the HCF, gets its pending entry (quantities per
 * colour), enters the weights and submits them.
 */
public class HCFBMWActivity extends BaseActivity {

    /**
     * This request code links onActivityResult to the scanner started by onScanQrButtonClick.
     */
    private static final int BARCODE_READER_ACTIVITY_REQUEST = 1208;

    @BindView(R.id.et_hospital_name)
    AutoCompleteTextView et_hospital_name;
    @BindView(R.id.lay_data)
    LinearLayout lay_data;
    @BindView(R.id.et_yellow_qty)
    TextView et_yellow_qty;
    @BindView(R.id.et_red_qty)
    TextView et_red_qty;
    @BindView(R.id.et_yellow_c_qty)
    TextView et_yellow_c_qty;
    @BindView(R.id.et_blue_qty)
    TextView et_blue_qty;
    @BindView(R.id.et_white_qty)
    TextView et_white_qty;
    @BindView(R.id.et_yellow_weight)
    EditText et_yellow_weight;
    @BindView(R.id.et_red_weight)
    EditText et_red_weight;
    @BindView(R.id.et_yellow_c_weight)
    EditText et_yellow_c_weight;
    @BindView(R.id.et_blue_weight)
    EditText et_blue_weight;
    @BindView(R.id.et_white_weight)
    EditText et_white_weight;
    @BindView(R.id.btn_submit)
    Button btn_submit;

    /**
     * Starts as an empty list, so it stays empty rather than null when the database read below
     * throws.
     */
    private List<InstituteInfo> allHospitalInfos = new ArrayList<>();
    /**
     * Stays null until an HCF is picked; both action buttons refuse to act while it is null.
     */
    private InstituteInfo selectedHospital = null;
    /**
     * The entry returned by GetBMWCollectionOfHCF, sent back with the weights.
     */
    private int hcfEntryID = 0;
    private SettingPreferences settingPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hcfbmw);
        settingPreferences = new SettingPreferences(getApplicationContext());
        getSupportActionBar().setTitle(getString(R.string.hcfbmw_title));
        showBackOnToolbar();
        // The entry form stays hidden until a fetch returns a row.
        lay_data.setVisibility(View.GONE);

        try {
            allHospitalInfos = DbHelper.getAllData("TblInstitute", null, InstituteInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Suggestions appear once two characters have been typed.
        et_hospital_name.setThreshold(2);
        // With no stored HCFs no adapter is set, so typing shows no suggestions and a scan finds
        // no match.
        if (allHospitalInfos != null && !allHospitalInfos.isEmpty())
            et_hospital_name.setAdapter(new CodesArrayAdapter(getApplicationContext(), R.layout.custom_hospital_list, allHospitalInfos));
        et_hospital_name.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast depends on CodesArrayAdapter holding InstituteInfo items.
                selectHospital((InstituteInfo) parent.getItemAtPosition(position));
            }
        });
    }

    /**
     * Keeps the picked HCF and shows it as "Name (Code)", with the Hindi name for any language
     * other than English when there is one. A new HCF hides the previous entry.
     */
    private void selectHospital(InstituteInfo info) {
        selectedHospital = info;
        lay_data.setVisibility(View.GONE);
        // Example: with language "hi" and InstituteNameInHindi set, the field shows "HindiName
        // (Code)"; with "en", or a null or empty Hindi name, it shows "InstituteName (Code)".
        if (settingPreferences.getLanguage().equals("en") || info.InstituteNameInHindi == null || info.InstituteNameInHindi.equals(""))
            et_hospital_name.setText(info.InstituteName + " (" + info.InstituteCode + ")");
        else
            et_hospital_name.setText(info.InstituteNameInHindi + " (" + info.InstituteCode + ")");
        et_hospital_name.dismissDropDown();
    }

    @OnClick({R.id.btn_get_bmw, R.id.btn_submit})
    public void onclickEvent(View view) {
        switch (view.getId()) {
            case R.id.btn_get_bmw:
                // Both buttons check the selection first, because both requests read
                // selectedHospital.InstituteID.
                if (selectedHospital == null) {
                    showToast(getString(R.string.error_hospital));
                    return;
                }
                hideSoftKeyboard();
                GetBMWCollectionOfHCF();
                break;
            case R.id.btn_submit:
                if (selectedHospital == null) {
                    showToast(getString(R.string.error_hospital));
                    return;
                }
                hideSoftKeyboard();
                SubmitBMWCollection();
                break;
        }
    }

    @OnClick(R.id.btn_scan_qr)
    public void onScanQrButtonClick(View view) {
        Intent launchIntent = BarcodeReaderActivity.getLaunchIntent(this, true, false);
        startActivityForResult(launchIntent, BARCODE_READER_ACTIVITY_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results for other request codes are left to the superclass call above.
        if (requestCode != BARCODE_READER_ACTIVITY_REQUEST)
            return;
        // A cancelled scan or a result with no data shows a toast and leaves the current selection
        // as it is.
        if (resultCode != RESULT_OK || intent == null) {
            Toast.makeText(this, "error in  scanning", Toast.LENGTH_SHORT).show();
            return;
        }
        Barcode barcode = intent.getParcelableExtra(BarcodeReaderActivity.KEY_CAPTURED_BARCODE);
        String str = barcode.rawValue;
        // As on Home: an "H...QR" code selects the HCF whose Search text contains it; an unknown
        // code is left as text with no selection.
        if (str != null && str.startsWith("H") && str.endsWith("QR")) {
            InstituteInfo found = null;
            // The loop does not stop at the first match, so when several HCFs' Search text
            // contains the code, the last one wins.
            for (InstituteInfo info : allHospitalInfos) {
                if (info.Search != null && info.Search.contains(str))
                    found = info;
            }
            if (found != null)
                selectHospital(found);
            else {
                // An unmatched code clears any earlier pick and hides the form, so the buttons
                // refuse to act until a real HCF is chosen; the code stays in the field for the
                // driver to see.
                selectedHospital = null;
                lay_data.setVisibility(View.GONE);
                et_hospital_name.setText("" + str);
                et_hospital_name.requestFocus();
            }
        }
    }

    /**
     * Asks the server for the picked HCF's pending entry and shows its quantities with empty
     * weight fields; with no entry the server's message (or a plain one) is shown.
     */
    private void GetBMWCollectionOfHCF() {
        showProgressBar();
        ApiInterface apiInterface = ApiClient.getClientString(ApiClient.SERVICE_URL).create(ApiInterface.class);
        // InstituteID is stored as text and parsed to an int for this request, while the submit
        // request passes it as text.
        apiInterface.GetBMWCollectionOfHCF(loginPreferences.getDriverRegLoginLogsID(), Integer.parseInt(selectedHospital.InstituteID), getLanguageCode()).enqueue(new ServiceCallback() {
            @Override
            protected void onReply(JSONObject object, String message) throws Exception {
                JSONArray rows = object.optJSONArray("Rows");
                // A missing or empty Rows array means the HCF has no pending entry.
                if (rows == null || rows.length() == 0) {
                    lay_data.setVisibility(View.GONE);
                    showToast(message.equals("") ? getString(R.string.hcfbmw_no_entry) : message);
                    return;
                }
                // Only the first row is used; any further rows are ignored.
                JSONObject row = rows.getJSONObject(0);
                // getInt throws when HCFEntryID is missing; the shared callback catches the
                // exception and the form keeps its previous state.
                hcfEntryID = row.getInt("HCFEntryID");
                et_yellow_qty.setText(row.optString("Yellow_Qty"));
                et_red_qty.setText(row.optString("Red_Qty"));
                et_yellow_c_qty.setText(row.optString("YellowC_Qty"));
                et_blue_qty.setText(row.optString("Blue_Qty"));
                et_white_qty.setText(row.optString("White_Qty"));
                // The weights are cleared so that values typed for an earlier entry are not sent
                // with this one.
                et_yellow_weight.setText("");
                et_red_weight.setText("");
                et_yellow_c_weight.setText("");
                et_blue_weight.setText("");
                et_white_weight.setText("");
                lay_data.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Sends the entered weights (kg, an empty field as "0") for the entry and shows the reply.
     */
    private void SubmitBMWCollection() {
        JSONObject object = new JSONObject();
        try {
            object.put("DriverRegLoginLogsID", loginPreferences.getDriverRegLoginLogsID());
            // hcfEntryID is sent as it stands: 0 before any fetch, otherwise the ID from the most
            // recent fetch.
            object.put("HCFEntryID", hcfEntryID);
            // EntryDate joins the current date and time with a space, in DateUtil's formats.
            object.put("EntryDate", DateUtil.getCurDate() + " " + DateUtil.getCurTime());
            // Example: an empty yellow field with "2.5" in the red field sends "0" and "2.5", both
            // as strings.
            object.put("Yellow_Weight", weightOf(et_yellow_weight));
            object.put("Red_Weight", weightOf(et_red_weight));
            object.put("YellowC_Weight", weightOf(et_yellow_c_weight));
            object.put("Blue_Weight", weightOf(et_blue_weight));
            object.put("White_Weight", weightOf(et_white_weight));
        } catch (Exception e) {
            e.printStackTrace();
        }

        showProgressBar();
        // The button is disabled while the request runs so it cannot be sent twice; onDone turns
        // it back on after any reply or failure.
        btn_submit.setEnabled(false);
        ApiInterface apiInterface = ApiClient.getClientString(ApiClient.SERVICE_URL).create(ApiInterface.class);
        // The body is the JSON text built above; the login ID and the HCF ID are also passed as
        // separate arguments.
        apiInterface.SubmitBMWCollectionOfHCF_ByDriver(object.toString(), loginPreferences.getDriverRegLoginLogsID(), selectedHospital.InstituteID, getLanguageCode()).enqueue(new ServiceCallback() {
            @Override
            protected void onReply(JSONObject object, String message) throws Exception {
                // The message is shown whether or not the submit succeeded.
                showToast(message);
                // A submitted entry is done, so its form is hidden.
                if (object.optBoolean("IsSucceeded"))
                    lay_data.setVisibility(View.GONE);
            }

            @Override
            protected void onDone() {
                btn_submit.setEnabled(true);
            }
        });
    }

    /**
     * The text is trimmed, so a field holding only spaces also becomes "0"; it is not checked to
     * be a number.
     */
    private String weightOf(EditText editText) {
        String weight = editText.getText().toString().trim();
        return weight.equals("") ? "0" : weight;
    }
}
