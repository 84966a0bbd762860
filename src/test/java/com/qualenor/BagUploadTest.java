/*
 * Robolectric tests of finishing a collection in BagActivity: uploading its bags, a refused
 * upload, no network, a pending offline vehicle and the signature step. bagWith logs in through
 * home, sets the signature preference from the signed field, opens a collection with BagTest's
 * helpers and records the new collection's local id in id. Tests then press Complete and inspect
 * the collections the replacement server received, the toasts and dialogs, and the rows DbHelper
 * still holds. The home field keeps the HomeActivity that started the bag screen, so results can
 * be delivered back to it.
 */
package com.qualenor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.view.*;
import android.widget.TextView;

import com.app.collection.TblInsCollection;
import com.app.collection.UploadedInstituteDataInfo;
import com.app.db.DbHelper;
import com.app.helper.DateUtil;
import com.app.helper.SettingPreferences;
import com.app.helper.Util;
import com.ecoliwaste.ep.R;

import androidx.test.platform.app.InstrumentationRegistry;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;

import stub.ws.WebServiceStub;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class BagUploadTest extends AppTestBase {
    /**
     * Set by bagWith; tests hand BagActivity's result back to it and restart it.
     */
    private HomeActivity home;
    private int id;
    /**
     * Defaults to false; a test must set it before calling bagWith, which reads it.
     */
    private boolean signed;

    /** A collection at City Hospital of red 2.5 kg bags with these barcodes. */
    private BagActivity bagWith(String... barcodes) throws Exception {
        home = home();
        // Set before the collection opens, so Complete and Back on the bag screen see it.
        new SettingPreferences(home).isSignatureEnable(signed);
        BagActivity bag = BagTest.openBag(home);
        for (String code : barcodes)
            BagTest.save(BagTest.card(bag, R.id.card_view_red), code, "2", "500");
        // Local id of the only collection row, used for counting its bags and asking for the
        // signature.
        id = DbHelper.getInstituteCollectionDetail().get(0).id;
        return bag;
    }

    @Test
    public void completeUploadsBagsAndHomeDropsTheLocalRows() throws Exception {
        BagActivity bag = bagWith("1000120001", "1000120002");
        click(bag, R.id.on_complete);
        // The upload answers on other threads, so the test waits for the bag screen to finish.
        await(bag::isFinishing);
        WebServiceStub.Collection sent = server.collections().get(0);
        WebServiceStub.Bag last = sent.bags.get(1);
        // HCF 10001, challan 1-100, two bags, the second red, 2.5 kg, with its barcode.
        assertEquals("10001 1-100 2 Red,2.5,1000120002", sent.InstituteID + " " + sent.ChallanNo + " " + sent.bags.size() + " " + last.color + "," + last.weight + "," + last.barCode);
        assertEquals("Data uploaded successfully", ShadowToast.getTextOfLatestToast());
        UploadedInstituteDataInfo uploaded = new SettingPreferences(bag).getUploadedInstituteDataInfo().get(0);
        assertEquals("10001 " + DateUtil.getCurDate(), uploaded.InstituteID + " " + uploaded.Date);
        // Two 2.5 kg bags give the printed total 5.000 kg.
        assertTrue(Util.getDataForPrint(DbHelper.getCollectionDetail(id)).endsWith("Total bags: 2\nTotal weight: 5.000 kg"));
        shadowOf(home).receiveResult(bag.getIntent(), shadowOf(bag).getResultCode(), shadowOf(bag).getResultIntent());
        // Home drops the uploaded local rows only after it gets the result and restarts, as both
        // checks below show.
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(home);
        assertEquals(0, DbHelper.getInstituteCollectionCount(id));
        assertTrue(DbHelper.getInstituteCollectionDetail().isEmpty());
    }

    /** The server moves the driver's counter past the challan used, so the next login goes on from 1-101. */
    @Test
    public void nextLoginGoesOnFromTheNextChallan() throws Exception {
        // Each pass logs in afresh through bagWith, so the second collection takes its challan
        // from the new login.
        for (String code : new String[]{"1000120001", "1000120002"}) {
            BagActivity bag = bagWith(code);
            click(bag, R.id.on_complete);
            await(bag::isFinishing);
            shadowOf(home).receiveResult(bag.getIntent(), shadowOf(bag).getResultCode(), shadowOf(bag).getResultIntent());
            InstrumentationRegistry.getInstrumentation().callActivityOnRestart(home); // Home drops the uploaded rows
        }
        // The second upload, made after a fresh login, carries 1-101.
        assertEquals("1-101", server.collections().get(1).ChallanNo);
    }

    @Test
    public void refusedUploadShowsTheErrorAndKeepsItOnTheRow() throws Exception {
        // The same barcode twice makes the server refuse the collection.
        BagActivity bag = bagWith("1000120001", "1000120001");
        click(bag, R.id.on_complete);
        // Waits until the refusal shows as an AlertDialog.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        String message = "Barcode 1000120001 is already uploaded";
        assertEquals(message, ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals(message, DbHelper.getInstituteCollectionDetail().get(0).ResponseMessage);
        assertFalse(bag.isFinishing());
        // Both bags stay on the local row after the refusal.
        assertEquals(2, DbHelper.getInstituteCollectionCount(id));
    }

    @Test
    public void offlineCompleteReturnsHomeAndKeepsTheRows() throws Exception {
        BagActivity bag = bagWith("1000120001");
        // A null active network makes the app see no connection.
        shadowOf((ConnectivityManager) bag.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(bag, R.id.on_complete);
        // No await: offline, the screen finishes at once with IsUploaded false.
        assertTrue(bag.isFinishing());
        assertFalse(shadowOf(bag).getResultIntent().getBooleanExtra("IsUploaded", true));
        assertTrue(server.collections().isEmpty());
        assertEquals(1, DbHelper.getInstituteCollectionCount(id));
    }

    @Test
    public void refusedOfflineVehicleGivesCompleteBack() throws Exception {
        BagActivity bag = bagWith("1000120001");
        // An offline vehicle of 99 is pending, so Complete sends it first.
        new SettingPreferences(bag).setOflineVehicle(99);
        click(bag, R.id.on_complete);
        // The vehicle is refused, so Complete is enabled again, no collection is sent and the
        // pending value stays 99.
        await(() -> bag.findViewById(R.id.on_complete).isEnabled());
        assertTrue(server.collections().isEmpty());
        assertEquals(99, new SettingPreferences(bag).getOflineVehicle());
    }

    /** Draws a stroke on the signature pad. */
    private static UploadSignatureActivity draw(UploadSignatureActivity sign) {
        View pad = sign.findViewById(R.id.signature_view);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP})
            pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 20 + 10 * action, 30, 0));
        return sign;
    }

    private static String signature() {
        // The signature is kept in FilePath on the collection's row.
        return DbHelper.getData("TblInsCollection", null, TblInsCollection.class).FilePath;
    }

    @Test
    public void completeTakesTheSignatureFirstAndUploadsIt() throws Exception {
        signed = true;
        BagActivity bag = bagWith("1000120001");
        click(bag, R.id.on_complete);
        // Cancelling the signature screen without data gives Complete back without uploading.
        shadowOf(bag).receiveResult(shadowOf(bag).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(bag.findViewById(R.id.on_complete).isEnabled()); // no signature: Complete comes back
        click(bag, R.id.on_complete);
        Intent asked = shadowOf(bag).getNextStartedActivityForResult().intent;
        // The signature request names the local collection by collectionId.
        assertEquals(id, asked.getIntExtra("collectionId", 0));
        UploadSignatureActivity sign = draw(Robolectric.buildActivity(UploadSignatureActivity.class, asked).setup().get());
        // Nothing is uploaded while the signature is still pending.
        assertTrue(server.collections().isEmpty());
        click(sign, R.id.btn_save);
        shadowOf(bag).receiveResult(asked, shadowOf(sign).getResultCode(), shadowOf(sign).getResultIntent());
        await(bag::isFinishing);
        // The upload carries the same signature text stored on the row.
        assertEquals(signature(), server.collections().get(0).image);
    }

    @Test
    public void signatureIsStoredAsBase64PngAndBackWithOnBackCloses() throws Exception {
        signed = true;
        BagActivity bag = bagWith("1000120001");
        // With signatures on, Back also asks for a signature, flagged with ONBACK.
        bag.onBackPressed();
        Intent asked = shadowOf(bag).getNextStartedActivityForResult().intent;
        assertTrue(asked.getBooleanExtra("ONBACK", false));
        UploadSignatureActivity sign = draw(Robolectric.buildActivity(UploadSignatureActivity.class, asked).setup().get());
        click(sign, R.id.btn_clear);
        click(sign, R.id.btn_save);
        // After Clear the pad is empty, so Save is refused with signature_empty.
        assertEquals(sign.getString(R.string.signature_empty), ShadowToast.getTextOfLatestToast());
        click(draw(sign), R.id.btn_save);
        byte[] png = Base64.decode(signature(), Base64.DEFAULT);
        // Bytes 1 to 3 of any PNG file are the ASCII letters PNG, so this checks that FilePath
        // decodes from Base64 to a PNG.
        assertEquals("PNG", new String(png, 1, 3, "US-ASCII"));
        assertEquals(Activity.RESULT_OK, shadowOf(sign).getResultCode());
        // ONBACK is echoed in the result so the bag screen knows the request came from Back.
        assertTrue(shadowOf(sign).getResultIntent().getBooleanExtra("ONBACK", false));
        shadowOf(bag).receiveResult(asked, shadowOf(sign).getResultCode(), shadowOf(sign).getResultIntent());
        // The returned ONBACK result closes the bag screen.
        assertTrue(bag.isFinishing());
    }
}
