/*
 * Lists institutes from the local TblInstitute table, optionally filtered by route status, and
 * either returns the picked institute's id to the caller or opens map directions to it. onCreate
 * starts a GPS-only location tracker whose callback stores each fix in driverCurLoc. The map
 * button then waits up to 20 seconds for that fix before launching directions. Picking a row ends
 * the screen with RESULT_OK and an InstituteID extra.
 */
package com.qualenor;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import butterknife.BindView;

import com.app.adapter.InstituteAdapter;
import com.app.collection.InstituteInfo;
import com.app.db.DbHelper;
import com.app.helper.ItemOffsetDecoration;
import com.app.helper.RecyclerItemClickSupport;
import com.app.helper.SettingPreferences;
import com.app.helper.ValidationManager;
import com.app.location_new.CurrentLocationListener;
import com.app.location_new.CurrentLocationReceiver;
import com.app.location_new.LocationTracker;
import com.ecoliwaste.ep.R;

import java.util.ArrayList;
import java.util.List;

public class InstituteListActivity extends BaseActivity implements RecyclerItemClickSupport.OnItemClickListener<InstituteInfo> {

  @BindView(R.id.recycler_view)
  RecyclerView recyclerView;
  @BindView(R.id.toolbar)
  Toolbar toolbar;
  private LocationTracker locationTracker;
  private int LOC_UPDATE_INTERVAL = 30000;
  private static final int REQUEST_CODE_LIST = 4371;
  CountDownTimer countDownTimer;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_institute_list);
    setSupportActionBar(toolbar);
    getSupportActionBar().setTitle(getResources().getString(R.string.ins_list));
    showBackOnToolbar();



    // The tracker uses GPS only, with the network provider off; each fix replaces driverCurLoc,
    // which fachingGPS polls.
    locationTracker = new LocationTracker("my.action").setInterval(LOC_UPDATE_INTERVAL).setGps(true).setNetWork(false).currentLocation(
        new CurrentLocationReceiver(new CurrentLocationListener() {
          @Override
          public void onCurrentLocation(Location driverCurLoc) {
            Log.d("callback", ":onCurrentLocation" + driverCurLoc.getLongitude());
            InstituteListActivity.this.driverCurLoc = driverCurLoc;
          }

          @Override
          public void onPermissionDiened() {
            // A denied permission closes the screen only when location is also off; if location is
            // enabled, the screen stays open without a fix.
            if (!ValidationManager.isLocationEnabled(getApplicationContext())) {
              showToast("Permission denied by user.");
              finish();
            }
          }
        })
    );
    locationTracker.start(getApplicationContext(), this);

    recyclerView.setHasFixedSize(true);
    ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(getApplicationContext(), R.dimen.spacing2);
    recyclerView.addItemDecoration(itemDecoration);
    LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
    recyclerView.setLayoutManager(layoutManager);

    // Stays null unless the caller sets IsRoute, so the adapter gets no uploaded list when the
    // screen is used for plain selection.
    List uploadedInstituteDataInfos = null;

    if (getIntent().getBooleanExtra("IsRoute", false))
      uploadedInstituteDataInfos = new SettingPreferences(getApplicationContext()).getUploadedInstituteDataInfo();

    try {
      List<InstituteInfo> instituteInfos = DbHelper.getAllData("TblInstitute", null, InstituteInfo.class);
      // Route 1 keeps rows whose RouteStatus is "1" and route 2 keeps "2"; any other value,
      // including the default 0 when the extra is missing, shows every row. For example, Route=2
      // over rows with statuses 1, 2, 2 leaves two rows and sets the title to institute_unroute.
      int route = getIntent().getIntExtra("Route", 0);
      List<InstituteInfo> institutes = new ArrayList<>();
      if(route == 1){
        getSupportActionBar().setTitle(getResources().getString(R.string.institute_route));
        for (InstituteInfo i: instituteInfos)
          if("1".equals(i.RouteStatus))
            institutes.add(i);
        instituteInfos = institutes;
      } else if(route == 2){
        getSupportActionBar().setTitle(getResources().getString(R.string.institute_unroute));
        for (InstituteInfo i: instituteInfos)
          if("2".equals(i.RouteStatus))
            institutes.add(i);
        instituteInfos = institutes;
      }
      InstituteAdapter instituteAdapter = new InstituteAdapter(getApplicationContext(), this, instituteInfos, uploadedInstituteDataInfos);
      recyclerView.setAdapter(instituteAdapter);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onItemClicked(RecyclerView recyclerView, int itemPosition, View v, InstituteInfo item) {
    // Only the map button opens directions; a tap anywhere else on the row selects the institute
    // and closes the screen.
    if (v.getId() == R.id.btn_map)
      fachingGPS(item.Latitude, item.Longitude);
    else {
      Intent returnIntent = new Intent();
      returnIntent.putExtra("InstituteID", item.InstituteID);
      setResult(RESULT_OK, returnIntent);
      finish();
    }
  }

  /**
   * Leaving the screen stops its tracker: its receiver lets the screen go, and the service stops
   * unless Home's tracking still uses it.
   */
  @Override
  protected void onDestroy() {
    locationTracker.stopLocationService(getApplicationContext());
    super.onDestroy();
  }

  /**
   * Checks once a second for up to 20 seconds and finishes early as soon as a fix exists. If no
   * fix arrives in time, the dialog closes and nothing is opened.
   */
  public void fachingGPS(final String Lat, final String Lng) {
    showFetchingGPSDialog();
    countDownTimer = new CountDownTimer(20000, 1000) {
      public void onTick(long millisUntilFinished) {
        if (driverCurLoc != null)
          countDownTimer.onFinish();
      }

      public void onFinish() {
        countDownTimer.cancel();
        dismissFetchingGPSdialog();
        if (driverCurLoc != null) {
          // Directions run from the current fix as saddr to the institute's stored coordinates as
          // daddr, with those strings inserted as given.
          Intent directionIntent = new Intent(Intent.ACTION_VIEW,
              Uri.parse("http://maps.google.com/maps?saddr="
                  + driverCurLoc.getLatitude() + "," + driverCurLoc.getLongitude() + "&daddr=" + Lat + "," + Lng));
          startActivity(directionIntent);
        }
      }
    }.start();
  }
}
