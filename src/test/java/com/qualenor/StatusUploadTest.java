/*
 * Tests the "No BMW" and "HCF closed" buttons on Home. Each test first uses pickedHome to give
 * Home a location fix and an HCF chosen from the drawer's list. It then presses a button and
 * answers the confirmation dialog through confirm. The checks follow the stored TblInsCollection
 * row to the test server: a successful upload empties the table, with status 1 for No BMW and 2
 * for HCF closed. The optional signature and photo steps run as activities for result before the
 * upload. The offline, No and cancel paths keep the row and re-enable both buttons.
 */
package com.qualenor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.util.Base64;

import com.app.collection.TblInsCollection;
import com.app.db.DbHelper;
import com.app.helper.Constant;
import com.app.helper.SettingPreferences;
import com.ecoliwaste.ep.R;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** "No BMW" and "HCF closed" from Home. */
public class StatusUploadTest extends AppTestBase {

    @Test
    public void noBmwWithoutFixIsSavedAndUploadedAsStatus1() throws Exception {
        HomeActivity home = pickedHome("10001");
        // With driverCurLoc null Home has no fix, so another dialog has to appear before anything
        // is saved.
        home.driverCurLoc = null;
        confirm(home, R.id.btn_no_bmw);
        // Moves the main looper's clock on 21 seconds, after which the latest dialog is expected
        // to be the one that offers saving without a fix.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick(); // save without fix
        // The upload counts as done only when both conditions hold: the server has exactly one
        // collection and the local table is empty. So a successful upload must also delete the
        // stored row.
        await(() -> server.collections().size() == 1 && rows().isEmpty());
        assertEquals(1, server.collections().get(0).CollectionStatus);
        // The HCF id given to pickedHome must also be recorded in preferences as uploaded
        // institute data.
        assertEquals("10001", new SettingPreferences(home).getUploadedInstituteDataInfo().get(0).InstituteID);
    }

    @Test
    public void noBmwWithSignatureOnSignsFirst() throws Exception {
        HomeActivity home = pickedHome("10001");
        // With signatures on, Yes must open a signature screen for result instead of uploading
        // straight away.
        new SettingPreferences(home).isSignatureEnable(true);
        confirm(home, R.id.btn_no_bmw);
        Intent sign = shadowOf(home).getNextStartedActivityForResult().intent;
        // The signature request carries Constant.rowID as collectionId, which ties it to the row
        // that was just saved; RESULT_OK below is what lets the upload go ahead.
        assertEquals(Constant.rowID, sign.getIntExtra("collectionId", 0));
        shadowOf(home).receiveResult(sign, Activity.RESULT_OK, new Intent());
        await(() -> server.collections().size() == 1 && rows().isEmpty());
    }

    @Test
    public void hcfClosedWithPhotoOnSendsPngScaledTo200px() throws Exception {
        // A fake camera activity is registered for ACTION_IMAGE_CAPTURE so that the capture intent
        // resolves and Home can start it.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = camera.activityInfo.name = "cam";
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        HomeActivity home = pickedHome("10003");
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(capture, camera);
        new SettingPreferences(home).isHCFImage(true);
        confirm(home, R.id.btn_hcf_close);
        // Reassigned to the intent Home actually started, because receiveResult must answer that
        // exact request.
        capture = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).receiveResult(capture, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)));
        await(() -> server.collections().size() == 1 && rows().isEmpty());
        assertEquals(2, server.collections().get(0).CollectionStatus);
        byte[] png = Base64.decode(server.collections().get(0).image, Base64.DEFAULT);
        // In the PNG signature the first byte is 0x89 and bytes 1 to 3 spell "PNG" in ASCII, so
        // this proves the image was sent PNG-encoded.
        assertEquals("PNG", new String(png, 1, 3, "US-ASCII"));
        Bitmap image = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals("200x150", image.getWidth() + "x" + image.getHeight());
    }

    @Test
    public void offlineKeepsTheRowAndGivesTheButtonsBack() throws Exception {
        HomeActivity home = pickedHome("10001");
        // A null active network makes Home treat the device as offline.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        confirm(home, R.id.btn_no_bmw);
        TblInsCollection row = rows().get(0);
        assertEquals(1, row.CollectionStatus);
        // The stored row's id must equal Constant.rowID, the same id that the signature request
        // uses in the test above.
        assertEquals(Constant.rowID, row.id);
        assertEquals(home.getString(R.string.data_saved), ShadowToast.getTextOfLatestToast());
        assertTrue(home.findViewById(R.id.btn_no_bmw).isEnabled() && home.findViewById(R.id.btn_hcf_close).isEnabled());
        assertTrue(server.collections().isEmpty());
    }

    @Test
    public void answeringNoGivesTheButtonsBack() throws Exception {
        HomeActivity home = pickedHome("10001");
        // click alone leaves the confirmation dialog open, so this test can answer it with No.
        click(home, R.id.btn_hcf_close);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
        assertTrue(home.findViewById(R.id.btn_no_bmw).isEnabled() && home.findViewById(R.id.btn_hcf_close).isEnabled());
        // After the No, a second press answered Yes must still go through and upload status 2.
        confirm(home, R.id.btn_hcf_close);
        await(() -> server.collections().size() == 1 && rows().isEmpty());
        assertEquals(2, server.collections().get(0).CollectionStatus);
    }

    /** A refused offline vehicle, or a signature not given, gives the buttons back; the row stays stored. */
    @Test
    public void refusedVehicleOrNoSignatureGivesTheButtonsBack() throws Exception {
        HomeActivity home = pickedHome("10001");
        // A pending offline vehicle (99) is sent before the upload; the doc comment calls it
        // refused. After the calls finish and 10 seconds pass, both buttons must be enabled again.
        new SettingPreferences(home).setOflineVehicle(99);
        confirm(home, R.id.btn_no_bmw);
        awaitCalls();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(home.findViewById(R.id.btn_no_bmw).isEnabled() && home.findViewById(R.id.btn_hcf_close).isEnabled());
        new SettingPreferences(home).isSignatureEnable(true);
        confirm(home, R.id.btn_no_bmw);
        // Cancelling the signature screen with no data must also give the buttons back without
        // uploading.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(home.findViewById(R.id.btn_no_bmw).isEnabled() && home.findViewById(R.id.btn_hcf_close).isEnabled());
        // Only one row is stored at the end and nothing reached the server, across both attempts.
        assertEquals(1, rows().size());
        assertTrue(server.collections().isEmpty());
    }

    /** Home with a fix and the HCF picked from the drawer's list. */
    private HomeActivity pickedHome(String id) throws Exception {
        HomeActivity home = home();
        home.driverCurLoc = new Location("gps");
        // Choosing nav_list starts the HCF list screen; the test answers it with an InstituteID,
        // as if the user had picked that HCF.
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_list));
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("InstituteID", id));
        return home;
    }

    /** Presses the button and answers Yes. */
    private static void confirm(HomeActivity home, int button) {
        click(home, button);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        // Runs main-thread work posted by the Yes handler so that assertions see its effects.
        idle();
    }

    private static List<TblInsCollection> rows() {
        return DbHelper.getAllData("TblInsCollection", null, TblInsCollection.class);
    }
}
