/*
 * Tests Home's list of stored collections and the upload-all button. Rows are written straight to
 * the database through row(). refreshed then runs the drawer's sync and waits for Home to swap in
 * a new adapter. The RecyclerView is measured and laid out by hand so that view holders exist at
 * the positions the test clicks. Checks cover date headers, bag counts, reopening rows, the server
 * message, deletion, the network check before upload, and a server refusal that is kept on its
 * row.
 */
package com.qualenor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.app.collection.TblInsCollection;
import com.app.db.DbHelper;
import com.app.helper.DateUtil;
import com.app.helper.SettingPreferences;
import com.ecoliwaste.ep.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The stored collections on Home and "upload all". */
public class StoredListTest extends AppTestBase {
    /**
     * Computed once with the app's own date helper, so rows dated TODAY match the date format the
     * app itself uses.
     */
    private static final String TODAY = DateUtil.getCurDate();

    @Test
    public void listGroupsByDateAndRowsReopenInformAndDelete() throws Exception {
        HomeActivity home = home();
        int open = row(home, "10001", "2026-01-02", 0, "B1", "B2");
        // Status 0 with no bags: the list rebuild is expected to delete this row, which is why the
        // table holds 2 rows afterwards, not 3.
        row(home, "10002", "2026-01-02", 0); // emptied: purged
        // Passes "id=" plus the new row's id as the selection, so that only the status-1 row gets
        // the server message.
        DbHelper.updateResponseMessage("TblInsCollection", "id=" + row(home, "10003", TODAY, 1), "Server said no");
        RecyclerView list = refreshed(home);
        // The 4 items are one header per date plus one per remaining row: position 0 is the first
        // header, 1 is the open row, 2 is the today header and 3 is the status-1 row.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(2, rows().size());
        assertEquals("2026-01-02", text(list, 0, R.id.tv_date));
        assertEquals("City Hospital", text(list, 1, R.id.tv_name));
        // The open row was stored with two bags (B1 and B2), hence a count of 2.
        assertEquals("Bags: 2", text(list, 1, R.id.tv_bag_count));

        view(list, 1, 0).performClick();
        // Tapping a status-0 row reopens it, passing its id as CollectionID.
        assertEquals(open, shadowOf(home).getNextStartedActivity().getIntExtra("CollectionID", 0));
        view(list, 3, 0).performClick();
        // A status-1 row does not reopen; tapping it only shows a toast.
        assertEquals("No BMW at this HCF", ShadowToast.getTextOfLatestToast());
        view(list, 3, R.id.info_responce).performClick();
        assertEquals("Server said no", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        // Deleting the open row must remove its bag details too (count 0), and its date header
        // goes with it, which leaves the table with one row and the list with 2 items.
        view(list, 1, R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertEquals(1, rows().size());
        assertEquals(0, DbHelper.getInstituteCollectionCount(open));
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void uploadAllChecksNetworkThenSendsRowsKeepingRefusals() throws Exception {
        HomeActivity home = home();
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        click(home, R.id.btn_upload);
        assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(network);
        click(home, R.id.btn_upload);
        assertEquals("Nothing for upload", ShadowToast.getTextOfLatestToast());
        // Marks vehicle 2 as chosen offline, so it has to be sent before the rows; the first
        // collection's vehicleNo then shows which vehicle the upload used.
        new SettingPreferences(home).setOflineVehicle(2);
        row(home, "10001", TODAY, 0, "B77");
        row(home, "10003", TODAY, 0, "B77"); // the server refuses the second B77
        row(home, "10004", TODAY, 1);
        click(home, R.id.btn_upload);
        RecyclerView list = home.findViewById(R.id.recycler_view);
        // Done when only the refused row is left, it carries the server's reply, and the list
        // shows its header plus that one row.
        await(() -> rows().size() == 1 && rows().get(0).ResponseMessage != null && list.getAdapter().getItemCount() == 2);
        assertEquals("Barcode B77 is already uploaded", rows().get(0).ResponseMessage);
        assertEquals(2, server.collections().size());
        assertEquals("GJ01CD5678", server.collections().get(0).vehicleNo);
    }

    /** A row as the bag screen or the status buttons store it. */
    private static int row(HomeActivity home, String hcf, String date, int status, String... bags) {
        // The returned id is the collection's row id; bag details hang off it and the list passes
        // it back as CollectionID.
        int id = DbHelper.getGroupId(home, "101", "1", hcf, date, "10:00:00", "23.02", "72.57", "0", status, 7);
        for (String bag : bags) DbHelper.saveCollectionDetail(id, bag, "Red", "1.5");
        return id;
    }

    /** The drawer's sync; Home then rebuilds its list. */
    private static RecyclerView refreshed(HomeActivity home) throws Exception {
        RecyclerView list = home.findViewById(R.id.recycler_view);
        RecyclerView.Adapter<?> before = list.getAdapter();
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_sync));
        runStartedServices();
        // Comparing adapter objects shows the sync really rebuilt the list, rather than just the
        // same adapter still being present.
        await(() -> list.getAdapter() != before);
        int size = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY);
        // RecyclerView creates view holders only during layout, so without this
        // findViewHolderForAdapterPosition would return null.
        list.measure(size, size);
        list.layout(0, 0, 1000, 1000);
        return list;
    }

    private static View view(RecyclerView list, int position, int id) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // An id of 0 selects the whole row view rather than a child view.
        return id == 0 ? row : row.findViewById(id);
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) view(list, position, id)).getText().toString();
    }

    private static List<TblInsCollection> rows() {
        return DbHelper.getAllData("TblInsCollection", null, TblInsCollection.class);
    }
}
