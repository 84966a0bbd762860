/*
 * Robolectric tests of starting a collection from Home and recording bags in BagActivity, driven
 * through the real views against the web-service replacement that AppTestBase starts. The static
 * helpers form a chain that other test classes reuse: openBag picks an HCF by scanning its QR code
 * and opens BagActivity, card opens a bag-colour dialog, save fills and submits it, and scan
 * answers any pending barcode-reader request. Each test checks both the screen (toasts, field
 * errors, list rows, totals) and the local TblInsCollection rows read through DbHelper.
 */
package com.qualenor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.*;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.*;

import com.app.collection.TblInsCollection;
import com.app.db.DbHelper;
import com.app.helper.AppUtil;
import com.app.helper.LoginPreferences;
import com.app.location_new.LocationService;
import com.ecoliwaste.ep.R;
import com.notbytes.barcode_reader.BarcodeReaderActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class BagTest extends AppTestBase {

    /** Types the code into the reader stand-in that from started; hands its answer back. */
    static void scan(Activity from, String code) {
        // Consumes the latest request started for a result; if none is pending this returns null
        // and the test fails on .intent.
        Intent asked = shadowOf(from).getNextStartedActivityForResult().intent;
        Activity reader = Robolectric.buildActivity(BarcodeReaderActivity.class, asked).setup().get();
        ((EditText) reader.findViewById(android.R.id.edit)).setText(code);
        reader.findViewById(android.R.id.button1).performClick();
        // Delivers the reader's result code and data to the requesting activity, then idles so
        // whatever it posts runs before the caller asserts.
        shadowOf(from).receiveResult(asked, shadowOf(reader).getResultCode(), shadowOf(reader).getResultIntent());
        idle();
    }

    /** Picks City Hospital by QR code, starts a collection with no GPS fix: save dialog, Yes. */
    static BagActivity openBag(HomeActivity home) {
        click(home, R.id.btn_scan_qr);
        // Choosing the HCF by QR code must come before Scan, which otherwise only toasts
        // error_hospital.
        scan(home, "H10001QR");
        click(home, R.id.btn_scan);
        // Advances the main looper's clock by 21 seconds with no fix simulated, after which the
        // save dialog is expected to be showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        // startNext also asserts that the activity Home started is BagActivity.
        return startNext(home, BagActivity.class);
    }

    static void save(Dialog d, String barcode, String kg, String g) {
        // A null barcode leaves the field as it is, for the case where a scan has already filled
        // it.
        if (barcode != null) ((EditText) d.findViewById(R.id.et_barcode)).setText(barcode);
        ((EditText) d.findViewById(R.id.et_weight)).setText(kg);
        ((EditText) d.findViewById(R.id.et_weight_in_grm)).setText(g);
        // Idling after the click lets toasts, errors and dismissals posted by the save settle
        // before assertions.
        d.findViewById(R.id.btn_save).performClick();
        idle();
    }

    static Dialog card(Activity bag, int id) {
        click(bag, id);
        // The latest dialog is the one the card click just opened.
        return ShadowDialog.getLatestDialog();
    }

    private static TblInsCollection row() {
        // A null where clause returns the first row; AppTestBase resets DBMS for each test, so
        // this is the collection the test opened.
        return DbHelper.getData("TblInsCollection", null, TblInsCollection.class);
    }

    @Test
    public void scanWithGpsFixOpensBagsOnANewChallanRow() throws Exception {
        HomeActivity home = home();
        click(home, R.id.btn_scan);
        // Scan with no HCF chosen yet is refused with error_hospital.
        assertEquals(home.getString(R.string.error_hospital), ShadowToast.getTextOfLatestToast());
        click(home, R.id.btn_scan_qr);
        scan(home, "H10001QR");
        CompoundButton tracking = home.findViewById(R.id._switch);
        tracking.setChecked(false);
        click(home, R.id.btn_scan);
        // With tracking switched off, Scan is refused with error_gps.
        assertEquals(home.getString(R.string.error_gps), ShadowToast.getTextOfLatestToast());
        tracking.setChecked(true);
        // Creates and starts the LocationService from the start request Home left when tracking
        // went back on; the fix is simulated only once it runs.
        Robolectric.buildService(LocationService.class, shadowApp().getNextStartedService()).create().startCommand(0, 1);
        Location fix = new Location("gps");
        fix.setLatitude(23.25);
        fix.setLongitude(72.5);
        shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        idle();
        click(home, R.id.btn_scan);
        // With a fix in hand a 2-second advance is enough, against the 21 seconds openBag needs
        // without one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        BagActivity bag = startNext(home, BagActivity.class);
        assertEquals("City Hospital", bag.getSupportActionBar().getTitle());
        assertEquals(AppUtil.getCurrentDate(), bag.getSupportActionBar().getSubtitle());
        TblInsCollection row = row();
        // Fields joined by slashes: driver 101, HCF 10001, the simulated 23.25 and 72.5, challan
        // 1-100.
        assertEquals("101/10001/23.25/72.5/1-100", row.driverId + "/" + row.insId + "/" + row.Latitude + "/" + row.Longitude + "/" + row.ChallanNo);
        assertEquals(101, new LoginPreferences(home).getChallanNumber());
    }

    @Test
    public void noFixSaveDialogYesOpensBagsWithoutLocation() throws Exception {
        BagActivity bag = openBag(home());
        assertEquals("City Hospital", bag.getSupportActionBar().getTitle());
        // Latitude prints empty, so no location was stored, yet the challan is still 1-100.
        assertEquals("/1-100", row().Latitude + "/" + row().ChallanNo);
    }

    @Test
    public void goodBagsAreSavedListedTotalledAndTapDeletes() throws Exception {
        BagActivity bag = openBag(home());
        // A red bag of 2 kg and 500 g, i.e. 2.500 kg.
        save(card(bag, R.id.card_view_red), "1000120001", "2", "500");
        assertEquals(bag.getString(R.string.data_saved), ShadowToast.getTextOfLatestToast());
        card(bag, R.id.card_view_yellow).findViewById(R.id.scan_barcode).performClick();
        scan(bag, "1000110002");
        // Yellow, 0 kg 250 g.
        save(ShadowDialog.getLatestDialog(), null, "0", "250"); // the barcode comes from the scan
        TextView total = bag.findViewById(R.id.tv_total_bag_weight);
        // 2.500 + 0.250 = 2.750.
        assertEquals("Total weight 2.750", total.getText().toString());
        RecyclerView list = bag.findViewById(R.id.recycler_view);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        // Row 0 is the red bag, listed as 2.5 kg with its barcode.
        assertEquals("Red 2.5 kg 1000120001", text(first, R.id.tv_color) + " " + text(first, R.id.tv_weight) + " " + text(first, R.id.tv_barcode));
        first.performClick();
        // Tapping a row only asks; Yes on the question deletes it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        idle();
        // 2.750 − 2.500 = 0.250, and one row is left.
        assertEquals("Total weight 0.250", total.getText().toString());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    private static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    @Test
    public void barcodeAndWeightRulesRefuseBadBags() throws Exception {
        BagActivity bag = openBag(home());
        Dialog d = card(bag, R.id.card_view_red);
        assertEquals(View.VISIBLE, d.findViewById(R.id.lay_without_barcode).getVisibility());
        String weight = bag.getString(R.string.correct_weight);
        // Each case holds barcode, kg, grams, the field expected to carry the error and that
        // error's text; all run in the same dialog, which stays open while it refuses.
        Object[][] bad = {
                {"100012000", "1", "0", R.id.et_barcode, "Invalid barcode, please rescan"},
                {"1000A20001", "1", "0", R.id.et_barcode, "Invalid barcode, please rescan"},
                {"1000220001", "1", "0", R.id.et_barcode, "Invalid barcode for selected institute!"},
                {"100012000100001", "1", "0", R.id.et_barcode, "Invalid barcode, please rescan"},
                {"1000110001", "1", "0", R.id.et_barcode, "Invalid barcode for selected Color!"},
                {"1000120001", "2501", "0", R.id.et_weight, weight},
                {"1000120001", "2", "1000", R.id.et_weight_in_grm, weight},
                {"1000120001", "", "", R.id.et_weight, bag.getString(R.string.enter_waight)}};
        for (Object[] c : bad) {
            save(d, (String) c[0], (String) c[1], (String) c[2]);
            // The barcode is the assertion message, so a failure names its case.
            assertEquals(c[0] + "", c[4], String.valueOf(((EditText) d.findViewById((Integer) c[3])).getError()));
        }
        ((CompoundButton) d.findViewById(R.id.rb_no)).setChecked(true);
        // rb_no has switched the dialog to quantity mode; 0 is refused with plz_enter_qty and 100
        // with plz_enter_valid_qty.
        EditText qty = d.findViewById(R.id.et_qty);
        qty.setText("0");
        save(d, null, "1", "0");
        assertEquals(bag.getString(R.string.plz_enter_qty), String.valueOf(qty.getError()));
        qty.setText("100");
        save(d, null, "1", "0");
        assertEquals(bag.getString(R.string.plz_enter_valid_qty), String.valueOf(qty.getError()));
        ((CompoundButton) d.findViewById(R.id.rb_yes)).setChecked(true);
        // Back in barcode mode, a valid barcode with 1 kg closes the dialog.
        save(d, "1000100001", "1", "0");
        assertFalse(d.isShowing());
        // Only that last bag was stored: the refused cases left no rows.
        assertEquals(1, DbHelper.getInstituteCollectionCount(row().id)); // the refused ones were not saved
    }

    /** An HCF with no barcode status offers no quantity mode and checks its barcodes. */
    @Test
    public void nullBarcodeStatusChecksBarcodes() throws Exception {
        // Changed before home() so the login that follows receives the HCF without a barcode
        // status.
        server.seed().HCFs.get(0).BarcodeStatus = null;
        Dialog d = card(openBag(home()), R.id.card_view_red);
        assertEquals(View.GONE, d.findViewById(R.id.lay_without_barcode).getVisibility());
        save(d, "100012000", "1", "0");
        assertEquals("Invalid barcode, please rescan", String.valueOf(((EditText) d.findViewById(R.id.et_barcode)).getError()));
    }
}
