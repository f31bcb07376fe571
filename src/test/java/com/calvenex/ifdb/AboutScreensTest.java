/*
 * Drives the About us screen under Robolectric. It checks the version text and that the phone and
 * site entries fire dial and view intents. It checks that three entries open About IFC, About the
 * app and References with matching toolbar titles, and that each of four reference links opens its
 * own address. tap clicks a view and takes the single started intent from the shadow application.
 * open asserts the target class and builds that activity from the intent, and title reads its
 * toolbar.
 */
package com.calvenex.ifdb;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;
import android.widget.Toolbar;

import com.calvenex.ifdb.activities.AboutAppActivity_;
import com.calvenex.ifdb.activities.AboutIFCActivity_;
import com.calvenex.ifdb.activities.AboutUsActivity_;
import com.calvenex.ifdb.activities.ReferencesActivity_;
import com.calvenex.ifdbapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The About us screen, the screens it opens and the four reference links. */
@RunWith(RobolectricTestRunner.class)
public class AboutScreensTest {

    /**
     * Shadow of the test application; it queues every activity start, which tap reads back in
     * order.
     */
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    @Test
    public void aboutScreens() throws Exception {
        TestSupport.reset();
        Activity about = Robolectric.buildActivity(AboutUsActivity_.class).setup().get();
        assertEquals("Version 1.0.4", ((TextView) about.findViewById(R.id.version)).getText().toString());

        Intent dial = tap(about, R.id.phone);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:+982112345678"), dial.getData());
        assertEquals(Uri.parse("http://ifc.example.org"), tap(about, R.id.ifcUrl).getData());

        assertEquals("About IFC", title(open(tap(about, R.id.aboutIFC), AboutIFCActivity_.class)));
        assertEquals("About the app", title(open(tap(about, R.id.aboutApp), AboutAppActivity_.class)));
        Activity references = open(tap(about, R.id.references), ReferencesActivity_.class);
        assertEquals("References", title(references));

        // links[i] must pair with urls[i], because the loop compares them index by index.
        int[] links = {R.id.referencesLink1, R.id.referencesLink2, R.id.referencesLink3, R.id.referencesLink4};
        String[] urls = {"http://data.example.org/market", "http://news.example.org/announcements",
                "http://www.example.com/reports", "http://stats.example.net/indices"};
        for (int i = 0; i < links.length; i++) {
            Intent browse = tap(references, links[i]);
            assertEquals(Intent.ACTION_VIEW, browse.getAction());
            assertEquals(Uri.parse(urls[i]), browse.getData());
        }
    }

    /** Clicks the view and returns the one intent the click started. */
    private Intent tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Intent started = app.getNextStartedActivity();
        // A second poll returning null proves that the click started exactly one activity. It also
        // leaves the queue empty for the next tap.
        assertEquals(null, app.getNextStartedActivity());
        return started;
    }

    private static <T extends Activity> T open(Intent intent, Class<T> type) {
        // Fails before the build if the intent names any other component.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String title(Activity activity) {
        return String.valueOf(((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
    }
}
