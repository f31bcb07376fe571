/*
 * Covers the favorites tab on the home screen. A favorite is first added through
 * EntityDetailTest.openDetail and its menu. The test then checks the list, opens the row, and
 * refreshes its brief by menu and by pull. Finally it deletes the item through the long-press menu
 * and a confirmation dialog. price reads the first row's name and price, and most waits poll on
 * it.
 */
package com.calvenex.ifdb.fragments;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calvenex.ifdb.TestSupport;
import com.calvenex.ifdb.activities.HomeActivity_;
import com.calvenex.ifdb.data.DatabaseHelper;
import com.calvenex.ifdb.data.entities.EntityDetail;
import com.calvenex.ifdb.data.entities.Favorite;
import com.calvenex.ifdbapp.R;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The favorites tab lists a stored favorite, opens it, refreshes its brief and removes it. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    @Test
    public void listsOpensRefreshesAndRemoves() throws Exception {
        TestSupport.reset();
        shadowOf(EntityDetailTest.openDetail(1001L, 1)).clickMenuItem(R.id.menu_add_to_fav);
        HomeActivity_ home = Robolectric.buildActivity(HomeActivity_.class).setup().get();
        // The favorites fragment is expected at page 0, otherwise at page 2.
        int page = home.getFragmentAt(0) instanceof FavoritesTabFragment ? 0 : 2;
        View tab = home.getFragmentAt(page).getView();
        ListView list = tab.findViewById(R.id.favorites_listview);
        TextView lastUpdate = tab.findViewById(R.id.last_update_text);
        TestSupport.await(() -> price(list).equals("Mellat Bank 3,120"));
        // Until the tab is shown the last-update bar has height 0. Selecting the tab refreshes it,
        // the "Last update: " text arrives, and the bar becomes WRAP_CONTENT.
        assertEquals(0, tab.findViewById(R.id.last_update_view).getLayoutParams().height);
        ((ViewGroup) home.findViewById(R.id.tab_layout)).getChildAt(page).performClick(); // showing the tab refreshes it
        TestSupport.await(() -> lastUpdate.getText().toString().startsWith("Last update: "));
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, tab.findViewById(R.id.last_update_view).getLayoutParams().height);

        // The intent from openDetail was already consumed, so nextStarted returns the one this tap
        // starts, carrying the stored EntityDetail.
        list.getAdapter().getView(0, null, list).performClick();
        assertEquals("Mellat Bank", ((EntityDetail) EntityDetailTest.nextStarted().getSerializableExtra("ENTITY_DETAIL_MODEL_EXTRA")).title);

        // label3 shows the brief's RepresentativeData3 text, so changing it to 3,200 shows whether
        // the menu refresh reached the row. Resetting the data and pulling then brings back 3,120.
        BackendServer.useData(CategoryBrowserTest.catalogue(items -> items.getJSONObject(0).getJSONObject("Brief")
                .getJSONObject("RepresentativeData3").put("Text", "3,200")));
        shadowOf(home).clickMenuItem(R.id.menu_refresh);
        TestSupport.await(() -> price(list).equals("Mellat Bank 3,200"));
        BackendServer.useData(null);
        CategoryBrowserTest.pull(tab.findViewById(R.id.swipeRefreshLayout));
        TestSupport.await(() -> price(list).equals("Mellat Bank 3,120"));

        // Long press uses the attached child, not a detached view from getView. The Delete entry
        // opens a second dialog, which is why the latest dialog is fetched again before
        // confirming.
        list.getChildAt(0).performLongClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete", menu.getListView().getAdapter().getItem(0).toString());
        shadowOf(menu).clickOnItem(0);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Remove this item from your favorites?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Once the list is empty the placeholder shows, and both the Favorite and its EntityDetail
        // are gone from the database.
        TestSupport.await(() -> tab.findViewById(R.id.placeholder_view).getVisibility() == View.VISIBLE);
        DatabaseHelper db = OpenHelperManager.getHelper(home, DatabaseHelper.class);
        assertEquals(0, db.getDao(Favorite.class).countOf() + db.getDao(EntityDetail.class).countOf());
    }

    /** The first row's name and price. */
    private static String price(ListView list) {
        // Returns "" while the adapter is empty, so waits keep polling instead of failing in
        // getView.
        if (list.getAdapter().getCount() == 0) return "";
        View row = list.getAdapter().getView(0, null, list);
        return ((TextView) row.findViewById(R.id.label1)).getText() + " " + ((TextView) row.findViewById(R.id.label3)).getText();
    }
}
