/*
 * Tests the ways Home's HCF name field gets filled: typing with suggestions, a QR code from the
 * barcode reader, a pick returned by the list screen, and voice input. The chosen HCF is read from
 * Home's private selectedHospital field by reflection, so a test can tell a real selection from
 * plain text. The scan helper starts the reader for a result, types the code into the reader's own
 * edit box and confirms it. It then hands the reader's result back to Home before reading the
 * field.
 */
package com.qualenor;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.support.design.widget.NavigationView;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.app.collection.InstituteInfo;
import com.app.helper.SettingPreferences;
import com.ecoliwaste.ep.R;
import com.notbytes.barcode_reader.BarcodeReaderActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class PickHcfTest extends AppTestBase {

    private static AutoCompleteTextView field(HomeActivity home) {
        return home.findViewById(R.id.et_hospital_name);
    }

    /**
     * Returns null when nothing is selected; the reflection ties this helper to the field name
     * selectedHospital, so renaming that field breaks these tests.
     */
    private static String selectedId(HomeActivity home) throws Exception {
        Field f = HomeActivity.class.getDeclaredField("selectedHospital");
        f.setAccessible(true);
        InstituteInfo info = (InstituteInfo) f.get(home);
        return info == null ? null : info.InstituteID;
    }

    /** Two typed letters offer the HCF, choosing it sets the field (Hindi name) and selection; the clear icon empties both. */
    @Test
    public void typeChooseAndClear() throws Exception {
        HomeActivity home = home();
        // The language is set to hi before choosing, so the completed text uses the HCF's Hindi
        // name while the suggestion row still shows the English one.
        new SettingPreferences(home).setLanguage("hi");
        AutoCompleteTextView field = field(home);
        field.setText("su");
        await(() -> field.getAdapter().getCount() == 1);
        field.showDropDown(); // Robolectric's window stays GONE, so the filter cannot open it itself
        idle();
        assertEquals("Sunrise Clinic (SC02)", field.getAdapter().getItem(0).toString());
        field.setListSelection(0);
        field.performCompletion();
        assertEquals("सनराइज क्लिनिक (SC02)", field.getText().toString());
        assertEquals("10002", selectedId(home));
        // An ACTION_UP one pixel inside the field's right edge lands on the clear icon, which
        // empties the text and drops the selection.
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, field.getRight() - 1, 10, 0));
        assertEquals("", field.getText().toString());
        assertNull(selectedId(home));
    }

    /** Before the first list reaches Home, a QR code and the list screen's pick are found in the stored table. */
    @Test
    public void pickBeforeTheListArrives() throws Exception {
        // The first home() call logs in and stores the HCF table. The second Home is built without
        // an intent and has no list delivered yet, so its picks must be resolved from the stored
        // table.
        home();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals("City Hospital (CH01)", scan(home, "H10001QR"));
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_list));
        // The list screen's reply is supplied directly with InstituteID 10002, without building
        // the list screen.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("InstituteID", "10002"));
        assertEquals("10002", selectedId(home));
    }

    private static String scan(HomeActivity home, String code) {
        click(home, R.id.btn_scan_qr);
        Intent open = shadowOf(home).getNextStartedActivityForResult().intent;
        BarcodeReaderActivity reader = Robolectric.buildActivity(BarcodeReaderActivity.class, open).setup().get();
        ((EditText) reader.findViewById(android.R.id.edit)).setText(code);
        reader.findViewById(android.R.id.button1).performClick();
        shadowOf(home).receiveResult(open, shadowOf(reader).getResultCode(), shadowOf(reader).getResultIntent());
        return field(home).getText().toString();
    }

    /** A seed HCF's QR code selects it, an unknown code stays as text with no selection; voice fills the field. */
    @Test
    public void qrAndVoiceFillTheField() throws Exception {
        HomeActivity home = home();
        assertEquals("City Hospital (CH01)", scan(home, "H10001QR"));
        assertEquals("10001", selectedId(home));
        // An unknown code stays as raw text and also clears the earlier selection of 10001.
        assertEquals("H99999QR", scan(home, "H99999QR"));
        assertNull(selectedId(home));
        click(home, R.id.btn_speech);
        Intent voice = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, voice.getAction());
        shadowOf(home).receiveResult(voice, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("apex lab", "apex"))));
        assertEquals("apex lab", field(home).getText().toString());
    }
}
