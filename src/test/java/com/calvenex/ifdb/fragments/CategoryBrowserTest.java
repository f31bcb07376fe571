/*
 * Runs one long scenario on the category tab of HomeActivity_: root categories, a subcategory, a
 * leaf list with two pages, sorting, menu refresh and pull-to-refresh, opening an item, back up
 * the tree, a filtered leaf, and a rotation. The helpers reach the list inside the child fragment
 * currently in fragment_holder: list finds it, row builds a row from its adapter, rows reads the
 * titles. catalogue writes a changed copy of the catalogue JSON to a temporary file for
 * BackendServer.useData, and pull sends a touch gesture until the refresh indicator shows.
 */
package com.calvenex.ifdb.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calvenex.ifdb.TestSupport;
import com.calvenex.ifdb.activities.HomeActivity_;
import com.calvenex.ifdb.data.entities.EntityDetail;
import com.calvenex.ifdb.helpers.Prefs;
import com.calvenex.ifdbapp.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The category tab of HomeActivity_, down the tree to a paged, sorted, refreshed leaf list, and back up. */
@RunWith(RobolectricTestRunner.class)
public class CategoryBrowserTest {

    @Test
    public void browsesTreeAndLeafList() throws Exception {
        TestSupport.reset();
        String big = catalogue(items -> {
            for (int i = 1; i <= 20; i++) { // 20 more banks, "Bank 1".."Bank 20" at price 1..20: two pages
                // Each added bank is a copy of item 0 made through a JSON string, so its nested
                // objects are separate; EntityID becomes 5001..5020.
                JSONObject bank = new JSONObject(items.getJSONObject(0).toString()).put("EntityID", 5000 + i);
                bank.getJSONObject("Fields").put("Price", i);
                bank.getJSONObject("Brief").getJSONObject("RepresentativeData1").put("Text", "Bank " + i);
                items.put(bank);
            }
        });
        BackendServer.useData(big);
        ActivityController<HomeActivity_> controller = Robolectric.buildActivity(HomeActivity_.class).setup();
        HomeActivity_ home = controller.get();
        ((ViewGroup) home.findViewById(R.id.tab_layout)).getChildAt(1).performClick();
        CategoriesTabFragment tab = (CategoriesTabFragment) home.getCategoriesFragment();
        List<String> root = Arrays.asList("Companies", "Funds", "Brokers", "Markets");
        TestSupport.await(() -> rows(tab).equals(root));
        assertEquals(11, tab.categoryDao.countOf());
        // After the first load, 11 categories are stored and the version 3 is saved.
        assertEquals(3, Prefs.getLong("SHARED_PREF_KEY_CATS_VERSION", 0));

        List<String> companies = Arrays.asList("Banks", "Insurance", "Petrochemicals");
        row(tab, 0).performClick();
        TestSupport.await(() -> rows(tab).equals(companies));
        assertEquals("Companies", home.getActionBar().getTitle());

        row(tab, 0).performClick();
        // The first page shows 20 rows; the 5 default banks plus the 20 added make 25, so the
        // second page brings 5.
        TestSupport.await(() -> rows(tab).size() == 20 && rows(tab).get(0).equals("Mellat Bank"));
        View mellat = row(tab, 0); // texts in their colours, the type's colour strip
        assertEquals(0xFF2E7D32, ((TextView) mellat.findViewById(R.id.label4)).getCurrentTextColor());
        // Colours read as ARGB with full alpha.
        assertEquals(0xFF1E88E5, ((ColorDrawable) mellat.findViewById(R.id.entity_color).getBackground()).getColor());
        list(tab).setSelection(19);
        TestSupport.await(() -> rows(tab).size() == 25);

        shadowOf(home).clickMenuItem(R.id.menu_sort);
        TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Dialog item 2 is price ascending, so Bank 1, at price 1, goes first.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2); // price, ascending
        TestSupport.await(() -> rows(tab).indexOf("Bank 1") == 0);
        list(tab).setSelection(19);
        TestSupport.await(() -> rows(tab).size() == 25);

        // With null the default data comes back, and a menu refresh shows only its 5 banks.
        BackendServer.useData(null);
        shadowOf(home).clickMenuItem(R.id.menu_refresh);
        TestSupport.await(() -> rows(tab).size() == 5 && rows(tab).get(0).equals("Saderat Bank"));
        BackendServer.useData(big);
        pull(fragment(tab).getView().findViewById(R.id.swipeRefreshLayout));
        // After a pull with the large data the ascending price order still holds.
        TestSupport.await(() -> rows(tab).size() >= 20 && rows(tab).indexOf("Bank 1") == 0);

        row(tab, 1).performClick();
        Intent[] next = new Intent[1];
        TestSupport.await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // Row 1 is Bank 2 under ascending price; the detail extra carries its brief.
        assertEquals("Bank 2", ((EntityDetail) next[0].getSerializableExtra("ENTITY_DETAIL_MODEL_EXTRA")).leafBrief.representativeData1);

        home.onBackPressed();
        TestSupport.await(() -> rows(tab).equals(companies));
        home.onBackPressed();
        TestSupport.await(() -> rows(tab).equals(root));

        BackendServer.useData(null); // a leaf with a filter and no category: Markets > Bourse
        row(tab, 3).performClick();
        TestSupport.await(() -> rows(tab).equals(Arrays.asList("Bourse", "Farabourse")));
        row(tab, 0).performClick();
        TestSupport.await(() -> !rows(tab).isEmpty() && !rows(tab).contains("Farabourse"));
        // The filter keeps 9 of the 23 items, and an item from outside it must be absent.
        assertEquals(9, rows(tab).size()); // the 9 Bourse items of 23
        assertFalse(rows(tab).contains("Karafarin Bank"));

        controller.recreate(); // rotated: one list in the holder, not a new one over the restored one
        CategoriesTabFragment restored = (CategoriesTabFragment) controller.get().getCategoriesFragment();
        TestSupport.await(() -> rows(restored).size() == 9);
        // After recreate the holder has exactly one child.
        assertEquals(1, ((ViewGroup) restored.getView().findViewById(R.id.fragment_holder)).getChildCount());
    }

    private static Fragment fragment(CategoriesTabFragment tab) {
        return tab.getChildFragmentManager().findFragmentById(R.id.fragment_holder);
    }

    private static ListView list(CategoriesTabFragment tab) {
        Fragment shown = fragment(tab);
        return shown == null || shown.getView() == null ? null : (ListView) shown.getView().findViewById(R.id.categories_listview);
    }

    private static View row(CategoriesTabFragment tab, int position) {
        // Builds a new row on each call, with no convertView.
        return list(tab).getAdapter().getView(position, null, list(tab));
    }

    /** The shown rows' titles: a category's label, an item's first text. */
    private static List<String> rows(CategoriesTabFragment tab) {
        List<String> texts = new ArrayList<>();
        ListView list = list(tab);
        // Returns an empty list while there is no list or adapter, so await conditions keep
        // polling.
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = row(tab, i);
            // Category rows carry cat_label; item rows have their first text in label1.
            TextView label = row.findViewById(R.id.cat_label) != null ? row.findViewById(R.id.cat_label) : row.findViewById(R.id.label1);
            texts.add(label.getText().toString());
        }
        return texts;
    }

    /**
     * A finger pulling the list down from its top until the refresh indicator shows: a pull is ignored
     * while a page is loading or the list has not settled at its top, so the finger waits and pulls again.
     */
    static void pull(View layout) throws Exception {
        // The refresh indicator is the layout's last child.
        View indicator = ((ViewGroup) layout).getChildAt(((ViewGroup) layout).getChildCount() - 1); // added last
        // Down at y 0, move to 400, up at 400, all at x 10.
        int[][] moves = {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}};
        TestSupport.await(() -> {
            // While the indicator already shows, a refresh is under way, so no new pull is sent.
            if (indicator.getVisibility() == View.VISIBLE) return false;
            long time = SystemClock.uptimeMillis();
            // MotionEvent.obtain takes down time, event time, action, x, y and meta state.
            for (int[] move : moves) layout.dispatchTouchEvent(MotionEvent.obtain(time, time, move[0], 10, move[1], 0));
            if (indicator.getVisibility() == View.VISIBLE) return true;
            // A pull that started nothing lets the list lay out for 20 ms before the next try.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // lets the list lay out
            return false;
        });
    }

    /**
     * Its own interface so apply can throw the checked exceptions that JSON calls throw.
     */
    interface Change {
        void apply(JSONArray items) throws Exception;
    }

    /** A copy of the backend's catalogue with its items changed, for BackendServer.useData. */
    static String catalogue(Change change) throws Exception {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/backend/catalogue.json")), StandardCharsets.UTF_8));
        // Changes the Items array in place, inside the parsed copy.
        change.apply(data.getJSONArray("Items"));
        File file = File.createTempFile("catalogue", ".json");
        // Each call writes a new temporary file, removed when the JVM exits.
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        return file.getPath();
    }
}
