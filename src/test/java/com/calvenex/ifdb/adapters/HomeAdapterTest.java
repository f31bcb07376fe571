/*
 * Builds a HomeAdapter over a single LeafRow on a plain Activity and checks the tile it returns
 * for position 0: which parts show, label colours, and what a tap starts or reports. tile resets
 * TestSupport before building anything, so each test calls it first; it also keeps activity for
 * started intents and adapter for later calls. Category taps reach categoryListener, which stores
 * the tapped item in tapped, so a test can check that nothing was delivered.
 */
package com.calvenex.ifdb.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.calvenex.ifdb.TestSupport;
import com.calvenex.ifdb.components.rows.LeafRow;
import com.calvenex.ifdb.components.rows.Row;
import com.calvenex.ifdb.data.DatabaseHelper;
import com.calvenex.ifdb.data.dao.CategoryDao;
import com.calvenex.ifdb.data.entities.Category;
import com.calvenex.ifdb.data.entities.LeafBrief;
import com.calvenex.ifdb.mapping.IfdbTypes;
import com.calvenex.ifdb.service.OrmEntityService;
import com.calvenex.ifdbapp.R;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** HomeAdapter's tile rules beyond the taps HomeScreenTest.homeTileTaps makes. */
@RunWith(RobolectricTestRunner.class)
public class HomeAdapterTest {
    private Activity activity;
    private Object tapped;

    private HomeAdapter adapter;

    private View tile(LeafRow row) throws Exception {
        TestSupport.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A CategoryDao over the app's own database helper, as HomeAdapter needs for category
        // tiles.
        CategoryDao categories = new CategoryDao(OpenHelperManager.getHelper(activity, DatabaseHelper.class).getDao(Category.class));
        adapter = new HomeAdapter(activity, OrmEntityService.getInstance(activity), categories,
                new ArrayList<Row>(Collections.singletonList(row)));
        adapter.categoryListener = item -> tapped = item;
        // Null convertView and parent give a freshly inflated tile.
        return adapter.getView(0, null, null);
    }

    @Test
    public void imageOnlyTileShowsOnlyItsImageAndGivesALinkWithoutSchemeHttp() throws Exception {
        LeafBrief brief = new LeafBrief();
        brief.imageId = 30102L;
        View tile = tile(new LeafRow(brief, IfdbTypes.ResultDisplay.ImageOnly, null, "guide.example/start"));
        assertEquals(View.VISIBLE, tile.findViewById(R.id.fill_image).getVisibility());
        // An image-only tile shows the fill image and hides the symbol layout.
        assertEquals(View.GONE, tile.findViewById(R.id.symbol_layout).getVisibility());

        tile.performClick();
        assertEquals("http://guide.example/start", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void itemTileShowsLabelsInTheirColoursAndHidesWhatItLacks() throws Exception {
        // Only the name, the change text and its colour are set; the colour comes without a
        // leading #.
        LeafBrief brief = new LeafBrief("1001", 1, "Mellat Bank", null, null, null, null, null,
                "+1.25%", "2E7D32", null, null, null, null, null, null);
        View tile = tile(new LeafRow(brief, IfdbTypes.ResultDisplay.EntitySummary, null, null));
        TextView name = (TextView) tile.findViewById(R.id.label1);
        TextView change = (TextView) tile.findViewById(R.id.label4);
        assertEquals("Mellat Bank", name.getText().toString());
        // A label with no colour given shows in black.
        assertEquals(Color.BLACK, name.getCurrentTextColor());
        // The stored colour is shown as parsed with a # in front.
        assertEquals(Color.parseColor("#2E7D32"), change.getCurrentTextColor());
        // With no image or entity colour the image, colour strip and fill image are hidden.
        assertEquals(View.GONE, tile.findViewById(R.id.main_image).getVisibility());
        assertEquals(View.GONE, tile.findViewById(R.id.entity_color).getVisibility());
        assertEquals(View.GONE, tile.findViewById(R.id.fill_image).getVisibility());

        adapter.replaceItems(new ArrayList<Row>()); // a cleared home counts no rows
        // Idles the main looper so any work replaceItems posts has run before counting.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, adapter.getCount());
    }

    @Test
    public void categoryTileOfAnUnknownCategoryDoesNothing() throws Exception {
        // Category 110 is not stored in this test, so tapping its tile must do nothing.
        View tile = tile(new LeafRow(new LeafBrief(), IfdbTypes.ResultDisplay.EntitySummaryWithImage, 110, null));
        tile.performClick();
        assertNull(tapped);
        // Neither the listener got an item nor was an activity started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
