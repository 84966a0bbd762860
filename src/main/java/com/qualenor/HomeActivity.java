/*
 * Runs the driver's main screen for collecting waste from health-care facilities. It keeps GPS
 * tracking running while its switch is on, and fills a hospital picker from institute lists
 * delivered over EventBus. It lists the locally stored collection rows grouped by date. A
 * collection is started from a picked hospital, or marked as "no BMW" (status 1) or "HCF closed"
 * (status 2). Each of these first waits for a location fix, writes a row through DbHelper and may
 * collect a signature or photo. It then posts the row to the web service through
 * SyncBMWCollection. Shared fields carry the state between these asynchronous steps:
 * selectedHospital, driverCurLoc, Constant.rowID, isLast and isNoBMWHCFClose.
 */
package com.qualenor;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.app.adapter.CodesArrayAdapter;
import com.app.adapter.HomeListAdapter;
import com.app.collection.CollectionDetailInfo;
import com.app.collection.InsCollectionInfo;
import com.app.collection.InstituteInfo;
import com.app.collection.TblInsCollection;
import com.app.collection.UploadedInstituteDataInfo;
import com.app.db.DbHelper;
import com.app.helper.AlertDialogUtil;
import com.app.helper.AppUtil;
import com.app.helper.Constant;
import com.app.helper.DateUtil;
import com.app.helper.RecyclerItemClickSupport;
import com.app.helper.SettingPreferences;
import com.app.helper.Util;
import com.app.helper.ValidationManager;
import com.app.location_new.CurrentLocationListener;
import com.app.location_new.CurrentLocationReceiver;
import com.app.location_new.LocationTracker;
import com.app.receiver.BootReceiver;
import com.app.rest.ApiClient;
import com.app.rest.ApiInterface;
import com.app.rest.ServerVersion;
import com.ecoliwaste.ep.R;
import com.google.android.gms.vision.barcode.Barcode;
import com.notbytes.barcode_reader.BarcodeReaderActivity;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Also receives the drawer's menu clicks and the clicks on list rows, whose InsCollectionInfo data
 * drives onItemClicked.
 */
public class HomeActivity extends BaseActivity
        implements NavigationView.OnNavigationItemSelectedListener, RecyclerItemClickSupport.OnItemClickListener<InsCollectionInfo> {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.et_hospital_name)
    AutoCompleteTextView et_hospital_name;

    /**
     * Request codes passed to startActivityForResult; onActivityResult tells the returning screens
     * apart only by these values, so each must stay distinct.
     */
    private final int REQ_CODE_SPEECH_INPUT = 100;
    /**
     * Set only when onEvent delivers a list, so it stays null until the first institute list
     * arrives. The list-picker and QR results search it to find the matching institute.
     */
    private List<InstituteInfo> allHospitalInfos = null;
    /**
     * Null means no hospital is chosen. The scan, close and no-BMW buttons refuse to proceed while
     * it is null, and clearing the text field also resets it.
     */
    private InstituteInfo selectedHospital = null;
    private static final int REQUEST_CODE_BAG = 8723;
    private static final int REQUEST_CODE_LIST = 4371;
    /**
     * Set to "0" just before a bag scan starts and passed on to DbHelper.getGroupId when a status
     * row is saved. It is "" if no scan has happened in this activity.
     */
    private String BMWCollectionID = "";
    /**
     * Request code for the camera intent used when an image is required on HCF close; the photo
     * comes back in onActivityResult.
     */
    private static final int CAPTURE_IMAGE = 12344;
    @BindView(R.id.btn_scan_qr)
    ImageButton btn_scan_qr;
    @BindView(R.id.btn_hcf_close)
    Button btn_hcf_close;
    @BindView(R.id.btn_no_bmw)
    Button btn_no_bmw;
    @BindView(R.id.btn_upload)
    Button btn_upload;
    @BindView(R.id._switch)
    SwitchCompat switchCompat;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    /**
     * Holds language, vehicle, image and signature flags for this screen. Several methods instead
     * build a fresh SettingPreferences for one read or write.
     */
    private SettingPreferences settingPreferences;

    //GPS Locatoin
    private LocationTracker locationTracker;
    /**
     * Passed to LocationTracker.setInterval when the tracker is built in onPostCreate.
     */
    private int LOC_UPDATE_INTERVAL = 30000;

    /**
     * True from the moment the close or no-BMW button is pressed until that flow ends or fails.
     * While true, onRestart skips rebuilding the list, so returning from the signature or camera
     * screen does not refresh it mid-flow.
     */
    boolean isNoBMWHCFClose = false;

    /**
     * Request code for UploadSignatureActivity, started only for status "1" when signatures are
     * enabled.
     */
    private static final int SIGNATURE_REQUEST = 123;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets up the drawer, header and list layout, then forces the vehicle screen when needed.
        // Menu items are also shown or hidden by company ID.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        settingPreferences = new SettingPreferences(getApplicationContext());
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle links the drawer to the toolbar's hamburger icon. syncState sets the icon to
        // match the drawer's current open or closed state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        View headerView = navigationView.getHeaderView(0);

        Menu navigationMenu = navigationView.getMenu();

        TextView tvName = headerView.findViewById(R.id.user_name);
        // The header view is taken from the navigation view, because the driver name lives in the
        // drawer header rather than in the activity layout.
        tvName.setText(loginPreferences.getDriverName());
        LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(llm);

        TextView version = navigationView.findViewById(R.id.tv_version);
        version.setText("Version : " + AppUtil.getVersion(getApplicationContext()));

        String curDate = DateUtil.getCurDate();
        // Forces the vehicle screen whenever no vehicle is stored, or when the stored vehicle was
        // set on a day other than today. A vehicle chosen yesterday therefore has to be picked
        // again each morning. Type 0 here differs from the Type 1 sent when the driver opens the
        // same screen from the drawer.
        if (settingPreferences.getVehicle().equals("") || !curDate.equals(settingPreferences.getDateForVehicleSet())) {
            startActivity(new Intent(getApplicationContext(), VehicleDetailActivity.class).putExtra("Type", 0));
        }

        // For this company ID, HCF images and signatures are switched on in preferences and the
        // app-settings item is hidden. Every other company keeps app settings but loses the routed
        // and unrouted list items instead.
        if (loginPreferences.getSAASCompanyMasterID().equals("12")) {
            settingPreferences.isHCFImage(true);
            settingPreferences.isSignatureEnable(true);
            navigationMenu.findItem(R.id.nav_app_setting).setVisible(false);
        } else {
            navigationMenu.findItem(R.id.nav_hcf_route_list).setVisible(false);
            navigationMenu.findItem(R.id.nav_hcf_unroute_list).setVisible(false);
        }
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Suggestions appear only after two characters have been typed.
        et_hospital_name.setThreshold(2);

        // The touch handling applies only when the login is not an HCF login. In that case the
        // keyboard is hidden on every touch.
        et_hospital_name.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!loginPreferences.getIsHCF()) {
                    hideSoftKeyboard();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // Index 2 of getCompoundDrawables is the right-hand drawable. A release
                        // whose raw X falls within that drawable's width from the view's right
                        // edge clears the text and the selection. For example, with a right edge
                        // of 1000 and a 60-pixel icon, touches at 940 or beyond clear the field.
                        if (event.getRawX() >= (et_hospital_name.getRight() - et_hospital_name.getCompoundDrawables()[2].getBounds().width())) {
                            et_hospital_name.setText("");
                            selectedHospital = null;
                            // Returning true consumes the touch, so the field does not also open
                            // its dropdown for this release.
                            return true;
                        }
                        return false;
                    }
                    return false;
                }
                return false;
            }
        });

        et_hospital_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        et_hospital_name.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked suggestion is kept as the selected hospital. The field then shows
                // "Name (Code)", using the Hindi name for any non-English language unless that
                // name is null or empty.
                selectedHospital = (InstituteInfo) parent.getItemAtPosition(position);
                if (settingPreferences.getLanguage().equals("en"))
                    et_hospital_name.setText(selectedHospital.InstituteName + " (" + selectedHospital.InstituteCode + ")");
                else
                    et_hospital_name.setText((selectedHospital.InstituteNameInHindi == null || selectedHospital.InstituteNameInHindi.equals("") ? selectedHospital.InstituteName : selectedHospital.InstituteNameInHindi) + " (" + selectedHospital.InstituteCode + ")");
            }

        });

        // Builds the GPS-only tracker. Each fix it reports is stored in driverCurLoc, which
        // fachingGPS polls and which is passed to BagActivity.
        locationTracker = new LocationTracker("my.action")
                .setInterval(LOC_UPDATE_INTERVAL)
                .setGps(true)
                .setNetWork(false)
                .currentLocation(new CurrentLocationReceiver(new CurrentLocationListener() {

                    @Override
                    public void onCurrentLocation(Location driverCurLoc) {
                        Log.d("callback", ":onCurrentLocation" + driverCurLoc.getLongitude());
                        // Writes the inherited driverCurLoc field. Until the first fix arrives it
                        // stays at whatever value BaseActivity gives it, and the GPS wait in
                        // fachingGPS treats null as "no fix yet".
                        HomeActivity.this.driverCurLoc = driverCurLoc;

                    }

                    @Override
                    public void onPermissionDiened() {
                        // When permission is denied and location services are also off, the
                        // activity closes after a toast. Otherwise the switch is set on again.
                        if (!ValidationManager.isLocationEnabled(getApplicationContext())) {
                            switchCompat.setChecked(true);
                            showToast("Permission denied by user.");
                            finish();
                        } else {
                            switchCompat.setChecked(true);
                        }

                    }

                }));
        // The switch is the single control for tracking. Turning it on starts the tracker and
        // schedules the BootReceiver alarm, and turning it off stops both. The logout paths switch
        // it off so that tracking ends with the session.
        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    locationTracker.start(getApplicationContext(), HomeActivity.this);
                    BootReceiver.setAlarm(getApplicationContext());
                } else {
                    locationTracker.stopLocationService(getApplicationContext());
                    BootReceiver.cancelAlarm(getApplicationContext());
                }
            }
        });
        // Checking the switch fires the listener registered just above and starts tracking,
        // provided the switch was not already checked.
        switchCompat.setChecked(true);
        // Stores the time of this refresh, which onRestart compares against to decide whether to
        // ask for a new institute list.
        updateListTime = DateUtil.getCurTime();
        startHospitalService(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The uploaded-institute list in preferences is reset as soon as its first entry carries a
        // date other than today. Only the first entry is checked, since entries are appended with
        // the current date in SyncBMWCollection.
        List<UploadedInstituteDataInfo> listData = settingPreferences.getUploadedInstituteDataInfo();
        if (listData != null && !listData.isEmpty()) {
            String date = listData.get(0).Date;
            String currentDate = DateUtil.getCurDate();
            if (!currentDate.equals(date)) {
                settingPreferences.setUploadedInstituteDataInfo(null);
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The list is rebuilt on return unless a close or no-BMW flow is in progress.
        if (!isNoBMWHCFClose)
            setListView(false);
        // A new institute download starts when DateUtil.TimeDifference reports a nonzero
        // difference from the last refresh, or while no list has reached this screen (one posted
        // while it was stopped is not delivered). The stored time is updated first, so the next
        // restart measures from now.
        int TimeDiff = DateUtil.TimeDifference(updateListTime);
        if (TimeDiff != 0 || allHospitalInfos == null) {
            updateListTime = DateUtil.getCurTime();
            startHospitalService(false);
        }
    }

    /**
     * The last time an institute refresh was started. Written in onPostCreate, in onRestart and by
     * the sync menu item.
     */
    public String updateListTime = "";

    /**
     * Rebuilds the adapter from the local collection rows. A header entry, built with the boolean
     * constructor, is inserted each time currentDate changes between consecutive rows. For
     * example, rows dated D1, D1, D2 give header D1, row, row, header D2, row. This grouping only
     * works if DbHelper returns the rows ordered by date. The isNewInstituteAdd argument is not
     * read here.
     */
    private void setListView(boolean isNewInstituteAdd) {

        // Empty open collections are purged first, so they never appear in the list.
        deleteEmptyRecords();
        try {
            List<InsCollectionInfo> list = DbHelper.getInstituteCollectionDetail();
            String preDate = "";
            List<InsCollectionInfo> resultList = new ArrayList<>();
            for (InsCollectionInfo info : list) {
                if (!preDate.equals(info.currentDate)) {
                    InsCollectionInfo dateHeader = new InsCollectionInfo(true);
                    dateHeader.currentDate = info.currentDate;
                    resultList.add(dateHeader);
                }

                // The institute name is looked up for every row and picked by language. For
                // non-English languages the Hindi name is used with no fallback, unlike in the
                // text field.
                InstituteInfo insInfo = DbHelper.getData("TblInstitute", "where InstituteID=" + info.insId, InstituteInfo.class);
                if (settingPreferences.getLanguage().equals("en"))
                    info.insName = insInfo.InstituteName;
                else
                    info.insName = insInfo.InstituteNameInHindi;
                // The bag count shown for each row comes from counting its detail rows.
                info.bagCount = DbHelper.getInstituteCollectionCount(info.id);
                resultList.add(info);
                preDate = info.currentDate;
            }

            HomeListAdapter adapter = new HomeListAdapter(resultList, getApplicationContext(), this);
            recyclerView.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes status-0 collection headers that have no detail rows, such as a bag session left
     * without scanning anything. No-BMW and closed rows (status 1 and 2) never have details, so
     * they are kept.
     */
    private void deleteEmptyRecords() {
        List<InsCollectionInfo> list = DbHelper.getInstituteCollectionDetail();
        for (InsCollectionInfo info : list) {
            if (info.CollectionStatus == 0) {
                if (DbHelper.getInstituteCollectionCount(info.id) == 0) {
                    DbHelper.deleteRecord("TblInsCollection", "where id=" + info.id);
                }
            }
        }
    }

    //Logout Driver
    private void performLogoutAction() {
        // Maps the stored language to the locale tag sent to the service: "hi" becomes hi-IN, "en"
        // becomes en-US, and anything else, including "gu", falls through to gu-IN. The same
        // mapping is repeated in SetVehicleMaster and SyncBMWCollection.
        String mLanguage;
        if (new SettingPreferences(getApplicationContext()).getLanguage().equalsIgnoreCase("hi"))
            mLanguage = "hi-IN";
        else if (new SettingPreferences(getApplicationContext()).getLanguage().equalsIgnoreCase("en"))
            mLanguage = "en-US";
        else
            mLanguage = "gu-IN";
        showProgressBar();
        // The response body is parsed as JSON with IsSucceeded and ResponseMessage. Local session
        // data is cleared only after the server confirms the logout.
        ApiClient.getClientString("https://service.example/WS/").create(ApiInterface.class).Logout(loginPreferences.getDriverRegLoginLogsID(), Constant.AuthKey, mLanguage).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    if (response.body() != null) {
                        Log.e("onResponse", response.body());
                        JSONObject jsonObject = new JSONObject(response.body());
                        boolean isSucceeded = jsonObject.getBoolean("IsSucceeded");
                        String msg = jsonObject.getString("ResponseMessage");
                        if (isSucceeded) {
                            // Unchecking the switch stops tracking and cancels the alarm before
                            // the preferences are cleared. The HCF version is reset and the
                            // vehicle is cleared so that the next login starts from scratch.
                            // CLEAR_TOP plus finish keeps this screen from staying on the back
                            // stack.
                            switchCompat.setChecked(false);
                            loginPreferences.logout();
                            new SettingPreferences(getApplicationContext()).setHcfVersion(0);
                            new SettingPreferences(getApplicationContext()).clearVehicle();
                            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                        // The server's message is shown whether or not the logout succeeded.
                        Toast.makeText(HomeActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs on every path through the callback, including a null body or a JSON
                    // error, so the progress bar never stays up after a response.
                    dismissProgressBar();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("on Failure", t.toString());
                dismissProgressBar();
                showToast(getString(R.string.connection_error));
            }
        });
    }

    /**
     * Starts the ServerVersion service with a Sync flag: true from the sync menu item, false for
     * the automatic refreshes. The progress bar shown here is dismissed in onEvent when an
     * institute list is delivered.
     */
    private void startHospitalService(boolean isSync) {
        showProgressBar();
        Intent intent = new Intent(getApplicationContext(), ServerVersion.class);
        intent.putExtra("Sync", isSync);
        startService(intent);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back first closes an open drawer; only a second back press leaves the screen.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    private static final int BARCODE_READER_ACTIVITY_REQUEST = 1208;

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Each list item opens InstituteListActivity for a result. IsRoute false gives the full
        // list, while Route 1 and Route 2 give the routed and unrouted lists. The chosen institute
        // comes back under REQUEST_CODE_LIST.
        int id = item.getItemId();
        if (id == R.id.nav_sync) {
            // The refresh time is reset, so a restart soon after a manual sync does not trigger
            // another download.
            updateListTime = DateUtil.getCurTime();
            startHospitalService(true);
        } else if (id == R.id.nav_list) {
            Intent intent = new Intent(getApplicationContext(), InstituteListActivity.class);
            intent.putExtra("IsRoute", false);
            startActivityForResult(intent, REQUEST_CODE_LIST);
        } else if (id == R.id.nav_hcf_route_list) {
            Intent intent = new Intent(getApplicationContext(), InstituteListActivity.class);
            intent.putExtra("IsRoute", true);
            intent.putExtra("Route", 1);
            startActivityForResult(intent, REQUEST_CODE_LIST);
        } else if (id == R.id.nav_hcf_unroute_list) {
            Intent intent = new Intent(getApplicationContext(), InstituteListActivity.class);
            intent.putExtra("IsRoute", true);
            intent.putExtra("Route", 2);
            startActivityForResult(intent, REQUEST_CODE_LIST);
        } else if (id == R.id.nav_submited_by_hcf) {
            Intent intent = new Intent(getApplicationContext(), HCFBMWActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_dashboard) {
            Intent intent = new Intent(getApplicationContext(), DashboardActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_colected_bmw_data) {
            Intent intent = new Intent(getApplicationContext(), DataActivity.class);
            intent.putExtra("isOurSyncedData", false);
            startActivity(intent);
        } else if (id == R.id.nav_language) {
            showLanguageAlert();
        } else if (id == R.id.nav_vehicle_detail) {
            startActivity(new Intent(getApplicationContext(), VehicleDetailActivity.class).putExtra("Type", 1));
        } else if (id == R.id.nav_logout) {
            ShowLogoutAlert();
        } else if (id == R.id.nav_share) {
            shareApplication();
        } else if (id == R.id.nav_app_setting) {
            startActivity(new Intent(getApplicationContext(), SettingActivity.class));
        }

        // The drawer is closed after every item, including items that start another screen.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Routes each returning screen by request code. Some branches return early on a non-OK
        // result, and several read intent extras that the called screens set.
        switch (requestCode) {

            case REQUEST_CODE_BAG:
                if (intent != null) {
                    // BagActivity reports an expired login through this extra. The same logout
                    // sequence as a successful logout then runs locally, without calling the
                    // server.
                    if (intent.getBooleanExtra("IsLoginExpired", false)) {
                        switchCompat.setChecked(false);
                        loginPreferences.logout();
                        new SettingPreferences(getApplicationContext()).setHcfVersion(0);
                        new SettingPreferences(getApplicationContext()).clearVehicle();
                        Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        finish();
                    } else {
                        // The collection ID defaults to 0, and printing is skipped for 0. The
                        // INS_INFO string and the getCollectionDetail result are read but not
                        // used. Only the TblCollectionDetail rows for the group are passed to
                        // Util.getDataForPrint, and any failure there is silently ignored.
                        int id = intent.getIntExtra("COLLECTION_ID", 0);
                        if (intent.getBooleanExtra("IsPrint", false)) {
                            if (id != 0) {
                                try {
                                    intent.getStringExtra("INS_INFO");
                                    DbHelper.getCollectionDetail(id);
                                    List<CollectionDetailInfo> list = DbHelper.getAllData("TblCollectionDetail", "where groupId=" + id, CollectionDetailInfo.class);
                                    Util.getDataForPrint(list);
                                } catch (Exception e) {
                                }
                            }
                        }

                        // Once BagActivity reports the collection as uploaded, the local rows for
                        // that ID are removed from TblNoBMWCollection and TblCollectionDetail.
                        if (intent.getBooleanExtra("IsUploaded", false)) {
                            DbHelper.deleteRecord("TblNoBMWCollection", "where id = " + id);
                            DbHelper.deleteRecord("TblCollectionDetail", "where groupId = " + id);
                        }
                    }
                }
                break;

            case REQUEST_CODE_LIST:
                if (intent != null) {
                    String insid = intent.getStringExtra("InstituteID");
                    // Selects the institute whose InstituteID equals the one returned by the list
                    // screen. Until onEvent has delivered allHospitalInfos, the stored table that
                    // the list screen showed is searched.
                    for (InstituteInfo info : knownHospitals()) {
                        if (info.InstituteID.equals(insid)) {
                            selectedHospital = info;
                            if (settingPreferences.getLanguage().equals("en"))
                                et_hospital_name.setText(selectedHospital.InstituteName + " (" + selectedHospital.InstituteCode + ")");
                            else
                                et_hospital_name.setText((selectedHospital.InstituteNameInHindi == null || selectedHospital.InstituteNameInHindi.equals("") ? selectedHospital.InstituteName : selectedHospital.InstituteNameInHindi) + " (" + selectedHospital.InstituteCode + ")");
                        }
                    }
                }
                break;

            case REQ_CODE_SPEECH_INPUT: {
                // The recognizer returns its guesses best first, so only the first one is written
                // into the field. The spoken text is not matched against the institute list, so
                // selectedHospital is left unchanged.
                if (resultCode == RESULT_OK && intent != null) {
                    ArrayList<String> result = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    if (result != null && !result.isEmpty())
                        et_hospital_name.setText(result.get(0));
                }
                break;
            }

            case BARCODE_READER_ACTIVITY_REQUEST:
                boolean isFound = false;
                // Both cancellation and failure of the scanner return here with a toast and no
                // change to the selection.
                if (resultCode != RESULT_OK) {
                    Toast.makeText(this, "error in  scanning", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (resultCode == RESULT_OK && intent != null) {
                    Barcode barcode = intent.getParcelableExtra(BarcodeReaderActivity.KEY_CAPTURED_BARCODE);
                    String str = barcode.rawValue;
                    // Only codes that start with "H" and end with "QR" are considered. A match is
                    // any institute whose Search text contains the whole scanned value. Every
                    // match overwrites the selection, so when several institutes contain it, the
                    // last one in the list wins. Before onEvent has delivered allHospitalInfos, the
                    // stored table is searched.
                    if (str.startsWith("H")) {
                        if (str.endsWith("QR")) {
                            for (InstituteInfo info : knownHospitals()) {
                                if (info.Search.contains(str)) {
                                    selectedHospital = info;
                                    if (settingPreferences.getLanguage().equals("en"))
                                        et_hospital_name.setText(selectedHospital.InstituteName + " (" + selectedHospital.InstituteCode + ")");
                                    else
                                        et_hospital_name.setText((selectedHospital.InstituteNameInHindi == null || selectedHospital.InstituteNameInHindi.equals("")
                                                ? selectedHospital.InstituteName : selectedHospital.InstituteNameInHindi) + " (" + selectedHospital.InstituteCode + ")");
                                    isFound = true;
                                }
                            }
                            // An unmatched code is put in the field as raw text and focused, and
                            // the selection is cleared so the scan button still refuses.
                            if (!isFound) {
                                selectedHospital = null;
                                et_hospital_name.setText("" + str);
                                et_hospital_name.requestFocus();
                            }
                        }
                    }
                }
                break;

            case CAPTURE_IMAGE:
                // Cancelled, the saved row stays stored for a later upload, the list shows it and
                // the buttons come back.
                if (resultCode != RESULT_OK) {
                    Toast.makeText(this, "error in  scanning", Toast.LENGTH_SHORT).show();
                    keepStatusRow();
                    return;
                }
                try {
                    // The camera intent was started without an output URI, so the result carries
                    // only a small bitmap under the "data" extra.
                    Bitmap bitmap = (Bitmap) intent.getExtras().get("data");
                    String encodedImage = "";
                    if (bitmap.getWidth() > 200) {
                        // Wider images are scaled to 200 pixels wide and keep their aspect ratio.
                        // For example, 400x300 becomes 200x150, because 300 × (200 / 400) = 150.
                        // Narrower images are encoded at their original size.
                        int targetHeight = (int) (bitmap.getHeight() * (200.0 / bitmap.getWidth()));
                        Bitmap result = Bitmap.createScaledBitmap(bitmap, 200, targetHeight, false);
                        if (result != null) {
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            result.compress(Bitmap.CompressFormat.PNG, 100, stream);
                            byte[] byteArray = stream.toByteArray();
                            // The PNG bytes are Base64 encoded. The quality of 100 has no effect
                            // for PNG, which is lossless.
                            encodedImage = Base64.encodeToString(byteArray, Base64.DEFAULT);
                        }
                    } else if (bitmap != null) {
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        byte[] byteArray = stream.toByteArray();
                        encodedImage = Base64.encodeToString(byteArray, Base64.DEFAULT);
                    }

                    // The encoded image is stored on the row saved by SetCollectionStatus_Mobile,
                    // which is identified through Constant.rowID because the ID cannot travel
                    // through the camera intent. The upload is attempted only if that update
                    // reports success.
                    if (DbHelper.updateSignature("TblInsCollection", "id=" + Constant.rowID, encodedImage)) {
                        if (ValidationManager.isInternetConnected(getApplicationContext())) {
                            int oflineVehicle = new SettingPreferences(getApplicationContext()).getOflineVehicle();
                            // A vehicle that was chosen while offline is sent to the server first,
                            // and SetVehicleMaster then continues with the upload for the same
                            // row. Without a connection uploadHCFClose keeps the row stored
                            // locally, says so and re-enables the buttons.
                            if (oflineVehicle > 0) {
                                SetVehicleMaster(oflineVehicle, Constant.rowID);
                            } else
                                uploadHCFClose(Constant.rowID);
                        } else {
                            uploadHCFClose(Constant.rowID);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            case SIGNATURE_REQUEST:
                if (resultCode != RESULT_OK) {
                    Toast.makeText(this, "Error....", Toast.LENGTH_SHORT).show();
                    keepStatusRow();
                    return;
                }
                try {
                    // The signature screen has already handled the signature. This branch only
                    // continues to the upload for the row in Constant.rowID, following the same
                    // offline-vehicle rule as the camera branch.
                    if (ValidationManager.isInternetConnected(getApplicationContext())) {
                        int oflineVehicle = new SettingPreferences(getApplicationContext()).getOflineVehicle();
                        if (oflineVehicle > 0) {
                            SetVehicleMaster(oflineVehicle, Constant.rowID);
                        } else
                            uploadHCFClose(Constant.rowID);
                    } else {
                        uploadHCFClose(Constant.rowID);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }

    }

    /**
     * Shared with the SyncBMWCollection callbacks, which rebuild the list on a response only while
     * it is true. uploadHCFClose sets it to true, and the bulk upload sets it while looping over
     * the rows.
     */
    boolean isLast;

    /**
     * Delivered on the main thread for a List<InstituteInfo> posted on the default EventBus. It is
     * only received between onStart and onStop, while the activity is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(List<InstituteInfo> list) {
        // An expired login reported through the preferences ends the session with the same local
        // logout steps, showing the stored server message.
        if (loginPreferences.getIsLoginExpired()) {
            Toast.makeText(this, "" + loginPreferences.getResponseMessage(), Toast.LENGTH_SHORT).show();
            switchCompat.setChecked(false);
            loginPreferences.logout();
            new SettingPreferences(getApplicationContext()).setHcfVersion(0);
            new SettingPreferences(getApplicationContext()).clearVehicle();
            Intent i = new Intent(getApplicationContext(), LoginActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        } else {
            dismissProgressBar();
            // The list is stored for the QR and list-picker lookups before the adapter is built.
            // The collection list is also rebuilt, since the download may have changed institute
            // names.
            allHospitalInfos = list;
            setListView(false);
            setHospitalListAdapter(list);
        }
    }

    /**
     * The institute list that onEvent delivered or, until one arrives, the stored table it is
     * loaded from.
     */
    private List<InstituteInfo> knownHospitals() {
        return allHospitalInfos != null ? allHospitalInfos : DbHelper.getAllData("TblInstitute", null, InstituteInfo.class);
    }

    public void setHospitalListAdapter(List<InstituteInfo> list) {
        // An empty or null list leaves the previous suggestions in place rather than clearing
        // them.
        if (list != null && !list.isEmpty()) {
            CodesArrayAdapter codesArrayAdapter = new CodesArrayAdapter(getApplicationContext(), R.layout.custom_hospital_list, list);
            et_hospital_name.setAdapter(codesArrayAdapter);
        }
    }

    @OnClick(R.id.btn_speech)
    public void onSpeechButtonClick(View view) {
        // Any language other than "en" asks the recognizer for Hindi, Gujarati included.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        if (settingPreferences.getLanguage().equals("en"))
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, new Locale("en").toString());
        else
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, new Locale("hi").toString());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speech_prompt));
        try {
            // Devices with no speech recognizer throw ActivityNotFoundException, which is turned
            // into a toast.
            startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
        } catch (ActivityNotFoundException a) {
            showToast(getString(R.string.speech_not_supported));
        }
    }

    @OnClick(R.id.btn_scan_qr)
    public void onScanQrButtonClick(View view) {
        launchBarCodeActivity();
    }

    private void launchBarCodeActivity() {
        // The two flags are passed straight to BarcodeReaderActivity.getLaunchIntent. The result
        // comes back under BARCODE_READER_ACTIVITY_REQUEST.
        Intent launchIntent = BarcodeReaderActivity.getLaunchIntent(this, true, false);
        startActivityForResult(launchIntent, BARCODE_READER_ACTIVITY_REQUEST);
    }

    //==================scanBtn===============
    @OnClick(R.id.btn_scan)
    public void scanBtnEvent(View view) {
        // A bag scan needs the tracking switch on and a hospital selected. It then waits for a GPS
        // fix with type 1, which leads to ScanBMWCollection.
        if (!switchCompat.isChecked()) {
            showToast(getString(R.string.error_gps));
            return;
        } else if (selectedHospital == null) {
            showToast(getString(R.string.error_hospital));
            return;
        }
        fachingGPS(1, "");
    }

    @Override
    public void onItemClicked(RecyclerView recyclerView, int position, View v, InsCollectionInfo data) {
        // Clicks are told apart by view ID: the delete icon asks for confirmation, the info icon
        // shows the server message stored on the row, and any other click depends on the row's
        // status.
        if (v.getId() == R.id.delete) {
            ShowDeleteAlert(data);
        } else if (v.getId() == R.id.info_responce) {
            AlertDialogUtil.showErrorDialog(HomeActivity.this, "" + data.ResponseMessage);
        } else {
            switch (data.CollectionStatus) {
                case 0:
                    try {
                        // Status 0 is an open bag collection. Its institute and existing ID are
                        // passed to BagActivity so scanning continues on the same group. Statuses
                        // 1 and 2 only show a toast.
                        InstituteInfo info = DbHelper.getData("TblInstitute", "where InstituteID=" + data.insId, InstituteInfo.class);
                        Intent intent = new Intent(getApplicationContext(), BagActivity.class);
                        intent.putExtra("HOSPITAL", info);
                        intent.putExtra("CollectionID", data.id);
                        intent.putExtra("DRIVER_LOCATION", driverCurLoc);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_bmw), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.hcf_closed), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    @OnClick(R.id.btn_upload)
    public void uploadDataOnServer(View view) {
        // The button is disabled at once to stop repeated taps starting parallel uploads. It is
        // enabled again right away without a connection; otherwise it is re-enabled by the upload
        // paths.
        btn_upload.setEnabled(false);
        if (!ValidationManager.isInternetConnected(getApplicationContext())) {
            showToast(getString(R.string.connection_error));
            btn_upload.setEnabled(true);
            return;
        }
        int oflineVehicle = new SettingPreferences(getApplicationContext()).getOflineVehicle();
        if (oflineVehicle > 0) {
            // A row ID of 0 tells SetVehicleMaster to continue with the bulk upload instead of a
            // single row.
            SetVehicleMaster(oflineVehicle, 0);
        } else
            uploadBMWCollectionNew();

    }

    /**
     * Sends an offline-chosen vehicle to the server. On success the stored offline vehicle is
     * reset to 0 and the flow continues: a rowID of 0 leads to uploadBMWCollectionNew, any other
     * rowID to uploadHCFClose. On failure or IsSucceeded false the flow stops there, the vehicle
     * stays stored for the next attempt and buttonEnabled gives the buttons back.
     */
    private void SetVehicleMaster(int vehicleID, int rowID) {
        String mLanguage;
        if (new SettingPreferences(getApplicationContext()).getLanguage().equalsIgnoreCase("hi"))
            mLanguage = "hi-IN";
        else if (new SettingPreferences(getApplicationContext()).getLanguage().equalsIgnoreCase("en"))
            mLanguage = "en-US";
        else
            mLanguage = "gu-IN";
        showProgressBar();
        ApiClient.getClientString("https://service.example/WS/").create(ApiInterface.class)
                .SetVehicleMaster("" + loginPreferences.getDriverRegLoginLogsID(), vehicleID, Constant.AuthKey, mLanguage).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    if (response.body() != null) {
                        JSONObject jsonObject = new JSONObject(response.body());
                        boolean isSucceeded = jsonObject.getBoolean("IsSucceeded");
                        String msg = jsonObject.getString("ResponseMessage");
                        if (isSucceeded) {
                            dismissProgressBar();
                            // Resetting the offline vehicle before continuing keeps the next
                            // upload from sending the vehicle again.
                            new SettingPreferences(getApplicationContext()).setOflineVehicle(0);
                            if (rowID == 0)
                                uploadBMWCollectionNew();
                            else
                                uploadHCFClose(rowID);
                        } else
                            buttonEnabled();
                    } else
                        buttonEnabled();
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissProgressBar();
                    buttonEnabled();
                } finally {
                    dismissProgressBar();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("on Failure", t.toString());
                dismissProgressBar();
                buttonEnabled();
            }
        });
    }

    /**
     * Sends every TblInsCollection row through its own SyncBMWCollection call. The calls run
     * asynchronously and in parallel, and each row's local data is deleted when its own response
     * succeeds.
     */
    public void uploadBMWCollectionNew() {
        try {
            List<TblInsCollection> list = DbHelper.getAllData("TblInsCollection", null, TblInsCollection.class);
            // With nothing stored, the upload button is re-enabled here, since no callback will
            // run to do it.
            if (list.isEmpty()) {
                showToast(getString(R.string.nothing_for_upload));
                btn_upload.setEnabled(true);
                return;
            }
            if (list != null && !list.isEmpty()) {
                int count = 0;
                for (TblInsCollection collection : list) {
                    String strDetail = "";
                    count++;
                    // Only the final row of the loop sets isLast to true.
                    isLast = false;
                    if (count == list.size()) {
                        isLast = true;
                    }

                    Map<String, String> map = new HashMap<>();
                    map.put("Latitude", String.valueOf(collection.Latitude));
                    map.put("Longitude", String.valueOf(collection.Longitude));
                    map.put("DriverRegLoginLogsID", loginPreferences.getDriverRegLoginLogsID());
                    map.put("InstituteID", String.valueOf(collection.insId));
                    // The server receives one EntryDate string made of the stored date and time
                    // joined by a space.
                    map.put("EntryDate", collection.currentDate + " " + collection.currentTime);
                    map.put("CollectionStatus", String.valueOf(collection.CollectionStatus));
                    map.put("ChallanNo", "" + collection.ChallanNo);
                    JSONObject jsonObject = new JSONObject(map);

                    // Only open collections (status 0) carry bag details. No-BMW and closed rows
                    // are sent with an empty detail string, which also makes the callback skip
                    // deleting detail rows.
                    if (collection.CollectionStatus == 0) {
                        List<CollectionDetailInfo> detailInfos = DbHelper.getAllData("TblCollectionDetail", "where groupId = " + collection.id, CollectionDetailInfo.class);
                        if (detailInfos != null && !detailInfos.isEmpty()) {
                            int detailCount = 0;
                            for (CollectionDetailInfo info : detailInfos) {
                                // Entries are joined with "~" and the fields within each entry
                                // with ",". For example, two bags give "c1,w1,b1~c2,w2,b2". The
                                // upper bound in this test always holds inside the loop.
                                if (detailCount > 0 && detailCount < detailInfos.size()) {
                                    strDetail += "~";
                                }
                                detailCount++;
                                strDetail += info.color + "," + info.weight + "," + info.barCode;
                            }
                        }
                    }

                    // FilePath is sent as the image field. It is the column that updateSignature
                    // fills with the Base64 photo when an HCF photo is required.
                    SyncBMWCollection(jsonObject.toString(), collection.FilePath, strDetail, collection.id, "" + collection.insId);
                }
            } else {
                btn_upload.setEnabled(true);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void ScanBMWCollection() {
        // Marks a new collection rather than an existing one. BagActivity reports back under
        // REQUEST_CODE_BAG with its login, print and upload flags.
        BMWCollectionID = "0";
        Intent intent = new Intent(getApplicationContext(), BagActivity.class);
        intent.putExtra("HOSPITAL", selectedHospital);
        // driverCurLoc can still be null here when the driver chose to save without a GPS fix.
        intent.putExtra("DRIVER_LOCATION", driverCurLoc);
        intent.putExtra("BMWCollectionID", BMWCollectionID);
        startActivityForResult(intent, REQUEST_CODE_BAG);
    }

    //======================= Show Language Alert====================
    private void showLanguageAlert() {
        // Preselects the stored language. An unknown value leaves English checked.
        int checkedItem = 0;
        switch (new SettingPreferences(getApplicationContext()).getLanguage()) {
            case "en":
                checkedItem = 0;
                break;
            case "hi":
                checkedItem = 1;
                break;
            case "gu":
                checkedItem = 2;
                break;
        }
        new AlertDialog.Builder(this)
                .setSingleChoiceItems(new String[]{"English", "Hindi", "Gujarati"}, checkedItem, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The 'which' argument contains the index position
                        // of the selected item

                        String lang = "en";
                        switch (which) {
                            case 0:
                                lang = "en";
                                break;
                            case 1:
                                lang = "hi";
                                break;
                            case 2:
                                lang = "gu";
                                break;
                        }
                        // The choice is written to preferences as soon as it is tapped, before OK
                        // is pressed.
                        new SettingPreferences(getApplicationContext()).setLanguage(lang);
                    }
                })
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SettingPreferences localPreferences = new SettingPreferences(getApplicationContext());
                        String currentLanguage = localPreferences.getLanguage();
                        // setLanguage applies the stored language. Restarting HomeActivity with
                        // CLEAR_TOP and finishing this instance then redraws every string in that
                        // language.
                        setLanguage(currentLanguage);
                        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                }).setCancelable(false).setTitle("Select Language").create().show();
    }

    //======================= Share======================
    private void shareApplication() {
        try {
            // The chooser lets the user pick any app that accepts plain text. Any failure to start
            // it is ignored.
            final Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            sendIntent.putExtra(Intent.EXTRA_TEXT, "\nLet me recommend you this application\n\nhttps://play.google.com/store/apps/details?id=" + getPackageName());
            startActivity(Intent.createChooser(sendIntent, "choose one"));
        } catch (Exception ignored) {
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permission results go to the tracker first. That is how onPermissionDiened is reached
        // after the user refuses location access.
        locationTracker.onRequestPermission(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with onStop, so hospital lists posted while the activity is
        // stopped are not delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.btn_hcf_close, R.id.btn_no_bmw})
    public void onClickEvent(View view) {


        // Both buttons need a selected hospital. The pressed button is disabled and the flow is
        // marked active before the confirmation. Status "2" means HCF closed and "1" means no BMW,
        // matching the status cases in onItemClicked.
        if (selectedHospital == null) {
            showToast(getString(R.string.error_hospital));
            return;
        }

        switch (view.getId()) {
            case R.id.btn_hcf_close:
                isNoBMWHCFClose = true;
                btn_hcf_close.setEnabled(false);
                ShowAlert("2");

                break;
            case R.id.btn_no_bmw:
                isNoBMWHCFClose = true;
                btn_no_bmw.setEnabled(false);
                ShowAlert("1");
                break;
        }

    }

    /**
     * Kept in a field so that the timer's own callbacks can reach it: onTick calls onFinish
     * through it, and onFinish cancels it.
     */
    CountDownTimer countDownTimer;

    /**
     * Waits up to 20 seconds, checking every second, for a GPS fix. Once driverCurLoc is set,
     * onTick finishes early. Type 0 then saves the status row through SetCollectionStatus_Mobile,
     * and any other type starts the bag scan. With no fix after 20 seconds, ShowSaveAlert asks
     * whether to save anyway.
     */
    public void fachingGPS(final int type, final String CollectionStatus) {
        showFetchingGPSDialog();
        countDownTimer = new CountDownTimer(20000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (driverCurLoc != null) {
                    countDownTimer.onFinish();
                }
            }

            @Override
            public void onFinish() {
                // Cancelling first stops further ticks after an early finish, so the chosen action
                // runs once.
                countDownTimer.cancel();
                dismissFetchingGPSdialog();
                if (driverCurLoc != null) {
                    if (type == 0)
                        SetCollectionStatus_Mobile(CollectionStatus);
                    else
                        ScanBMWCollection();
                } else
                    ShowSaveAlert(type, CollectionStatus);
            }
        }.start();
    }

    /**
     * Offered when no GPS fix arrived. Yes continues exactly as fachingGPS would have, but without
     * a location. No ends the close flow and re-enables both buttons.
     */
    public void ShowSaveAlert(final int Type, String CollectionStatus) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.custom_save_dialog);

        TextView btn_no = dialog.findViewById(R.id.btn_no);
        TextView btn_yes = dialog.findViewById(R.id.btn_yes);

        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isNoBMWHCFClose = false;
                btn_hcf_close.setEnabled(true);
                btn_no_bmw.setEnabled(true);
                dialog.dismiss();
            }
        });

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Type == 0)
                    SetCollectionStatus_Mobile(CollectionStatus);
                else
                    ScanBMWCollection();

                dialog.dismiss();
            }
        });

        dialog.show();
    }


    //if BMW or hvf is Close save data to Sqlite database
    public void SetCollectionStatus_Mobile(String CollectionStatus) {

        try {
            // Writes a collection header row for the selected hospital through
            // DbHelper.getGroupId. It uses the current date and time, the driver and device IDs,
            // the latitude and longitude, the challan number and the numeric status. Empty strings
            // stand in for the coordinates when there is no fix.
            String currentDate = DateUtil.getCurDate();
            String currentTime = DateUtil.getCurTime();
            int ManualChallaNo = loginPreferences.getChallanNumber();
            int GroupId = DbHelper.getGroupId(getBaseContext(),
                    "" + loginPreferences.getDriverId(),
                    "" + loginPreferences.getDeviceSrNo(),
                    selectedHospital.InstituteID,
                    currentDate,
                    currentTime,
                    driverCurLoc == null ? "" : "" + driverCurLoc.getLatitude(),
                    driverCurLoc != null ? "" + driverCurLoc.getLongitude() : "",
                    BMWCollectionID,
                    Integer.parseInt(CollectionStatus),
                    ManualChallaNo);
            // A positive ID means the row was saved. Its ID is kept in Constant.rowID so the
            // signature and camera results can find the same row.
            if (GroupId > 0) {
                Constant.rowID = GroupId;

                // Status "1" may require a signature and status "2" may require a photo. Both
                // steps are set by preference, and when a step is not required the upload starts
                // at once. Without a connection uploadHCFClose keeps the row stored locally, says
                // so and gives the buttons back.
                if (CollectionStatus.equals("1")) {
                    if (settingPreferences.getIsSignatureEnable()) {
                        Intent intent = new Intent(getApplicationContext(), UploadSignatureActivity.class);
                        intent.putExtra("collectionId", GroupId);
                        startActivityForResult(intent, SIGNATURE_REQUEST);
                    } else {
                        if (ValidationManager.isInternetConnected(getApplicationContext())) {
                            int oflineVehicle = new SettingPreferences(getApplicationContext()).getOflineVehicle();
                            if (oflineVehicle > 0) {
                                SetVehicleMaster(oflineVehicle, GroupId);
                            } else
                                uploadHCFClose(GroupId);
                        } else {
                            uploadHCFClose(GroupId);
                        }
                    }
                } else {
                    if (settingPreferences.getIsHCFImage()) {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The camera is started only when some app can handle the capture intent.
                        if (intent.resolveActivity(getPackageManager()) != null) {
                            startActivityForResult(intent, CAPTURE_IMAGE);
                        }
                    } else {
                        if (ValidationManager.isInternetConnected(getApplicationContext())) {
                            int oflineVehicle = new SettingPreferences(getApplicationContext()).getOflineVehicle();
                            if (oflineVehicle > 0) {
                                SetVehicleMaster(oflineVehicle, GroupId);
                            } else
                                uploadHCFClose(GroupId);
                        } else {
                            uploadHCFClose(GroupId);
                        }
                    }
                }
            } else {
                // If the row could not be saved, the flow is ended and both buttons are re-enabled
                // right away.
                isNoBMWHCFClose = false;
                btn_hcf_close.setEnabled(true);
                btn_no_bmw.setEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //close hvf direct without BMW scan
    public void uploadHCFClose(int rowID) {
        try {
            // Set so that the response to this single-row upload rebuilds the list.
            isLast = true;
            String currentDate = DateUtil.getCurDate();
            String currentTime = DateUtil.getCurTime();
            // Reads back the row saved earlier by its ID and posts it in the same JSON shape as
            // the bulk upload, with an empty detail string. If the row no longer exists, nothing
            // is sent.
            TblInsCollection collection = DbHelper.getData("TblInsCollection", "where id=" + rowID, TblInsCollection.class);

            if (ValidationManager.isInternetConnected(getApplicationContext())) {
                if (collection != null) {
                    Map<String, String> map = new HashMap<>();
                    map.put("Latitude", String.valueOf(collection.Latitude));
                    map.put("Longitude", String.valueOf(collection.Longitude));
                    map.put("DriverRegLoginLogsID", loginPreferences.getDriverRegLoginLogsID());
                    map.put("InstituteID", String.valueOf(collection.insId));
                    map.put("EntryDate", collection.currentDate + " " + collection.currentTime);
                    map.put("CollectionStatus", String.valueOf(collection.CollectionStatus));
                    map.put("ChallanNo", "" + collection.ChallanNo);
                    JSONObject jsonObject = new JSONObject(map);

                    SyncBMWCollection(jsonObject.toString(), collection.FilePath, "", collection.id, "" + collection.insId);
                }
            } else {
                // Without a connection the row stays stored for a later bulk upload. The list is
                // refreshed and the buttons are re-enabled immediately.
                showToast(getString(R.string.data_saved));
                keepStatusRow();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Sync BMW Collection with server
    public void SyncBMWCollection(String collectionJsonString, String encodedImage, String collectionTransactionDetail, final int id, final String InstituteID) {
        // Without a connection every action button is re-enabled and the flow flag is cleared,
        // because no callback will run to do it.
        if (!ValidationManager.isInternetConnected(getApplicationContext())) {
            btn_upload.setEnabled(true);
            btn_hcf_close.setEnabled(true);
            btn_no_bmw.setEnabled(true);
            isNoBMWHCFClose = false;
            return;
        }
        String mLanguage;
        if (new SettingPreferences(getApplicationContext()).getLanguage().equalsIgnoreCase("hi"))
            mLanguage = "hi-IN";
        else if (new SettingPreferences(getApplicationContext()).getLanguage().equalsIgnoreCase("en"))
            mLanguage = "en-US";
        else
            mLanguage = "gu-IN";
        showProgressBar();
        // A null image is sent as an empty string. The response JSON carries IsLoginExpired,
        // IsSucceeded and ResponseMessage.
        ApiClient.getClientString("https://service.example/WS/").create(ApiInterface.class)
                .SyncBMWCollection(collectionJsonString, encodedImage == null ? "" : encodedImage, collectionTransactionDetail, Constant.AuthKey, mLanguage).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    if (response.body() != null) {
                        Log.e("onResponse", response.body());
                        JSONObject jsonObject = new JSONObject(response.body());
                        boolean isExpired = jsonObject.getBoolean("IsLoginExpired");

                        // An expired login ends the session immediately. The local row is kept,
                        // since nothing is deleted before the early return.
                        if (isExpired) {
                            showToast(jsonObject.getString("ResponseMessage"));
                            switchCompat.setChecked(false);
                            loginPreferences.logout();
                            new SettingPreferences(getApplicationContext()).setHcfVersion(0);
                            new SettingPreferences(getApplicationContext()).clearVehicle();
                            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                            return;
                        }

                        if (jsonObject.getBoolean("IsSucceeded")) {


                            // Each successful upload appends the institute ID with today's date to
                            // the stored list. onResume clears that list once its first entry is
                            // from an earlier day.
                            List<UploadedInstituteDataInfo> listData = settingPreferences.getUploadedInstituteDataInfo();
                            if (listData == null)
                                listData = new ArrayList<>();
                            UploadedInstituteDataInfo uploadedInstituteDataInfo = new UploadedInstituteDataInfo();
                            uploadedInstituteDataInfo.InstituteID = InstituteID;
                            uploadedInstituteDataInfo.Date = DateUtil.getCurDate();
                            listData.add(uploadedInstituteDataInfo);
                            settingPreferences.setUploadedInstituteDataInfo(listData);

                            // For stored rows the detail rows are deleted before the header.
                            // Detail rows are only removed when details were actually sent, which
                            // covers status-0 collections. An ID of 0 has no local row, so the
                            // server message is shown instead.
                            if (id > 0) {
                                if (!collectionTransactionDetail.equals(""))
                                    DbHelper.deleteRecord("TblCollectionDetail", "where groupId = " + id);
                                DbHelper.deleteRecord("TblInsCollection", "where id = " + id);
                            } else
                                showToast(jsonObject.getString("ResponseMessage"));

                            if (isLast)
                                setListView(true);

                        } else {
                            // On a rejected upload of a stored row, the server message is saved on
                            // that row, where the info icon in the list can show it. The row stays
                            // in place for a later retry.
                            if (id == 0)
                                AlertDialogUtil.showErrorDialog(HomeActivity.this, jsonObject.getString("ResponseMessage"));
                            else {
                                DbHelper.updateResponseMessage("TblInsCollection", "id=" + id, jsonObject.getString("ResponseMessage"));
                                if (isLast)
                                    setListView(true);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    buttonEnabled();
                } finally {
                    // Runs on every path through the callback, including the early return for an
                    // expired login. It starts buttonEnabled, which re-enables the buttons after
                    // its delay.
                    dismissProgressBar();
                    buttonEnabled();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                dismissProgressBar();
                Log.e("on Failure", t.toString());
                showToast(getResources().getString(R.string.technical_prblm));
                buttonEnabled();
            }
        });
    }

    //By point Alert
    public void ShowAlert(final String CollectionStatus) {
        // Confirmation for the close and no-BMW buttons. Yes starts the GPS wait with type 0 and
        // the given status. No ends the flow as ShowSaveAlert's No does, re-enabling both buttons.
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.custom_sure_dialog);
        TextView btn_no = dialog.findViewById(R.id.btn_no);
        TextView btn_yes = dialog.findViewById(R.id.btn_yes);

        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isNoBMWHCFClose = false;
                btn_hcf_close.setEnabled(true);
                btn_no_bmw.setEnabled(true);
                dialog.dismiss();
            }
        });

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fachingGPS(0, CollectionStatus);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void ShowDeleteAlert(final InsCollectionInfo info) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.custom_sure_dialog);

        ((TextView) dialog.findViewById(R.id.ttv_text)).setText(getResources().getString(R.string.delete_msg));
        TextView btn_no = dialog.findViewById(R.id.btn_no);
        TextView btn_yes = dialog.findViewById(R.id.btn_yes);

        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Open collections have detail rows, which are deleted before the header. Other
                // statuses only have the header row.
                if (info.CollectionStatus == 0) {
                    DbHelper.deleteRecord("TblCollectionDetail", "where groupId = " + info.id);
                    DbHelper.deleteRecord("TblInsCollection", "where id=" + info.id);
                } else
                    DbHelper.deleteRecord("TblInsCollection", "where id=" + info.id);
                setListView(false);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Ends a "No BMW" / "HCF closed" flow whose row stays stored for a later upload (offline, or
     * its photo or signature not given): the list shows it and the buttons come back at once.
     */
    private void keepStatusRow() {
        setListView(false);
        isNoBMWHCFClose = false;
        btn_hcf_close.setEnabled(true);
        btn_no_bmw.setEnabled(true);
    }

    private void buttonEnabled() {
        // Re-enables all action buttons and clears the flow flag 10 seconds after it is called,
        // checking once a second. Every call starts its own timer.
        new CountDownTimer(10000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                btn_upload.setEnabled(true);
                btn_no_bmw.setEnabled(true);
                btn_hcf_close.setEnabled(true);
                isNoBMWHCFClose = false;
            }
        }.start();
    }

    /**
     * Asks for confirmation before calling performLogoutAction. The dialog closes right away, and
     * the session ends only if the server confirms the logout.
     */
    public void ShowLogoutAlert() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.custom_logout_dialog);

        TextView btn_no = dialog.findViewById(R.id.btn_no);
        TextView btn_yes = dialog.findViewById(R.id.btn_yes);

        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performLogoutAction();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
