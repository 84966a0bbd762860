/*
 * Robolectric tests of the screens opened from Home's drawer that show uploaded collections: the
 * collected-data list with its detail, print and share actions, the bag editor, the dashboard
 * totals and the language switch. upload creates one collection directly in BagActivity for the
 * HCF with InstituteID 10002 and completes it, so each test starts from a known collection on the
 * replacement server. open selects a drawer item and, given a class, returns the activity it
 * started; row waits for a list to fill and lays it out so its item views exist. Assertions
 * compare what the screens show with what the server recorded.
 */
package com.qualenor;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.collection.InstituteInfo;
import com.app.db.DbHelper;
import com.app.helper.SettingPreferences;
import com.ecoliwaste.ep.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CollectedDataTest extends AppTestBase {

    /** Logs in and uploads two red bags, of 0.75 kg and 2 kg, for Sunrise Clinic through BagActivity. */
    private HomeActivity upload() throws Exception {
        HomeActivity home = home();
        // Reads the HCF from the local TblInstitute list that home() waited for, and passes it as
        // the HOSPITAL extra instead of scanning a QR code.
        InstituteInfo hcf = DbHelper.getData("TblInstitute", "where InstituteID=10002", InstituteInfo.class);
        final BagActivity bag = Robolectric.buildActivity(BagActivity.class, new Intent().putExtra("HOSPITAL", hcf)).setup().get();
        // The first bag is 0 kg 750 g and the second 2 kg with grams left empty: 0.750 + 2.000 =
        // 2.750 kg.
        for (String[] code : new String[][]{{"BAG-1", "0", "750"}, {"BAG-2", "2", ""}})
            BagTest.save(BagTest.card(bag, R.id.card_view_red), code[0], code[1], code[2]);
        click(bag, R.id.on_complete);
        await(bag::isFinishing);
        return home;
    }

    private static <T extends BaseActivity> T open(HomeActivity home, int item, Class<T> type) {
        // Calls Home's drawer handler directly instead of tapping the drawer.
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(item));
        // A null class is for items that start no activity, such as the language dialog.
        return type == null ? null : startNext(home, type);
    }

    /** The row at position i of the activity's list, laid out. */
    private static View row(BaseActivity activity, int i) throws Exception {
        final RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Waits for the adapter, because the list fills only after its web call answers.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > i);
        int exactly = View.MeasureSpec.EXACTLY;
        // findViewByPosition returns only laid-out children, so the list is measured and laid out
        // at a fixed 1080 by 1920.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, exactly), View.MeasureSpec.makeMeasureSpec(1920, exactly));
        list.layout(0, 0, 1080, 1920);
        return list.getLayoutManager().findViewByPosition(i);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** None gives "no data"; an upload is listed, opens its bags, prints and shares its challan. */
    @Test
    public void collectedDataListsTodaysCollections() throws Exception {
        // A fresh login with nothing uploaded yet.
        final View empty = open(home(), R.id.nav_colected_bmw_data, DataActivity.class).findViewById(R.id.text);
        await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("No data", ((TextView) empty).getText().toString());

        // upload logs in again, so this list holds just its one collection.
        final DataActivity data = open(upload(), R.id.nav_colected_bmw_data, DataActivity.class);
        View row = row(data, 0);
        assertEquals("Sunrise Clinic", text(row, R.id.tv_ins_name));
        // Two bags, 0.750 + 2.000 = 2.750 kg.
        assertEquals("Total: 2 bags, 2.750 kg", text(row, R.id.tv_total));
        // The challan link is the server's address plus /Challan/ and the collection ID the server
        // gave.
        String id = "" + server.collections().get(0).BMWCollectionID, challan = server.url() + "/Challan/" + id;

        row.performClick();
        Intent detail = shadowOf(data).getNextStartedActivity();
        assertEquals(CollectionDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The row opens the detail screen with the HCF name and the server's collection ID.
        assertEquals("Sunrise Clinic " + id, detail.getStringExtra("Name") + " " + detail.getStringExtra("ID"));

        row.findViewById(R.id.btn_print).performClick();
        // The print intent starts later than the click, so the test waits for it.
        await(() -> shadowOf(data).peekNextStartedActivity() != null);
        Intent view = shadowOf(data).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(challan, view.getDataString());

        row.findViewById(R.id.btn_share).performClick();
        await(() -> shadowOf(data).peekNextStartedActivity() != null);
        // The started intent carries the ACTION_SEND intent in EXTRA_INTENT, as a chooser does.
        Intent send = shadowOf(data).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(challan, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** A bag's weight opens as kg and grams and is edited through the dialog, another is deleted after the question. */
    @Test
    public void bagsAreEditedAndDeleted() throws Exception {
        upload();
        final CollectionDetailActivity detail = Robolectric.buildActivity(CollectionDetailActivity.class,
                new Intent().putExtra("ID", "" + server.collections().get(0).BMWCollectionID)).setup().get();
        row(detail, 0).findViewById(R.id.btn_edit).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // 0.750 kg opens split into kg 0 and grams 750.
        assertEquals("0 750", ((EditText) d.findViewById(R.id.et_weight)).getText() + " " + ((EditText) d.findViewById(R.id.et_weight_in_grm)).getText());
        d.findViewById(R.id.btn_update).performClick();
        // Updating with no change still sends the weight, which the server records as 0.750.
        await(() -> "0.750".equals(server.collections().get(0).bags.get(0).weight));

        View bag = row(detail, 1);
        assertEquals("BAG-2", text(bag, R.id.tv_barcode));
        // 2 kg with empty grams is shown as 2.000 kg.
        assertEquals("2.000 kg", text(bag, R.id.tv_weight));

        bag.findViewById(R.id.btn_edit).performClick();
        d = ShadowDialog.getLatestDialog();
        assertEquals("2", ((EditText) d.findViewById(R.id.et_weight)).getText().toString());
        ((EditText) d.findViewById(R.id.et_weight)).setText("3");
        ((EditText) d.findViewById(R.id.et_weight_in_grm)).setText("0");
        d.findViewById(R.id.btn_update).performClick();
        // Waits until the reloaded list shows the new 3 kg 0 g as 3.000 kg.
        await(() -> "3.000 kg".equals(text(row(detail, 1), R.id.tv_weight)));
        assertEquals("3.000", server.collections().get(0).bags.get(1).weight);

        row(detail, 0).findViewById(R.id.btn_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        await(() -> ((RecyclerView) detail.findViewById(R.id.recycler_view)).getAdapter().getItemCount() == 1);
        // With the first bag deleted, BAG-2 moves up to row 0 and the server keeps one bag.
        assertEquals("BAG-2", text(row(detail, 0), R.id.tv_barcode));
        assertEquals(1, server.collections().get(0).bags.size());
    }

    /** The dashboard shows today's totals. */
    @Test
    public void dashboardShowsTodaysTotals() throws Exception {
        final View dash = open(upload(), R.id.nav_dashboard, DashboardActivity.class).getWindow().getDecorView();
        // The totals arrive after the screen opens, so the test waits for them.
        await(() -> text(dash, R.id.tv_total_collection).equals("Collections: 1"));
        assertEquals("Bags: 2", text(dash, R.id.tv_total_bags));
        assertEquals("Total weight (kg): 2.750", text(dash, R.id.tv_total_weight));
    }

    /** Picks the language in Home's dialog; the choice is stored and Home restarts in it. */
    private static HomeActivity choose(HomeActivity home, int which, String lang) {
        open(home, R.id.nav_language, null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // which is the list position: 0 English, 1 Hindi, 2 Gujarati in the test below.
        dialog.getListView().performItemClick(null, which, which);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(lang, new SettingPreferences(home).getLanguage());
        assertTrue(home.isFinishing());
        Intent restart = shadowOf(home).getNextStartedActivity();
        // Home restarts itself with FLAG_ACTIVITY_CLEAR_TOP after storing the choice.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // Builds the new Home from the restart intent, as the device would.
        return Robolectric.buildActivity(HomeActivity.class, restart).setup().get();
    }

    /** Home's buttons, GPS switch and drawer item, then the dashboard's and collected data's text. */
    private static String shown(HomeActivity home) throws Exception {
        final View dash = open(home, R.id.nav_dashboard, DashboardActivity.class).getWindow().getDecorView();
        // Waits for the dashboard text before reading the list.
        await(() -> !text(dash, R.id.tv_total_collection).isEmpty());
        View row = row(open(home, R.id.nav_colected_bmw_data, DataActivity.class), 0);
        // Joins Home's, the dashboard's and the list's texts with " / " so each language is
        // checked in one assertion.
        return text(home.getWindow().getDecorView(), R.id.btn_no_bmw) + " / " + text(home.getWindow().getDecorView(), R.id._switch) + " / "
                + ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_dashboard).getTitle() + " / "
                + text(dash, R.id.tv_total_collection) + " / " + text(row, R.id.tv_ins_name) + " / " + text(row, R.id.tv_total);
    }

    /** The language chosen in Home's dialog is stored, the app's text shows in it and requests get Hindi names. */
    @Test
    public void chosenLanguageIsStoredShownAndSent() throws Exception {
        // Only the Hindi run shows the clinic's name translated; Gujarati and English keep the
        // uploaded name.
        HomeActivity home = choose(upload(), 1, "hi");
        assertEquals("कोई BMW नहीं / GPS ट्रैकिंग / डैशबोर्ड / संग्रह: 1 / सनराइज क्लिनिक / कुल: 2 बैग, 2.750 किग्रा", shown(home));
        home = choose(home, 2, "gu");
        assertEquals("BMW નથી / GPS ટ્રેકિંગ / ડેશબોર્ડ / સંગ્રહ: 1 / Sunrise Clinic / કુલ: 2 બેગ, 2.750 કિગ્રા", shown(home));
        home = choose(home, 0, "en");
        assertEquals("No BMW / GPS tracking / Dashboard / Collections: 1 / Sunrise Clinic / Total: 2 bags, 2.750 kg", shown(home));
    }
}
