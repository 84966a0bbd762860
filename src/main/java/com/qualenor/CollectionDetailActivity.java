/*
 * Shows the detail rows of one collection, chosen by the "ID" extra and titled with the "Name"
 * extra, and lets the user edit a row's weight or delete the row. onCreate sets up the list and
 * starts GetBMWCollectionDetailList, which fetches rows in the current language and either fills
 * the adapter or shows the empty text. Edit and delete taps from the adapter open a dialog, and
 * confirming calls UpdateAll, which posts the change and fetches the list again on success. Both
 * calls are kept in fields so onDestroy can cancel them, and an expired login in either response
 * logs out and reopens LoginActivity.
 */
package com.qualenor;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.app.adapter.CollectionDetailAdapter;
import com.app.collection.CollectionDetail;
import com.app.helper.ItemOffsetDecoration;
import com.app.helper.OnItemClickListener;
import com.app.helper.SettingPreferences;
import com.app.rest.ApiClient;
import com.app.rest.ApiInterface;
import com.ecoliwaste.ep.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class CollectionDetailActivity extends BaseActivity implements OnItemClickListener {
    /**
     * Each field holds the most recent call of its kind; a new request overwrites it, so onDestroy
     * can cancel only the latest one.
     */
    Call<String> callCollectionDetail,callUpdateEdit;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.text)
    TextView text;
    private CollectionDetailAdapter collectionDetailAdapter;
    /**
     * Both values are read from the launching intent in onCreate; CollectionID is sent with every
     * list request.
     */
    public String strName,CollectionID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_detail);
        setSupportActionBar(toolbar);
        showBackOnToolbar();
        strName = getIntent().getStringExtra("Name");
        CollectionID = getIntent().getStringExtra("ID");
        getSupportActionBar().setTitle(strName);

        recyclerView.setHasFixedSize(true);
        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(getApplicationContext(), R.dimen.spacing2);
        recyclerView.addItemDecoration(itemDecoration);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        // The activity is both the context and the click listener, so row actions in the adapter
        // come back to onEditClick and onDeleteClick.
        collectionDetailAdapter = new CollectionDetailAdapter(this, this);
        recyclerView.setAdapter(collectionDetailAdapter);

        GetBMWCollectionDetailList();
    }

    /**
     * Shows progress, picks a culture code, enqueues the request, and updates the screen later in
     * the callback rather than on return.
     */
    private void GetBMWCollectionDetailList() {
        showProgressBar();
        String culture = "";

        // Case-insensitive mapping: "hi" gives hi-IN, "en" gives en-US, and any other stored
        // language, including an empty one, gives gu-IN.
        if (new SettingPreferences(getApplicationContext()).getLanguage().equalsIgnoreCase("hi")) {
            culture = "hi-IN";
        }else if(new SettingPreferences(getApplicationContext()).getLanguage().equalsIgnoreCase("en")){
            culture="en-US";
        }else{
            culture = "gu-IN";
        }

        ApiInterface apiInterface = ApiClient.getClientString("https://api.wastecollect.example/WS/").create(ApiInterface.class);
        callCollectionDetail = apiInterface.GetBMWCollectionDetailList(CollectionID,String.valueOf(loginPreferences.getDriverRegLoginLogsID()),culture);

        callCollectionDetail.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    if (response.body() != null) {
                        Log.e("onResponse", response.body());
                        // Bad JSON or a missing key throws JSONException; the catch below only
                        // prints it, so the screen stays as it was.
                        JSONObject object = new JSONObject(response.body());
                        String Message = object.getString("ResponseMessage");
                        boolean IsLoginExpired = object.getBoolean("IsLoginExpired");

                        if (!IsLoginExpired) {
                            // An empty ResponseMessage means success; a non-empty one is shown as
                            // a toast and the empty text replaces the list.
                            if (Message.equals("") || Message == null) {
                                JSONArray array = object.getJSONArray("Rows");
                                Type listType = new TypeToken<List<CollectionDetail>>() {
                                }.getType();
                                // Gson maps each element of Rows to a CollectionDetail through the
                                // reflected List type.
                                List<CollectionDetail> detailList = new Gson().fromJson(array.toString(), listType);
                                // A null or empty result shows the empty text instead of the list,
                                // so the user sees a message rather than a blank screen.
                                if (detailList == null || detailList.isEmpty()){
                                    text.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                }else {
                                    text.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                    collectionDetailAdapter.updateAll(detailList);

                                }
                            } else {
                                text.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                                showToast(Message);
                            }
                        } else {
                            // Expired login: logs out, resets the HCF version to 0, clears the
                            // vehicle, then opens LoginActivity and finishes this screen.
                            loginPreferences.logout();
                            new SettingPreferences(getApplicationContext()).setHcfVersion(0);
                            new SettingPreferences(getApplicationContext()).clearVehicle();
                            Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                            // With FLAG_ACTIVITY_CLEAR_TOP, an existing LoginActivity in the task
                            // is brought forward and the activities above it are closed.
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                            finish();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finally{
                    // Runs on every path, including a null body and parse errors, so the progress
                    // bar is hidden whatever the response.
                    dismissProgressBar();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A network failure is only logged and the list keeps its current contents; a
                // cancelled call also ends up here.
                Log.e("on Failure", t.toString());
                dismissProgressBar();
            }
        });
    }


    /**
     * Sends one change to the shared UpdateAll endpoint. IsUpdate true sends P1 = id, P2 =
     * colour, P3 = weight to the update table. False sends only P1 to the delete table. On
     * IsSucceeded the list is fetched again; a failure message is shown.
     */
    private void UpdateAll(boolean IsUpdate,String strColor,String Id,String varWeight) {
        showProgressBar();
        String culture = "";

        if (new SettingPreferences(getApplicationContext()).getLanguage().equalsIgnoreCase("hi")) {
            culture = "hi-IN";
        }else if(new SettingPreferences(getApplicationContext()).getLanguage().equalsIgnoreCase("en")){
            culture="en-US";
        }

        // Request body: the login logs id plus TableName, which selects update or delete, and the
        // positional parameters P1 to P3.
        JSONObject object = new JSONObject();
        try {
            object.put("DriverReg_LoginLogsID_Common", this.loginPreferences.getDriverRegLoginLogsID());
            object.put("TableName",IsUpdate? "AUAD_BMWCollectionDetail" : "AUAD_BMWCollectionDetail_Delete");
            object.put("P1",Id);
            if (IsUpdate) {
                object.put("P2",strColor);
                object.put("P3",varWeight);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        ApiInterface apiInterface = ApiClient.getClientString("https://api.wastecollect.example/WS/").create(ApiInterface.class);
        // The whole JSON object is sent as one string to the UpdateAll endpoint.
        callUpdateEdit = apiInterface.UpdateAll(object.toString());

        callUpdateEdit.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    if (response.body() != null) {
                        Log.e("onResponse", response.body());
                        JSONObject object = new JSONObject(response.body());
                        boolean IsLoginExpired = object.getBoolean("IsLoginExpired");
                        boolean IsSucceeded = object.getBoolean("IsSucceeded");
                        String strMessage = object.getString("ResponseMessage");

                        if (!IsLoginExpired) {
                            if (IsSucceeded) {
                                // Success reloads the list from the server rather than editing the
                                // adapter in place.
                                GetBMWCollectionDetailList();
                            } else
                                showToast(strMessage);
                        } else {
                            // Same expired-login handling as in the list request.
                            loginPreferences.logout();
                            new SettingPreferences(getApplicationContext()).setHcfVersion(0);
                            new SettingPreferences(getApplicationContext()).clearVehicle();
                            Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                            finish();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finally{
                    dismissProgressBar();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("on Failure", t.toString());
                dismissProgressBar();
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancelling pending calls stops their callbacks from updating a destroyed activity;
        // Retrofit reports a cancelled call through onFailure.
        if(callCollectionDetail!=null)
        callCollectionDetail.cancel();

        if(callUpdateEdit!=null)
            callUpdateEdit.cancel();

    }

    /**
     * The row's colour and current weight string are passed on to showScanDialog.
     */
    @Override
    public void onEditClick(String color, String weight,final String updateID) {
        // updateID is later sent as P1 of the update request.
        showScanDialog(color,weight,updateID);
    }

    /**
     * No action on this screen.
     */
    @Override
    public void onViewDetailClick(String name, String collectionID) {

    }

    @Override
    public void onPrintClick(View view, Object item) {

    }

    @Override
    public void onDeleteClick(String updateID) {
        // A delete first asks for confirmation; nothing is sent until the user taps yes.
        ShowDeleteAlert(updateID);
    }

    @Override
    public void onShareClick(View view, Object item) {

    }



    /**
     * Confirmation dialog: yes sends the delete for deleteId and closes, no only closes. The
     * colour and weight are passed empty because a delete sends only P1.
     */
    public void ShowDeleteAlert(final String deleteId) {

        final Dialog mDialog = new Dialog(this);
        mDialog.setContentView(R.layout.custom_sure_dialog);
        final TextView mText = mDialog.findViewById(R.id.ttv_text);
        mText.setText(getResources().getString(R.string.delete_msg));
        final TextView mCancelButton = mDialog.findViewById(R.id.btn_no);
        final TextView mOkButton = mDialog.findViewById(R.id.btn_yes);

        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });

        mOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               UpdateAll(false,"",deleteId,"");
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    /**
     * Fills the edit dialog with the row's weight split into kilograms and grams, colours the
     * label for strColor, and validates the fields on Update. For example, "12.050" shows 12 and
     * 050, while "7" has no dot and shows 7 and 00.
     */
    public void showScanDialog(final String strColor, String Weight,final String Id) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.update_data_dialog);
        String strKG = Weight;
        String strGRAM = "00";

        if (Weight.contains(".")) {
            // The dot is swapped for a dash before splitting because split takes a regex, in which
            // "." would match every character.
            String[] strWeight = Weight.replace(".", "-").split("-");
            strKG = strWeight[0];
            strGRAM = strWeight[1];
        }

        final EditText et_weight = dialog.findViewById(R.id.et_weight);
        final EditText et_weight_grm = dialog.findViewById(R.id.et_weight_in_grm);
        final TextView tv_color = dialog.findViewById(R.id.view_);

        et_weight.setText("" + strKG);
        et_weight_grm.setText("" + strGRAM);

        // A colour outside these five cases leaves the label as the layout defines it.
        switch (strColor) {
            case "Blue": {
                tv_color.setBackgroundColor(getResources().getColor(R.color.blue));
                tv_color.setText(R.string.blue);
                tv_color.setTextColor(getResources().getColor(R.color.white));
                break;
            }
            case "Red": {
                tv_color.setBackgroundColor(getResources().getColor(R.color.red));
                tv_color.setText(R.string.red);
                tv_color.setTextColor(getResources().getColor(R.color.white));
                break;
            }
            case "White": {
                tv_color.setBackgroundColor(getResources().getColor(R.color.white));
                tv_color.setText(R.string.white);
                tv_color.setTextColor(getResources().getColor(R.color.primary_text));
                break;
            }
            case "Yellow": {
                tv_color.setBackgroundColor(getResources().getColor(R.color.yellow));
                tv_color.setText(R.string.yellow);
                tv_color.setTextColor(getResources().getColor(R.color.primary_text));
                break;
            }
            case "YellowC": {
                tv_color.setBackgroundColor(getResources().getColor(R.color.gray));
                tv_color.setText(R.string.yellow_c);
                tv_color.setTextColor(getResources().getColor(R.color.primary_text));
                break;
            }
        }


        /** Update Weight */
        Button btn_update = dialog.findViewById(R.id.btn_update);
        // Checks run in order and each failure returns without sending, so the user has to tap
        // Update again.
        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both fields empty is rejected with an error on the kilogram field.
                if (et_weight.getText().toString().equals("")&& et_weight_grm.getText().toString().equals("")) {
                    et_weight.setError(getResources().getString(R.string.enter_waight));
                    return;
                }
                // Catches only the literal "0" in both fields; other zero spellings such as "00"
                // are caught by the sum check further down.
                if (et_weight.getText().toString().equals("0")&& et_weight_grm.getText().toString().equals("0")) {
                    et_weight.setError(getResources().getString(R.string.correct_weight));
                    return;
                }

                // One empty field is filled with 0 and the tap ends there; a second tap then sends
                // the weight.
                if (et_weight.getText().toString().equals("")) {
                    et_weight.setText("0");
                    return;
                }

                if (et_weight_grm.getText().toString().equals("")) {
                    et_weight_grm.setText("0");
                    return;
                }

                // Kilograms above 9999 are refused.
                if (Integer.parseInt(et_weight.getText().toString()) > 9999)
                {
                    et_weight.setError(getResources().getString(R.string.correct_weight));
                    return;
                }

                // Grams must be 0 to 999; they are sent as three digits, so 50 g of 12 kg is
                // "12.050". 0 kg with 0 g, however written, is refused.
                if (Integer.parseInt(et_weight_grm.getText().toString()) > 999 || Integer.parseInt(et_weight_grm.getText().toString()) + Integer.parseInt(et_weight.getText().toString()) == 0)
                {
                    et_weight_grm.setError(getResources().getString(R.string.correct_weight));
                    return;
                }



                // Both fields are non-empty by this point, so these defaults are replaced by the
                // field values below.
                String strKG = "00";
                String strGRAM = "00";
                if (!et_weight.getText().toString().equals("")) {
                    strKG = et_weight.getText().toString();
                }
                if (!et_weight_grm.getText().toString().equals("")) {
                    strGRAM = String.format(Locale.US, "%03d", Integer.parseInt(et_weight_grm.getText().toString()));
                }
                // For example, kilograms "12" and grams "5" give "12.005".
                String varWeight= strKG+"."+strGRAM;
                UpdateAll(true,strColor,Id,varWeight);
                // The dialog closes as soon as the request is enqueued; the result arrives later
                // in UpdateAll's callback.
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
