/*
 * Drives one item's detail screen under Robolectric. openDetail launches it the way the app does.
 * The single test then reads every list row as text, clicks rows and checks the intents they
 * start, and toggles the favorite menu items against the database. It also refreshes from the
 * backend, both through the menu and by pulling the list. FavoritesTest reuses openDetail and
 * nextStarted. nextStarted takes the oldest started intent not yet taken, so a click whose intent
 * is left unread would shift every later check.
 */
package com.calvenex.ifdb.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvenex.ifdb.TestSupport;
import com.calvenex.ifdb.activities.EntityDetailActivity_;
import com.calvenex.ifdb.data.DatabaseHelper;
import com.calvenex.ifdb.data.entities.EntityDetail;
import com.calvenex.ifdb.data.entities.Favorite;
import com.calvenex.ifdb.helpers.EntityDetailLauncher;
import com.calvenex.ifdb.service.OrmEntityService;
import com.calvenex.ifdbapp.R;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An item's detail screen opened by EntityDetailLauncher, its rows and what they do, favorites and refresh. */
@RunWith(RobolectricTestRunner.class)
public class EntityDetailTest {

    @Test
    public void showsDetailRowsFavoritesAndRefresh() throws Exception {
        // The favorite counts asserted later assume the state TestSupport.reset leaves.
        TestSupport.reset();
        // Item 1001 of type 1 is the bank whose name the action bar shows; the other tests use the
        // same pair.
        Activity detail = openDetail(1001L, 1);
        assertEquals("Mellat Bank", detail.getActionBar().getTitle());
        ListView list = detail.findViewById(R.id.items_listview);
        // The adapter fills after the detail loads, so the test waits for all 17 rows. The joined
        // string has one entry per row, and text-less rows give empty entries: position 2 (the
        // logo row) and position 16 (the banner), hence the "||" after the date and the trailing
        // "|".
        TestSupport.await(() -> list.getAdapter().getCount() == 17);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 17; i++) rows.add(text(row(list, i)));
        assertEquals("Trading|۱۴۰۳/۰۲/۱۰ ۱۴۰۳/۰۲/۱۴||3,120 +1.25% +39|Company|Name Mellat Bank|Persian name بانک ملت"
                + "|Market Bourse|Sector Banks|Contact|Website www.mellat.example|Email info@mellat.example|Official channels"
                + "|Brokers|Main broker Mofid Brokerage|Former broker Agah Brokerage|", String.join("|", rows));
        // The image loader waits for the row's laid-out size, so the shown row is checked.
        TestSupport.await(() -> ((ImageView) list.getChildAt(2).findViewById(R.id.logo)).getDrawable() != null);

        // Position 5 is the "Name Mellat Bank" row, which should have no action, unlike the
        // website, email, linked and banner rows clicked below.
        assertFalse(row(list, 5).hasOnClickListeners()); // a plain field
        row(list, 10).performClick(); // website
        Intent web = nextStarted();
        assertEquals(Intent.ACTION_VIEW + " http://www.mellat.example", web.getAction() + " " + web.getDataString());
        row(list, 11).performClick(); // email
        // Email starts a chooser-style wrapper whose EXTRA_INTENT holds the send intent, so the
        // address is read from that inner intent's EXTRA_EMAIL array.
        Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("info@mellat.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // Position 15 is "Former broker Agah Brokerage"; its value is expected struck through,
        // checked by the paint flag bit rather than the text.
        TextView removed = row(list, 15).findViewById(R.id.value);
        assertTrue((removed.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        row(list, 16).performClick(); // ad banner
        assertEquals("https://ads.example/mellat", nextStarted().getDataString());
        // Position 14, "Main broker Mofid Brokerage", opens another detail screen with the linked
        // EntityDetail serialized under ENTITY_DETAIL_MODEL_EXTRA.
        row(list, 14).performClick(); // linked item
        assertEquals("Mofid Brokerage", ((EntityDetail) nextStarted().getSerializableExtra("ENTITY_DETAIL_MODEL_EXTRA")).title);

        Menu menu = shadowOf(detail).getOptionsMenu();
        // Before favoriting only the add item shows; after the click the two items swap and one
        // Favorite row exists.
        assertTrue(menu.findItem(R.id.menu_add_to_fav).isVisible() && !menu.findItem(R.id.menu_favorited).isVisible());
        shadowOf(detail).clickMenuItem(R.id.menu_add_to_fav);
        assertTrue(!menu.findItem(R.id.menu_add_to_fav).isVisible() && menu.findItem(R.id.menu_favorited).isVisible());
        DatabaseHelper db = OpenHelperManager.getHelper(detail, DatabaseHelper.class);
        assertEquals(1, db.getDao(Favorite.class).countOf());
        // Serves a catalogue whose first item's detail title is changed, so a refresh has
        // something new to show.
        BackendServer.useData(CategoryBrowserTest.catalogue(items ->
                items.getJSONObject(0).getJSONObject("Detail").put("Title", "Mellat Bank Group")));
        shadowOf(detail).clickMenuItem(R.id.menu_refresh);
        TestSupport.await(() -> "Mellat Bank Group".equals(detail.getActionBar().getTitle()));
        // The stored EntityDetail, the only row, is rewritten by the refresh too, not just the
        // title on screen.
        assertEquals("Mellat Bank Group", ((EntityDetail) db.getDao(EntityDetail.class).queryForAll().get(0)).title);
        // Going back to the default data and pulling the list runs the refresh through the swipe
        // gesture, which restores the original title.
        BackendServer.useData(null);
        CategoryBrowserTest.pull(detail.findViewById(R.id.swipeRefreshLayout));
        TestSupport.await(() -> "Mellat Bank".equals(detail.getActionBar().getTitle()));

        shadowOf(detail).clickMenuItem(R.id.menu_favorited);
        // Unfavoriting deletes both the Favorite and its stored EntityDetail, so their summed
        // count is 0.
        assertEquals(0, db.getDao(Favorite.class).countOf() + db.getDao(EntityDetail.class).countOf());
    }

    /**
     * getView gets no view to recycle, so each call inflates a new row that is not attached to the
     * list. Listeners and texts work on it, which is why getChildAt is used where the attached row
     * matters.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The texts a row shows, joined by spaces. */
    private static String text(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder text = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String child = text(((ViewGroup) view).getChildAt(i));
            if (!child.isEmpty()) text.append(text.length() > 0 ? " " : "").append(child);
        }
        return text.toString();
    }

    /** Opens an item as the app does and returns its detail screen. */
    static Activity openDetail(long id, int type) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        EntityDetailLauncher.openEntityDetail(OrmEntityService.getInstance(host), host, id, type);
        // Robolectric only records started activities and does not create them, so the launcher's
        // intent is taken from the queue and used to build the real screen.
        return Robolectric.buildActivity(EntityDetailActivity_.class, nextStarted()).setup().get();
    }

    static Intent nextStarted() throws Exception {
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda hand out the intent it popped, since a lambda
        // cannot assign a local. The wait also covers intents started from a later callback rather
        // than during the click.
        TestSupport.await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }
}
