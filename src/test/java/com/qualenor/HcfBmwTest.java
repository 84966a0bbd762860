/*
 * Covers the BMW entry screen for an HCF, which is reached from Home's drawer. An HCF is picked
 * either by a scanner result or by choosing from the name field's filtered suggestions. The
 * pending entry is then fetched from the stub server, weights are typed in and the entry is
 * submitted. Results are read from the name and quantity fields, the visibility of the data
 * layout, the latest toast and the bags the stub server recorded. Asynchronous replies are awaited
 * through the data layout turning visible or gone, or through the expected toast text appearing.
 */
package com.qualenor;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ecoliwaste.ep.R;
import com.google.android.gms.vision.barcode.Barcode;
import com.notbytes.barcode_reader.BarcodeReaderActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stub.ws.WebServiceStub;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class HcfBmwTest extends AppTestBase {

    /**
     * Selects the submitted-by-HCF drawer item on a fresh Home and builds the activity Home
     * started next.
     */
    private HCFBMWActivity open() throws Exception {
        HomeActivity home = home();
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_submited_by_hcf));
        return startNext(home, HCFBMWActivity.class);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** HCF 10002 picked with the scanner, its entry got, the weights submitted and the reply shown. */
    @Test
    public void scannedHcfEntryIsSubmittedWithWeights() throws Exception {
        final HCFBMWActivity screen = open();
        click(screen, R.id.btn_scan_qr);
        // The scanner is started for a result, and its request intent is kept so that the reply
        // can be delivered back against that same request.
        Intent scan = shadowOf(screen).getNextStartedActivityForResult().intent;
        Barcode code = new Barcode();
        code.rawValue = "H10002QR";
        // The barcode goes back under the reader's capture key, and the screen resolves its raw
        // value to the HCF shown as name plus code in brackets.
        shadowOf(screen).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(BarcodeReaderActivity.KEY_CAPTURED_BARCODE, code));
        assertEquals("Sunrise Clinic (SC02)", text(screen, R.id.et_hospital_name));

        click(screen, R.id.btn_get_bmw);
        await(() -> screen.findViewById(R.id.lay_data).getVisibility() == View.VISIBLE);
        assertEquals("2", text(screen, R.id.et_yellow_qty));
        assertEquals("3", text(screen, R.id.et_red_qty));
        ((EditText) screen.findViewById(R.id.et_yellow_weight)).setText("1.5");
        ((EditText) screen.findViewById(R.id.et_red_weight)).setText("2.25");
        click(screen, R.id.btn_submit);
        await(() -> screen.findViewById(R.id.lay_data).getVisibility() == View.GONE);
        assertEquals("BMW of the HCF submitted successfully", ShadowToast.getTextOfLatestToast());
        // The bags of the first recorded collection are read in order: index 0 holds the yellow
        // weight and its code, and index 1 holds the red weight typed above.
        WebServiceStub.Bag yellow = server.collections().get(0).bags.get(0);
        assertEquals("Yellow 1.5 Q2", yellow.color + " " + yellow.weight + " " + yellow.barCode);
        assertEquals("2.25", server.collections().get(0).bags.get(1).weight);
    }

    /** No HCF picked asks for one; a typed HCF without a pending entry gets the server's message. */
    @Test
    public void missingHcfOrEntryIsTold() throws Exception {
        final HCFBMWActivity screen = open();
        click(screen, R.id.btn_get_bmw);
        assertEquals(screen.getString(R.string.error_hospital), ShadowToast.getTextOfLatestToast());

        final AutoCompleteTextView name = screen.findViewById(R.id.et_hospital_name);
        name.setText("City");
        await(() -> name.getAdapter().getCount() == 1);
        // The item click listener needs an AdapterView, so a ListView over the field's own adapter
        // lets position 0 be chosen without the drop-down popup ever being shown.
        ListView dropDown = new ListView(screen);
        dropDown.setAdapter(name.getAdapter());
        name.getOnItemClickListener().onItemClick(dropDown, null, 0, 0);
        assertEquals("City Hospital (CH01)", name.getText().toString());
        click(screen, R.id.btn_get_bmw);
        await(() -> "No pending BMW entry from this HCF".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, screen.findViewById(R.id.lay_data).getVisibility());
    }
}
