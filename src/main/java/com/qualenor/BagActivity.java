/*
 * Records the waste bags collected at one institute, keeps each bag in a local database under a
 * collection group, and uploads the group to a web service. onCreate reads the institute, driver
 * location and ids from the launching intent. onPostCreate then finds or makes the group id, which
 * every later query and insert uses through collectionId. Tapping a colour card opens a dialog
 * that checks a barcode or a quantity and a weight, then saves a detail row and refreshes the list
 * and total. Complete and Back can pass through a signature screen (request code 1), whose result
 * leads to an optional vehicle update, the upload, and a result intent back to the caller.
 */
package com.qualenor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.app.adapter.CollectionAdapter;
import com.app.collection.CollectionDetailInfo;
import com.app.collection.InstituteInfo;
import com.app.collection.TblInsCollection;
import com.app.collection.UploadedInstituteDataInfo;
import com.app.db.DbHelper;
import com.app.helper.AlertDialogUtil;
import com.app.helper.AppUtil;
import com.app.helper.Constant;
import com.app.helper.DateUtil;
import com.app.helper.ItemOffsetDecoration;
import com.app.helper.RecyclerItemClickSupport;
import com.app.helper.SettingPreferences;
import com.app.helper.ValidationManager;
import com.app.rest.ApiClient;
import com.app.rest.ApiInterface;
import com.ecoliwaste.ep.R;
import com.google.android.gms.vision.barcode.Barcode;
import com.notbytes.barcode_reader.BarcodeReaderActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Also receives row taps from the list adapter through onItemClicked, which is the only way a
 * saved bag can be deleted from this screen.
 */
public class BagActivity extends BaseActivity implements RecyclerItemClickSupport.OnItemClickListener<CollectionDetailInfo> {

    /**
     * Request code for the barcode scanner, so onActivityResult can tell its result apart from the
     * signature screen, which uses request code 1.
     */
    private static final int BARCODE_READER_ACTIVITY_REQUEST = 1208;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.on_complete)
    TextView on_complete;
    @BindView(R.id.tv_total_bag_weight)
    TextView tv_total_bag_weight;
    private CollectionAdapter collectionAdapter;
    /**
     * Institute passed in as the HOSPITAL extra; its InstituteID, BarcodeStatus and names drive
     * the title, the barcode checks and the record kept after a successful upload.
     */
    private InstituteInfo hospitalInfo;
    /**
     * Within this class it is only passed to DbHelper.getGroupId when no CollectionID extra was
     * given.
     */
    public String BMWCollectionID;
    /**
     * Can be null; latitude and longitude are then sent as empty strings, both when the group is
     * looked up and in the upload parameters.
     */
    private Location driverLoc;
    private SettingPreferences settingPreferences;
    /**
     * Id of the TblInsCollection row for this visit; 0 means no CollectionID extra was passed, and
     * onPostCreate then asks DbHelper.getGroupId for one. Detail rows are saved and queried with
     * this value as groupId.
     */
    private int collectionId = 0;
    /**
     * Card id kept across the scanner round trip, because the dialog closes when the scanner
     * starts and must reopen for the same colour.
     */
    public int selectedViewID = -1;
    /**
     * Set by showScanDialog from the chosen card (yellow 1, red 2, white 3, blue 4, yellow_c 5)
     * and compared with the sixth barcode character on save.
     */
    int ColorCode = 0;
    /**
     * Barcode-or-quantity mode, kept on the activity so the next dialog opens in the mode last
     * picked with the yes radio button.
     */
    public boolean isWithBarcode = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bag);
        // The extras are read before the title is set because the title comes from the institute.
        hospitalInfo = (InstituteInfo) getIntent().getSerializableExtra("HOSPITAL");
        driverLoc = getIntent().getParcelableExtra("DRIVER_LOCATION");
        BMWCollectionID = getIntent().getStringExtra("BMWCollectionID");
        collectionId = getIntent().getIntExtra("CollectionID", 0);
        settingPreferences = new SettingPreferences(getApplicationContext());
        // Any language other than "en" uses InstituteNameInHindi, falling back to InstituteName
        // when that is null or empty.
        if(settingPreferences.getLanguage().equals("en"))
            getSupportActionBar().setTitle(hospitalInfo.InstituteName);
        else
            getSupportActionBar().setTitle(hospitalInfo.InstituteNameInHindi!=null && !hospitalInfo.InstituteNameInHindi.equals("")?hospitalInfo.InstituteNameInHindi:hospitalInfo.InstituteName);
        getSupportActionBar().setSubtitle(AppUtil.getCurrentDate());
        showBackOnToolbar();
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        RecyclerView.ItemDecoration headersDecor = new ItemOffsetDecoration(getApplicationContext(), R.dimen.spacing);
        recyclerView.addItemDecoration(headersDecor);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The adapter is created here, after onCreate, and setListView calls updateAll on it, so
        // the list cannot be loaded before this point.
        collectionAdapter = new CollectionAdapter(getApplicationContext(), this);
        recyclerView.setAdapter(collectionAdapter);
        String curDate = DateUtil.getCurDate();
        String curTime = DateUtil.getCurTime();
        int challanNo = loginPreferences.getChallanNumber();
        // Only when no CollectionID extra was given is a group id fetched, using the driver id,
        // device number, institute, current date and time, location, BMWCollectionID and challan
        // number; the returned id becomes collectionId for the rest of the screen.
        if (collectionId == 0)
            collectionId = DbHelper.getGroupId(getBaseContext(), "" + loginPreferences.getDriverId(), "" + loginPreferences.getDeviceSrNo(), hospitalInfo.InstituteID, curDate, curTime, (driverLoc == null ? "" : "" + driverLoc.getLatitude()), (driverLoc == null ? "" : "" + driverLoc.getLongitude()), BMWCollectionID, 0, challanNo);
        setListView();
    }

    @OnClick({R.id.card_view_red, R.id.card_view_white, R.id.card_view_yellow, R.id.card_view_blue, R.id.card_view_yellow_c})
    public void OnPickColorEvent(View view) {
        // The card id is stored before the dialog opens so that a scan result can reopen the
        // dialog for the same card.
        selectedViewID = view.getId();
        showScanDialog(view.getId(), "");
    }

    /**
     * Writes one detail row to the local database only; nothing is sent to the server here. The
     * colour is stored as the name from getColorName and the weight as the kilogram string built
     * by the dialog. A return of -1 from saveCollectionDetail skips the toast and the refresh.
     */
    public void UploadBMWCollection(String barcode, int cardId, String Weight) {
        if (DbHelper.saveCollectionDetail(collectionId, barcode, getColorName(cardId), Weight) != -1) {
            showToast(getString(R.string.data_saved));
            setListView();
        }
    }

    @OnClick(R.id.on_complete)
    public void onClickEvent(View v) {
        // The button is disabled first so repeated taps cannot start a second upload; the paths
        // that stop early or fail on the network enable it again.
        on_complete.setEnabled(false);
        try {
            // Reads the group row and then its detail rows; a group with no bags stops here with a
            // toast and nothing is uploaded.
            List<TblInsCollection> listGroup = DbHelper.getAllData("TblInsCollection", "where id =" + collectionId, TblInsCollection.class);
            List<CollectionDetailInfo> CollectionInfoList = DbHelper.getAllData("TblCollectionDetail",
                    "where groupId = " + listGroup.get(0).id, CollectionDetailInfo.class);

            if (CollectionInfoList == null || CollectionInfoList.isEmpty() || CollectionInfoList.size() == 0) {
                showToast(getString(R.string.nothing_for_upload));
                on_complete.setEnabled(true);
                return;
            }

            // With the signature setting on, the upload waits for the signature screen's result in
            // onActivityResult; with it off, the upload starts now.
            if (settingPreferences.getIsSignatureEnable()) {
                Intent intent = new Intent(getApplicationContext(), UploadSignatureActivity.class);
                intent.putExtra("collectionId", collectionId);
                startActivityForResult(intent, 1);
            } else {
                // When online, a stored offline vehicle id above 0 is sent first, and
                // SetVehicleMaster runs uploadBMWCollection only after the server accepts it. When
                // offline, uploadBMWCollection itself returns to the caller with IsPrint set.
                if (ValidationManager.isInternetConnected(getApplicationContext())) {
                    SettingPreferences settingPreferences = new SettingPreferences(getApplicationContext());
                    int VehicleID = settingPreferences.getOflineVehicle();
                    if (VehicleID > 0)
                        SetVehicleMaster(VehicleID);
                    else
                        uploadBMWCollection();
                } else {
                    uploadBMWCollection();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Sends the vehicle id stored while offline together with the driver's login log id. The
     * language setting maps "hi" to hi-IN, "en" to en-US and anything else to gu-IN, the same
     * mapping SyncBMWCollection uses.
     */
    private void SetVehicleMaster(int VehicleID) {
        final String Language = new SettingPreferences(getApplicationContext()).getLanguage().equalsIgnoreCase("hi") ? "hi-IN" : (new SettingPreferences(getApplicationContext()).getLanguage().equalsIgnoreCase("en")) ? "en-US" : "gu-IN";

        // The finally block below also dismisses the progress bar, so every response path closes
        // it.
        showProgressBar();
        ApiInterface apiInterface = ApiClient.getClientString("https://api.example/WS/").create(ApiInterface.class);
        Call<String> call = apiInterface.SetVehicleMaster(String.valueOf(loginPreferences.getDriverRegLoginLogsID()), VehicleID, Constant.AuthKey, Language);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    // A null body, which Retrofit gives for a non-success HTTP status, just
                    // enables Complete again with no message shown.
                    if (response.body() != null) {
                        // getBoolean and getString throw when a key is missing, which sends
                        // control to the catch block, and that block enables Complete.
                        JSONObject jsonObject = new JSONObject(response.body());
                        boolean IsSucceeded = jsonObject.getBoolean("IsSucceeded");
                        String ResponseMessage = jsonObject.getString("ResponseMessage");
                        // The offline vehicle is reset to 0 only after the server confirms it, so
                        // a failed call leaves it stored, Complete is enabled again and the vehicle
                        // is sent again on the next attempt.
                        if (IsSucceeded) {
                            dismissProgressBar();
                            SettingPreferences settingPreferences = new SettingPreferences(getApplicationContext());
                            settingPreferences.setOflineVehicle(0);
                            uploadBMWCollection();
                        } else
                            on_complete.setEnabled(true);
                    } else
                        on_complete.setEnabled(true);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    dismissProgressBar();
                    on_complete.setEnabled(true);
                } finally {
                    dismissProgressBar();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // On a network failure nothing is uploaded, and Complete can be tapped again to
                // retry the whole sequence.
                Log.e("on Failure", t.toString());
                dismissProgressBar();
                on_complete.setEnabled(true);
            }
        });
    }

    /**
     * Reloads every detail row of the current group into the adapter and adds up their weight
     * strings. It runs after each save and each delete, so the list and total always follow the
     * database.
     */
    private void setListView() {
        try {
            final List<CollectionDetailInfo> listDetail = DbHelper.getAllData("TblCollectionDetail", "where groupId=" + collectionId, CollectionDetailInfo.class);
            collectionAdapter.updateAll(listDetail);
            if (listDetail != null && !listDetail.isEmpty()) {
                double TotalWeight = 0;
                DecimalFormat decimalFormat = new DecimalFormat("#0.000");
                for (CollectionDetailInfo obj : listDetail) {
                    // Example: rows with weights "1.5" and "0.25" give 1.75, shown as "1.750" by
                    // the #0.000 pattern. A weight that does not parse throws, and the catch
                    // leaves the total view unchanged.
                    TotalWeight = TotalWeight + Double.parseDouble(obj.weight);
                }
                tv_total_bag_weight.setText(getResources().getString(R.string.total_weight) + " " + decimalFormat.format(TotalWeight));
                tv_total_bag_weight.setVisibility(View.VISIBLE);
            } else {
                // A null or empty list hides the total line.
                tv_total_bag_weight.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void launchBarCodeActivity() {
        // The scanned barcode comes back through onActivityResult under
        // BARCODE_READER_ACTIVITY_REQUEST.
        Intent launchIntent = BarcodeReaderActivity.getLaunchIntent(this, true, false);
        startActivityForResult(launchIntent, BARCODE_READER_ACTIVITY_REQUEST);
    }

    /**
     * Builds a new dialog each time for one colour card, prefilled with barcode, which is empty
     * for a card tap and holds the scanned value after a scan. Save checks the input, then passes
     * a barcode, or "Q" plus a quantity, and a kilogram string to UploadBMWCollection.
     */
    public void  showScanDialog(final int cardId, final String barcode) {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog);
        ImageView scan = dialog.findViewById(R.id.scan_barcode);
        final EditText et_barcode = dialog.findViewById(R.id.et_barcode);
        final EditText et_weight = dialog.findViewById(R.id.et_weight);
        final EditText et_weight_grm = dialog.findViewById(R.id.et_weight_in_grm);
        TextView view_ = dialog.findViewById(R.id.view_);
        final EditText qty = dialog.findViewById(R.id.et_qty);
        final RelativeLayout layBarcode = dialog.findViewById(R.id.lay_barcode);
        LinearLayout layoutOnlyNumber = dialog.findViewById(R.id.lay_without_barcode);
        final RadioButton radioButtonYes = dialog.findViewById(R.id.rb_yes);
        final RadioButton radioButtonNo = dialog.findViewById(R.id.rb_no);

        // Only the yes button is watched; the listener fires on both check and uncheck, so b is
        // false when yes is unchecked and quantity mode is shown.
        radioButtonYes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                isWithBarcode = b;
                if (isWithBarcode) {
                    qty.setVisibility(View.GONE);
                    layBarcode.setVisibility(View.VISIBLE);
                } else {
                    layBarcode.setVisibility(View.GONE);
                    qty.setVisibility(View.VISIBLE);
                }
            }
        });
        // The choice between barcode and quantity is offered only for BarcodeStatus "1" or "3";
        // a null status offers none.
        if ("1".equals(hospitalInfo.BarcodeStatus) || "3".equals(hospitalInfo.BarcodeStatus)) {
            // The radio row appears only for BarcodeStatus "1" or "3"; otherwise it is hidden and
            // the dialog stays in the mode held by isWithBarcode.
            layoutOnlyNumber.setVisibility(View.VISIBLE);
        } else
            layoutOnlyNumber.setVisibility(View.GONE);

        // Restores the last mode. The visibility is also set here because setChecked does not fire
        // the listener when the button state is already the same.
        if (isWithBarcode) {
            qty.setVisibility(View.GONE);
            layBarcode.setVisibility(View.VISIBLE);
            radioButtonYes.setChecked(true);
            radioButtonNo.setChecked(false);
        } else {
            layBarcode.setVisibility(View.GONE);
            qty.setVisibility(View.VISIBLE);
            radioButtonYes.setChecked(false);
            radioButtonNo.setChecked(true);
        }

        // The card fixes the header colour, its text and ColorCode; an id not listed here leaves
        // ColorCode at its previous value.
        switch (cardId) {
            case R.id.card_view_yellow:
                view_.setBackgroundColor(getResources().getColor(R.color.yellow));
                view_.setText(R.string.yellow);
                view_.setTextColor(getResources().getColor(R.color.primary_text));
                ColorCode = 1;
                break;
            case R.id.card_view_red:
                view_.setBackgroundColor(getResources().getColor(R.color.red));
                view_.setText(R.string.red);
                view_.setTextColor(getResources().getColor(R.color.white));
                ColorCode = 2;
                break;
            case R.id.card_view_white:
                view_.setBackgroundColor(getResources().getColor(R.color.white));
                view_.setText(R.string.white);
                view_.setTextColor(getResources().getColor(R.color.primary_text));
                ColorCode = 3;
                break;
            case R.id.card_view_blue:
                view_.setBackgroundColor(getResources().getColor(R.color.blue));
                view_.setText(R.string.blue);
                view_.setTextColor(getResources().getColor(R.color.white));
                ColorCode = 4;
                break;
            case R.id.card_view_yellow_c:
                view_.setBackgroundColor(getResources().getColor(R.color.gray));
                view_.setText(R.string.yellow_c);
                view_.setTextColor(getResources().getColor(R.color.primary_text));
                ColorCode = 5;
                break;
        }

        et_barcode.setText(barcode);
        // The watcher only logs the weight text at each stage and does not change it.
        et_weight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.e("beforeTextChanged", s.toString());
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e("onTextChanged", s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.e("afterTextChanged", s.toString());
            }
        });

        final Button btn_save = dialog.findViewById(R.id.btn_save);
        // Scanning closes this dialog; onActivityResult opens a fresh one with the scanned code
        // for the card stored in selectedViewID.
        scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchBarCodeActivity();
                dialog.dismiss();
            }
        });

        btn_save.setEnabled(true);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Save is disabled at once and enabled again on each rejected input, so one valid
                // entry cannot be saved twice before the dialog closes.
                btn_save.setEnabled(false);
                if (radioButtonNo.isChecked()) {
                    // Quantity mode needs a value other than "" and "0" that is at most 99; for
                    // example "150" is refused and "12" passes.
                    if (qty.getText().toString().equals("") || qty.getText().toString().equals("0")) {
                        qty.setError(getResources().getString(R.string.plz_enter_qty));
                        btn_save.setEnabled(true);
                        return;
                    } else if (Integer.parseInt(qty.getText().toString()) > 99) {
                        qty.setError(getResources().getString(R.string.plz_enter_valid_qty));
                        btn_save.setEnabled(true);
                        return;
                    }
                } else {
                    // Barcode mode needs text. The format, institute and colour checks run only
                    // when BarcodeStatus is null, the text "null" in any case, or "1".
                    if (et_barcode.getText().toString().equals("")) {
                        et_barcode.setError(getResources().getString(R.string.enter_barcode));
                        btn_save.setEnabled(true);
                        return;
                    } else {
                        if (hospitalInfo.BarcodeStatus == null || hospitalInfo.BarcodeStatus.toLowerCase().equals("null") || hospitalInfo.BarcodeStatus.toLowerCase().equals("1")) {
                            // A checked barcode must be 10 to 14 characters long and start with six
                            // digits, because the next steps read numbers at fixed positions.
                            if (et_barcode.getText().toString().length() < 10 || et_barcode.getText().toString().length() > 14 || !et_barcode.getText().toString().substring(0, 6).matches("[0-9]+")) {
                                et_barcode.setError("Invalid barcode, please rescan");
                                btn_save.setEnabled(true);
                                return;
                            } else {
                                // The first five characters must equal the institute id as
                                // numbers, so leading zeros do not matter. Example: "0012320001"
                                // gives 123 and passes for InstituteID "123", and its sixth
                                // character 2 then matches only the red card.
                                int InstituteId = Integer.parseInt(et_barcode.getText().toString().substring(0, 5));
                                if (InstituteId != Integer.parseInt(hospitalInfo.InstituteID)) {
                                    et_barcode.setError("Invalid barcode for selected institute!");
                                    et_barcode.requestFocus();
                                    btn_save.setEnabled(true);
                                    return;
                                }
                                int ColorID = Integer.parseInt(et_barcode.getText().toString().substring(5, 6));
                                // A sixth digit of 0 skips the colour check, so such a barcode is
                                // accepted on any card.
                                if (ColorID != 0) {
                                    if (ColorID != ColorCode) {
                                        et_barcode.setError("Invalid barcode for selected Color!");
                                        et_barcode.requestFocus();
                                        btn_save.setEnabled(true);
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }

                // At least one weight field must be filled, and both fields being "0" or empty is
                // refused as a zero weight. An empty kilogram field counts as 0.
                if (et_weight.getText().toString().equals("") && et_weight_grm.getText().toString().equals("")) {
                    et_weight.setError(getResources().getString(R.string.enter_waight));
                    btn_save.setEnabled(true);
                    return;
                } else if (et_weight.getText().toString().matches("0?") && et_weight_grm.getText().toString().trim().matches("0?")) {
                    et_weight.setError(getResources().getString(R.string.correct_weight));
                    btn_save.setEnabled(true);
                    return;
                } else if (et_weight.getText().toString().equals("")) {
                    // Filling the empty kilogram field with "0" lets the parseInt calls below run
                    // on it.
                    et_weight.setText("0");
                }

                // A gram field that is empty after trimming becomes "0", for the same reason.
                if (et_weight_grm.getText().toString().trim().equals(""))
                    et_weight_grm.setText("0");

                // Kilograms above 2500 and grams above 999 are each refused on their own before
                // they are combined.
                if (Integer.parseInt(et_weight.getText().toString()) > 2500) {
                    et_weight.setError(getResources().getString(R.string.correct_weight));
                    btn_save.setEnabled(true);
                    return;
                }

                if (Integer.parseInt(et_weight_grm.getText().toString()) > 999) {
                    et_weight_grm.setError(getResources().getString(R.string.correct_weight));
                    btn_save.setEnabled(true);
                    return;
                }

                // Example: 12 kg and 250 g give 12 + 250 / 1000 = 12.25, saved as the string
                // "12.25"; 5 g alone gives 0.005.
                double Gram = Double.parseDouble(et_weight_grm.getText().toString());
                double Kg = Integer.parseInt(et_weight.getText().toString());

                double totalWeightInKg = Kg + (Gram / 1000);

                // 2500 kg plus any grams above 0 goes past 2500 here, so the combined limit is
                // exactly 2500.0; for example 2500 kg and 1 g gives 2500.001 and is refused.
                if (totalWeightInKg > 2500) {
                    et_weight.setError(getResources().getString(R.string.correct_weight));
                    btn_save.setEnabled(true);
                    return;
                }

                String Weight = String.valueOf(totalWeightInKg);
                // The dialog closes before the save, so the refreshed list is visible as soon as
                // UploadBMWCollection finishes.
                dialog.dismiss();

                // In quantity mode the stored barcode is "Q" followed by the quantity, for example
                // "Q12".
                UploadBMWCollection(radioButtonNo.isChecked() ? "Q" + qty.getText().toString() : et_barcode.getText().toString(), cardId, Weight);
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        try {
            final List<TblInsCollection> listGroup = DbHelper.getAllData("TblInsCollection", "where id =" + collectionId, TblInsCollection.class);
            List<CollectionDetailInfo> CollectionInfoList = DbHelper.getAllData("TblCollectionDetail", "where groupId = " + listGroup.get(0).id, CollectionDetailInfo.class);
            if (CollectionInfoList == null || CollectionInfoList.isEmpty() || CollectionInfoList.size() == 0)
                super.onBackPressed();
            else if (listGroup.get(0).FilePath != null && !listGroup.get(0).FilePath.equals("")) {
                super.onBackPressed();
            } else {
                if (settingPreferences.getIsSignatureEnable()) {
                    Intent intent = new Intent(getApplicationContext(), UploadSignatureActivity.class);
                    intent.putExtra("collectionId", collectionId);
                    intent.putExtra("ONBACK", true);
                    startActivityForResult(intent, 1);
                } else {
                    super.onBackPressed();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static String removeZero(String strWithZeros) {
        // Removes leading '0' characters only. Example: "000450" finds the first non-zero at index
        // 3 and returns "450", while "0000" keeps startPos at length 4 and returns "".
        int startPos = strWithZeros.length();
        for (int i = 0; i < strWithZeros.length(); i++) {
            char ch = strWithZeros.charAt(i);
            if (ch != '0') {
                startPos = i;
                break;
            }
        }
        StringBuffer strWithoutZero = new StringBuffer(strWithZeros);
        strWithoutZero.replace(0, startPos, "");
        return strWithoutZero.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A scan result reopens the dialog for the card stored in selectedViewID; a null or empty
        // raw value leaves no dialog open.
        if (requestCode == BARCODE_READER_ACTIVITY_REQUEST && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Barcode barcode = data.getParcelableExtra(BarcodeReaderActivity.KEY_CAPTURED_BARCODE);
                String Scaned_barcode = barcode.rawValue;
                if (Scaned_barcode != null && !Scaned_barcode.equals("")) {
                    showScanDialog(selectedViewID, Scaned_barcode);
                }
            }
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // Request code 1 is the signature screen. ONBACK true means it was opened from
            // onBackPressed, so the screen closes without uploading.
            boolean IsOnBack = data.getBooleanExtra("ONBACK", false);
            if (IsOnBack)
                finish();
            else {
                // A signed Complete takes the same path as onClickEvent when signatures are off:
                // vehicle update first if one is stored, then the upload.
                if (ValidationManager.isInternetConnected(getApplicationContext())) {
                    SettingPreferences settingPreferences = new SettingPreferences(getApplicationContext());
                    int VehicleID = settingPreferences.getOflineVehicle();
                    if (VehicleID > 0)
                        SetVehicleMaster(VehicleID);
                    else
                        uploadBMWCollection();
                } else {
                    uploadBMWCollection();
                }
            }
        } else if (requestCode == 1) {
            // A signature screen left without a signature gives Complete back.
            on_complete.setEnabled(true);
        }

    }

    @Override
    public void onItemClicked(RecyclerView recyclerView, int position, View v, final CollectionDetailInfo collectionDetailInfo) {
        // Any tap on a row asks whether to delete that row.
        ShowDeleteAlert(collectionDetailInfo.id);
    }

    /**
     * Yes deletes the detail row with this id and reloads the list and total; the group row stays
     * in place, and No only closes the dialog.
     */
    public void ShowDeleteAlert(final int id) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.custom_sure_dialog);
        TextView text = dialog.findViewById(R.id.ttv_text);
        text.setText(getResources().getString(R.string.delete_msg));
        TextView btnNo = dialog.findViewById(R.id.btn_no);
        TextView btnYes = dialog.findViewById(R.id.btn_yes);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DbHelper.deleteRecord("TblCollectionDetail", "where id=" + id);
                setListView();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void uploadBMWCollection() {
        try {
            // When offline it returns to the caller with IsPrint true and IsUploaded false; the
            // rows stay in the local database, since nothing here deletes them.
            if (!ValidationManager.isInternetConnected(getApplicationContext())) {
                finishCurActivity(true, false, false);
                on_complete.setEnabled(true);
                return;
            }
            final List<TblInsCollection> listGroup = DbHelper.getAllData("TblInsCollection", "where id =" + collectionId, TblInsCollection.class);
            if (listGroup.isEmpty()) {
                List<CollectionDetailInfo> CollectionInfoList = DbHelper.getAllData("TblCollectionDetail", "where groupId = " + listGroup.get(0).id, CollectionDetailInfo.class);
                if (CollectionInfoList == null || CollectionInfoList.isEmpty()) {
                    showToast(getString(R.string.nothing_for_upload));
                    on_complete.setEnabled(true);
                    return;
                }
            }
            String curDate = DateUtil.getCurDate();
            String curTime = DateUtil.getCurTime();
            // The header values come from the first group row and the current time; EntryDate is
            // the date and time joined by a space.
            HashMap<String, Object>
                    requestParamMap = new HashMap<>();
            requestParamMap.put("Latitude", driverLoc == null ? "" : "" + driverLoc.getLatitude());
            requestParamMap.put("Longitude", driverLoc == null ? "" : "" + driverLoc.getLongitude());
            requestParamMap.put("DriverRegLoginLogsID", loginPreferences.getDriverRegLoginLogsID());
            requestParamMap.put("InstituteID", String.valueOf(listGroup.get(0).insId));
            requestParamMap.put("EntryDate", curDate + " " + curTime);
            requestParamMap.put("CollectionStatus", String.valueOf(listGroup.get(0).CollectionStatus));
            requestParamMap.put("ChallanNo", "" + listGroup.get(0).ChallanNo);

            JSONObject paramObject = new JSONObject(requestParamMap);
            List<CollectionDetailInfo> CollectionInfoList = DbHelper.getAllData("TblCollectionDetail", "where groupId = " + listGroup.get(0).id, CollectionDetailInfo.class);
            if (CollectionInfoList != null && !CollectionInfoList.isEmpty()) {
                int count = 0;
                String dataList = "";
                // entries are joined with '~', fields within an entry with ','
                for (CollectionDetailInfo obj : CollectionInfoList) {
                    // The count check puts '~' before every entry except the first. Example: Red
                    // 1.5 with barcode 0012320001, then Yellow 0.25 with Q3, gives
                    // "Red,1.5,0012320001~Yellow,0.25,Q3".
                    if (count > 0 && count < CollectionInfoList.size())
                        dataList += "~";
                    count++;
                    dataList += obj.color + "," + obj.weight + "," + obj.barCode;
                }
                // A null FilePath is sent as an empty string, and the group row id is passed so a
                // failure message can be saved against that row.
                SyncBMWCollection(paramObject.toString(), listGroup.get(0).FilePath != null ? listGroup.get(0).FilePath : "", dataList, listGroup.get(0).id);

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Posts the header JSON, the file path and the joined bag string with the auth key and
     * language. When offline it only enables Complete again.
     */
    public void SyncBMWCollection(final String parameter, final String FilePath, final String dataList, final int id) {

        if (!ValidationManager.isInternetConnected(getApplicationContext())) {
            on_complete.setEnabled(true);
            return;
        }
        // Same language mapping as SetVehicleMaster: "hi" to hi-IN, "en" to en-US, anything else
        // to gu-IN.
        final String Language = new SettingPreferences(getApplicationContext()).getLanguage().equalsIgnoreCase("hi") ? "hi-IN" : (new SettingPreferences(getApplicationContext()).getLanguage().equalsIgnoreCase("en")) ? "en-US" : "gu-IN";

        showProgressBar();
        ApiInterface apiInterface = ApiClient.getClientString("https://api.example/WS/").create(ApiInterface.class);
        Call<String> call = apiInterface.SyncBMWCollection(parameter, FilePath, dataList, Constant.AuthKey, Language);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    if (response.body() != null) {
                        String RecivedData = response.body();
                        Log.e("onResponse", RecivedData);
                        JSONObject jsonObject = new JSONObject(RecivedData);
                        // IsLoginExpired is read before IsSucceeded; an expired login returns to
                        // the caller with IsLoginExpired true and with printing off.
                        boolean isLoginExpired = jsonObject.getBoolean("IsLoginExpired");
                        if (!isLoginExpired) {
                            boolean IsSucceeded = jsonObject.getBoolean("IsSucceeded");

                            // On success the institute and today's date are added to the uploaded
                            // list kept in preferences, which starts as a new list when none is
                            // stored. The screen then returns with IsPrint and IsUploaded true.
                            if (IsSucceeded) {
                                showToast(jsonObject.getString("ResponseMessage"));
                                List<UploadedInstituteDataInfo> uploadedInstituteDataInfo = settingPreferences.getUploadedInstituteDataInfo();
                                if (uploadedInstituteDataInfo == null)
                                    uploadedInstituteDataInfo = new ArrayList<UploadedInstituteDataInfo>();
                                UploadedInstituteDataInfo obj = new UploadedInstituteDataInfo();
                                obj.InstituteID = hospitalInfo.InstituteID;
                                obj.Date = DateUtil.getCurDate();
                                uploadedInstituteDataInfo.add(obj);
                                settingPreferences.setUploadedInstituteDataInfo(uploadedInstituteDataInfo);
                                finishCurActivity(true, false, true);
                            } else {
                                // The server message is shown and saved on the group row; the
                                // screen stays open so the driver can try again.
                                AlertDialogUtil.showErrorDialog(BagActivity.this, jsonObject.getString("ResponseMessage"));
                                DbHelper.updateResponseMessage("TblInsCollection", "id=" + id, jsonObject.getString("ResponseMessage"));
                            }
                        } else {
                            showToast(jsonObject.getString("ResponseMessage"));
                            finishCurActivity(false, true, false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    on_complete.setEnabled(true);
                } finally {
                    // Runs after every response outcome, so the progress bar closes and Complete
                    // is enabled even when the activity is already finishing.
                    dismissProgressBar();
                    on_complete.setEnabled(true);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A transport failure shows a generic message; nothing is saved against the group
                // row.
                dismissProgressBar();
                on_complete.setEnabled(true);
                Log.e("on Failure", t.toString());
                showToast(getResources().getString(R.string.technical_prblm));
            }
        });

    }

    /**
     * Returns RESULT_OK with flags telling the caller whether to print, log out or treat the group
     * as uploaded. It also returns collectionId and the institute's toString text under INS_INFO.
     */
    private void finishCurActivity(boolean IsPrint, boolean isLogout, boolean IsUploaded) {
        Intent intent = new Intent();
        intent.putExtra("IsLoginExpired", isLogout);
        intent.putExtra("IsPrint", IsPrint);
        intent.putExtra("IsUploaded", IsUploaded);
        intent.putExtra("COLLECTION_ID", collectionId);
        intent.putExtra("INS_INFO", hospitalInfo.toString());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Gives the colour name that UploadBMWCollection stores for a bag; a card id not listed here
     * gives null.
     */
    private String getColorName(int cardId) {
        switch (cardId) {
            case R.id.card_view_yellow:
                return "Yellow";
            case R.id.card_view_red:
                return "Red";
            case R.id.card_view_white:
                return "White";
            case R.id.card_view_blue:
                return "Blue";
            case R.id.card_view_yellow_c:
                return "YellowC";
        }
        return null;
    }
}
