/*
 * Drives HomeActivity_ through the home feed with its error placeholder and retry, tile taps,
 * paged search, drawer and tab navigation, the back button, and reloads after the app has been
 * away. Each test resets TestSupport, points BackendServer at data, then start builds a fresh
 * activity with setup, keeping controller for lifecycle steps and home for view lookups. Screens
 * are read through texts, which walks a view tree and joins each non-empty TextView's text line by
 * line, building list rows from their adapters so rows off screen count too. Asynchronous loads
 * are waited for with TestSupport.await on a condition; the looper is advanced by a fixed time
 * only where a timer is being tested.
 */
package com.calvenex.ifdb.activities;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvenex.ifdb.IFDB;
import com.calvenex.ifdb.TestSupport;
import com.calvenex.ifdb.data.entities.EntityDetail;
import com.calvenex.ifdbapp.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's jobs, run on HomeActivity_ against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * Both fields are replaced on every start; homeFeed starts twice.
     */
    private ActivityController<HomeActivity_> controller;
    private HomeActivity_ home;

    /** Error placeholder and retry, the groups from the backend, and the cached home on the next start. */
    @Test
    public void homeFeed() throws Exception {
        TestSupport.reset();
        // With this data the first home load fails, so the placeholder with loadingHomeFailed is
        // expected.
        BackendServer.useData("stubs/backend/missing.json");
        start();
        View placeholder = homeTab().findViewById(R.id.placeholder_view);
        TestSupport.await(() -> placeholder.getVisibility() == View.VISIBLE);
        assertEquals(home.getString(R.string.loadingHomeFailed), ((TextView) homeTab().findViewById(R.id.placeholder_textview)).getText().toString());

        // Back to the default data, so the retry button's load succeeds.
        BackendServer.reset();
        homeTab().findViewById(R.id.placeholder_button).performClick();
        // The retry is done once the home description text shows.
        TestSupport.await(() -> texts(homeTab()).contains("Prices are delayed by 15 minutes."));
        assertHomeShown();
        assertEquals(View.GONE, placeholder.getVisibility());

        // The first activity is destroyed so the next start builds a new one; with the load
        // failing again, the groups can come only from what the first successful load stored.
        controller.pause().stop().destroy();
        BackendServer.useData("stubs/backend/missing.json");
        // Counted before start so a new connection-error toast is seen as a rise in the count, not
        // confused with an earlier toast.
        int toasts = ShadowToast.shownToastCount();
        start();
        TestSupport.await(() -> ShadowToast.shownToastCount() > toasts && texts(homeTab()).contains("Top funds"));
        assertEquals(home.getString(R.string.connectionError), ShadowToast.getTextOfLatestToast());
        assertHomeShown();
        assertEquals(View.GONE, homeTab().findViewById(R.id.placeholder_view).getVisibility());
    }

    private void assertHomeShown() {
        String shown = texts(homeTab());
        for (String text : new String[]{"Market today", "Mellat Bank", "Browse", "Funds", "Top funds", "Mofid Growth Fund"}) {
            // The message carries the whole shown text so a failure shows what was on screen.
            assertTrue(text + " in " + shown, shown.contains(text));
        }
        // Besides the expected groups, the shown home must not contain this text.
        assertFalse(shown.contains("News"));
    }

    /** Image-only tile opens its link, item tile the detail, category tile its list in the home tab. */
    @Test
    public void homeTileTaps() throws Exception {
        TestSupport.reset();
        start();
        // Waits for both tabs, since the category tile tapped below needs categories loaded.
        TestSupport.await(() -> texts(homeTab()).contains("Top funds") && texts(categoriesTab()).contains("Companies"));
        ListView list = (ListView) homeTab().findViewById(R.id.home_listview);

        // Position 0 is the image-only tile; clicking it starts an ACTION_VIEW intent for its
        // link.
        list.getAdapter().getView(0, null, list).performClick();
        // Started activities are recorded on the application's shadow; getNextStartedActivity also
        // removes the one it returns.
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://news.example/ipo", browser.getDataString());

        row(list, "Mellat Bank").performClick();
        Intent[] detail = new Intent[1];
        // Opening the detail is asynchronous, so the condition keeps the intent it polls once it
        // is non-null.
        TestSupport.await(() -> (detail[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(EntityDetailActivity_.class.getName(), detail[0].getComponent().getClassName());
        assertEquals("Mellat Bank", ((EntityDetail) detail[0].getSerializableExtra("ENTITY_DETAIL_MODEL_EXTRA")).title);

        // The category tile is found by the label as shown; the action bar then shows the category
        // title and the header hides.
        row(list, "بانک‌ها").performClick();
        TestSupport.await(() -> texts(homeTab()).contains("Saderat Bank"));
        assertEquals("Banks", home.getActionBar().getTitle());
        assertEquals(View.GONE, home.findViewById(R.id.header).getVisibility());

        home.onBackPressed();
        TestSupport.await(() -> texts(homeTab()).contains("Top funds"));
        // Back at the home root the title is empty and the header shows again.
        assertEquals("", home.getActionBar().getTitle());
        assertEquals(View.VISIBLE, home.findViewById(R.id.header).getVisibility());
    }

    /** Results page by page, the no-results message, and closing removes the results. */
    @Test
    public void search() throws Exception {
        TestSupport.reset();
        start();
        // The activity shadow's clickMenuItem calls the menu handler as a toolbar tap would.
        shadowOf(home).clickMenuItem(R.id.menu_search);
        assertEquals(View.VISIBLE, home.findViewById(R.id.search_container).getVisibility());

        search("e");
        TestSupport.await(() -> results() != null && results().getAdapter().getCount() > 0);
        ListView results = results();
        // The first page holds 20 results; selecting row 19 reaches the end and loads the next
        // page, which brings the count to 23, so 3 more.
        assertEquals(20, results.getAdapter().getCount());
        assertTrue(texts(results).contains("Mellat Bank"));
        results.setSelection(19);
        TestSupport.await(() -> results.getAdapter().getCount() == 23);

        // A query with no match replaces the results with the no-results message.
        search("zzz");
        TestSupport.await(() -> texts(home.findViewById(R.id.search_results_holder)).contains("No items match \"zzz\"."));

        home.findViewById(R.id.search_close).performClick();
        // Runs posted main-thread work so the close has taken effect before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, home.findViewById(R.id.search_container).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.search_results_holder).getVisibility());
        assertNull(home.getFragmentManager().findFragmentByTag("searchResults"));
    }

    private void search(String query) {
        EditText field = (EditText) home.findViewById(R.id.search_field);
        field.setText(query);
        // Sends the keyboard's search action to the field's editor-action handling, as pressing
        // search would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private ListView results() {
        android.app.Fragment fragment = home.getFragmentManager().findFragmentByTag("searchResults");
        // Null until the fragment is added and has a view, so await conditions keep polling
        // instead of throwing.
        return fragment == null || fragment.getView() == null ? null : (ListView) fragment.getView().findViewById(R.id.categories_listview);
    }

    /** Drawer items switch tabs (mirrored, the app starts in Persian) or open About us; header alert; up arrow. */
    @Test
    public void drawerAndTabs() throws Exception {
        TestSupport.reset();
        start();
        ViewPager pager = (ViewPager) home.findViewById(R.id.view_pager);
        // Pager indices in this layout: favourites 0, categories 1, home 2.
        assertEquals(2, pager.getCurrentItem());
        drawerItem(R.string.drawerItemFavorites).performClick();
        assertEquals(0, pager.getCurrentItem());
        drawerItem(R.string.drawerItemHome).performClick();
        assertEquals(2, pager.getCurrentItem());
        drawerItem(R.string.drawerItemAboutUs).performClick();
        // About us opens at once, so no await is needed.
        assertEquals(AboutUsActivity_.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        ((ViewGroup) openDrawer().getChildAt(0)).getChildAt(0).performClick();
        assertEquals(home.getString(R.string.noProfile),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        drawerItem(R.string.drawerItemCategories).performClick();
        assertEquals(1, pager.getCurrentItem());
        TestSupport.await(() -> texts(categoriesTab()).contains("Brokers"));
        row((AbsListView) categoriesTab().findViewById(R.id.categories_listview), "Companies").performClick();
        TestSupport.await(() -> texts(categoriesTab()).contains("Insurance"));
        assertEquals("Companies", home.getActionBar().getTitle());

        // Inside a category the toolbar button goes up to the category root instead of opening the
        // drawer, as the hidden drawer below shows.
        navigationButton().performClick();
        TestSupport.await(() -> texts(categoriesTab()).contains("Brokers"));
        assertEquals("", home.getActionBar().getTitle());
        assertEquals(View.VISIBLE, home.findViewById(R.id.header).getVisibility());
        assertEquals(View.GONE, drawer().getVisibility());
    }

    /** The drawer row of the item with that name. */
    private View drawerItem(int name) {
        ViewGroup panel = openDrawer();
        for (int i = 0; i < panel.getChildCount(); i++) {
            // texts ends each text with a newline, so an equal string means the row shows only
            // that name.
            if (texts(panel.getChildAt(i)).equals(home.getString(name) + "\n")) return panel.getChildAt(i);
        }
        // The name is looked up again for the message, after the loop found no row.
        throw new AssertionError("no drawer item " + home.getString(name));
    }

    /** Opens the drawer from the toolbar's button unless it is open; returns its panel (header, then items). */
    private ViewGroup openDrawer() {
        // Clicks only when the drawer is hidden, so repeated calls do not press the button of an
        // open drawer.
        if (drawer().getVisibility() != View.VISIBLE) navigationButton().performClick();
        assertEquals(View.VISIBLE, drawer().getVisibility());
        return (ViewGroup) drawer().getChildAt(0);
    }

    private ViewGroup drawer() {
        ViewGroup content = (ViewGroup) home.findViewById(android.R.id.content);
        // Takes the drawer to be the content view's last child.
        return (ViewGroup) content.getChildAt(content.getChildCount() - 1);
    }

    private View navigationButton() {
        ViewGroup toolbar = (ViewGroup) home.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // The first ImageButton among the toolbar's children is taken as its navigation
            // button.
            if (toolbar.getChildAt(i) instanceof ImageButton) return toolbar.getChildAt(i);
        }
        throw new AssertionError("no navigation button");
    }

    /** Back closes search, then a first press at the root only arms exit for 2 s, a second one exits. */
    @Test
    public void back() throws Exception {
        TestSupport.reset();
        start();
        shadowOf(home).clickMenuItem(R.id.menu_search);
        // With search open, back only closes it and shows no toast.
        home.onBackPressed();
        assertEquals(View.GONE, home.findViewById(R.id.search_container).getVisibility());
        assertEquals(0, ShadowToast.shownToastCount());

        // The first back at the root shows backAgainToExit and keeps the activity.
        home.onBackPressed();
        assertEquals(home.getString(R.string.backAgainToExit), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // After 2000 ms the armed state has lapsed: the next back shows the toast again (count 2),
        // and only the immediate press after it finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        home.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    /** Back after 2 s away reloads home and the category root; a quick switch does not. */
    @Test
    public void returnAfterIdle() throws Exception {
        TestSupport.reset();
        start();
        TestSupport.await(() -> texts(homeTab()).contains("Prices are delayed") && texts(categoriesTab()).contains("Companies"));
        // The launch itself counts as coming back: let its reload pass first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        // The spinners stopping means the launch's own reload is over, so later checks see only
        // new reloads.
        TestSupport.await(() -> !spinning(homeTab()) && !spinning(categoriesTab()));

        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/backend/catalogue.json")), StandardCharsets.UTF_8));
        data.getJSONObject("Home").put("Description", "Prices are live.");
        // Changes the home description and the first category title, and sets CategoriesVersion to
        // 4, so a reload shows in both tabs.
        data.put("CategoriesVersion", 4).getJSONArray("Categories").getJSONObject(0).put("Title", "Corporations");
        File file = File.createTempFile("catalogue", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        BackendServer.useData(file.getPath());

        // A quick pause and resume starts no reload: no spinner after 3 s.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertFalse(spinning(homeTab()) || spinning(categoriesTab()));

        controller.pause().stop();
        TestSupport.await(((IFDB) RuntimeEnvironment.getApplication())::isActive);
        // Restart after stop, then 3 s, counts as coming back after being away.
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        // Both tabs reload: only a reload shows the changed data.
        TestSupport.await(() -> texts(homeTab()).contains("Prices are live.") && texts(categoriesTab()).contains("Corporations"));
    }

    private void start() {
        controller = Robolectric.buildActivity(HomeActivity_.class).setup();
        home = controller.get();
    }

    private View homeTab() {
        // The tab's view even while it is off screen.
        return home.getHomeFragment().getView();
    }

    private View categoriesTab() {
        return home.getCategoriesFragment().getView();
    }

    /** Whether the pull-to-refresh spinner of the tab's list shows. */
    private static boolean spinning(View tab) {
        // Only the first ProgressBar child is checked; without one the tab counts as not spinning.
        ViewGroup refresh = (ViewGroup) tab.findViewById(R.id.swipeRefreshLayout);
        for (int i = 0; i < refresh.getChildCount(); i++) {
            if (refresh.getChildAt(i) instanceof ProgressBar) return refresh.getChildAt(i).getVisibility() == View.VISIBLE;
        }
        return false;
    }

    /** The list's first row showing that text, built by its adapter. */
    private static View row(AbsListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a new row, independent of what is laid
            // out.
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(text)) return row;
        }
        throw new AssertionError("no row with " + text);
    }

    /** The texts shown under the view (itself shown or not, like a tab off screen), a line each; lists show all their rows. */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out, true);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out, boolean root) {
        // The root is read even when hidden; below it only visible views count.
        if (view == null || !root && view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.append(((TextView) view).getText()).append('\n');
        // Lists are walked through their adapter rows instead of child views, so every row counts,
        // not just laid-out ones.
        if (view instanceof AbsListView && ((AbsListView) view).getAdapter() != null) {
            AbsListView list = (AbsListView) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) collect(list.getAdapter().getView(i, null, list), out, false);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out, false);
        }
    }
}
