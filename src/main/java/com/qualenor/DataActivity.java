/*
 * Lists the collections the driver uploaded today; a row can open its bags, print its challan or
 * share it. onCreate reads the isOurSyncedData extra, prepares the list and calls
 * GetBMWCollectionList, which fetches rows through the shared ServiceCallback. The adapter reports
 * taps back to this activity through OnItemClickListener. Print and share both run
 * GetChallanPrintFileURL and differ only in what is done with the returned address.
 */
package com.qualenor;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.app.adapter.SyncedDataAdapter;
import com.app.collection.SyncedData;
import com.app.helper.Constant;
import com.app.helper.DateUtil;
import com.app.helper.ItemOffsetDecoration;
import com.app.helper.OnItemClickListener;
import com.app.rest.ApiClient;
import com.app.rest.ApiInterface;
import com.ecoliwaste.ep.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Today's uploaded collections of the driver (GetBMWCollectionList_Mobile). A row opens its bags
 * in CollectionDetailActivity; print and share fetch the challan's address first.
 */
public class DataActivity extends BaseActivity implements OnItemClickListener {

    RecyclerView recyclerView;
    TextView text;
    /**
     * The "isOurSyncedData" extra, sent as isDataSubmittedByHCF.
     */
    private boolean isOurSyncedData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data);
        getSupportActionBar().setTitle(getString(R.string.data_title));
        showBackOnToolbar();
        // A missing extra gives false; the value goes into the list request unchanged.
        isOurSyncedData = getIntent().getBooleanExtra("isOurSyncedData", false);
        recyclerView = findViewById(R.id.recycler_view);
        text = findViewById(R.id.text);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.addItemDecoration(new ItemOffsetDecoration(getApplicationContext(), R.dimen.spacing2));
        GetBMWCollectionList();
    }

    private void GetBMWCollectionList() {
        showProgressBar();
        ApiInterface apiInterface = ApiClient.getClientString(ApiClient.SERVICE_URL).create(ApiInterface.class);
        apiInterface.GetBMWCollectionList(loginPreferences.getDriverRegLoginLogsID(), DateUtil.getCurDate(), 0, isOurSyncedData, getLanguageCode()).enqueue(new ServiceCallback() {
            @Override
            protected void onReply(JSONObject object, String message) throws Exception {
                // optJSONArray gives null when Rows is missing or is not an array, and that case
                // is handled below like an empty list.
                JSONArray array = object.optJSONArray("Rows");
                // The anonymous TypeToken subclass keeps the generic List<SyncedData> type, so
                // Gson builds SyncedData elements rather than maps.
                Type listType = new TypeToken<List<SyncedData>>() {
                }.getType();
                List<SyncedData> list = array == null ? null : new Gson().<List<SyncedData>>fromJson(array.toString(), listType);
                // A missing or empty list shows the text view in place of the list.
                if (list == null || list.isEmpty()) {
                    text.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    text.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // The activity is passed both as context and as the click listener, so row
                    // taps arrive at the click methods below.
                    recyclerView.setAdapter(new SyncedDataAdapter(DataActivity.this, list, DataActivity.this));
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // The super call keeps the shared handling (closing the progress bar, the
                // connection-error toast); this override adds the empty-list view.
                super.onFailure(call, t);
                text.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Asks fnGetChallanPrintFileURL for the collection's challan, then opens it (print) or shares
     * its address (share).
     */
    private void GetChallanPrintFileURL(SyncedData item, final boolean isShare) {
        showProgressBar();
        ApiInterface apiInterface = ApiClient.getClientString(ApiClient.SERVICE_URL).create(ApiInterface.class);
        // BMWCollectionID is held as a string and parsed here, so it must hold a whole number.
        apiInterface.GetChallanPrintFileURL(Integer.parseInt(item.BMWCollectionID), loginPreferences.getDriverRegLoginLogsID(), Constant.AuthKey, getLanguageCode()).enqueue(new ServiceCallback() {
            @Override
            protected void onReply(JSONObject object, String message) throws Exception {
                // optBoolean gives false when IsSucceeded is missing, so such a reply counts as a
                // failure and only its message is shown.
                if (!object.optBoolean("IsSucceeded")) {
                    showToast(message);
                    return;
                }
                // getString throws when FileURL is missing; the shared callback catches that, and
                // nothing is opened or shared.
                String fileURL = object.getString("FileURL");
                // true sends the address as plain text through a chooser; false hands it to
                // ACTION_VIEW so another app opens it.
                if (isShare) {
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, fileURL);
                    startActivity(Intent.createChooser(sendIntent, getString(R.string.data_share_chooser)));
                } else
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fileURL)));
            }
        });
    }

    @Override
    public void onEditClick(String color, String weight, String updateID) {

    }

    /**
     * name is the HCF name and collectionID the row's BMWCollectionID.
     */
    @Override
    public void onViewDetailClick(String name, String collectionID) {
        // The HCF name and the collection ID travel as the extras "Name" and "ID".
        Intent intent = new Intent(getApplicationContext(), CollectionDetailActivity.class);
        intent.putExtra("Name", name);
        intent.putExtra("ID", collectionID);
        startActivity(intent);
    }

    @Override
    public void onPrintClick(View view, Object item) {
        // The adapter passes the row as Object, so it is cast back to SyncedData; false selects
        // printing.
        GetChallanPrintFileURL((SyncedData) item, false);
    }

    @Override
    public void onDeleteClick(String updateID) {

    }

    @Override
    public void onShareClick(View view, Object item) {
        // Same lookup as printing, with true selecting the share path.
        GetChallanPrintFileURL((SyncedData) item, true);
    }
}
