/*
 * Loads the category tree through CategoryService with the local BackendServer, and checks what
 * reaches the callback and what version is stored. load clears code, issues the call and waits
 * until either callback sets code. tree keeps the last successful result, and byKey indexes it by
 * key.
 */
package com.calvenex.ifdb.service;

import android.util.Pair;

import com.calvenex.ifdb.TestSupport;
import com.calvenex.ifdb.data.entities.Category;
import com.calvenex.ifdb.helpers.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** CategoryLoader against the backend stand-in: the tree stored on the first load, kept when unchanged, errors. */
@RunWith(RobolectricTestRunner.class)
public class CategoryLoaderTest {
    /**
     * Volatile because the callback may run on another thread than the polling test.
     */
    private volatile ResultCode code;
    private Pair<Category[], Boolean> tree;

    @Test
    public void firstLoadStoresTreeAndUnchangedVersionKeepsIt() throws Exception {
        TestSupport.reset();
        load();
        assertEquals(ResultCode.ok, code);
        // tree.second is true when the backend reports a changed tree; its version 3 is then saved
        // in preferences.
        assertTrue(tree.second);
        assertEquals(3, Prefs.getLong("SHARED_PREF_KEY_CATS_VERSION", 0));
        Map<Integer, Category> byKey = byKey();
        assertEquals(11, byKey.size());
        Category banks = byKey.get(11), bourse = byKey.get(41);
        // Key and categoryId differ: key 11 carries categoryId 110, and its parent is linked as an
        // object read by its key.
        assertEquals("Banks 1 true 110", banks.title + " " + banks.parent.key + " " + banks.isLeaf + " " + banks.categoryId);
        assertEquals("Price true", banks.sortOptions[2].name + " " + banks.sortOptions[2].ascending);
        assertEquals("Market Bourse", bourse.filters[0].name + " " + bourse.filters[0].value);
        assertNull(bourse.categoryId);
        assertNull(byKey.get(4).parent);

        load(); // the stored version is sent: the backend answers "unchanged"
        assertEquals(ResultCode.ok, code);
        // The unchanged answer sets the flag to false, yet 11 categories still come back, so the
        // service returns the tree it stored on the first load.
        assertEquals(false, tree.second);
        assertEquals(11, byKey().size());
    }

    @Test
    public void errorReachesOnError() throws Exception {
        TestSupport.reset();
        BackendServer.useData("stubs/backend/missing.json"); // the backend answers 500
        load();
        // The failure goes to onError as COMMUNICATION_ERROR, no version is saved (0 is the given
        // default), and the connection toast appears.
        assertEquals(ResultCode.COMMUNICATION_ERROR, code);
        assertEquals(0, Prefs.getLong("SHARED_PREF_KEY_CATS_VERSION", 0));
        TestSupport.await(() -> "Could not connect to the server".equals(ShadowToast.getTextOfLatestToast()));
    }

    private void load() throws Exception {
        // Cleared first so the wait cannot pass on the previous call's code.
        code = null;
        CategoryService.getInstance(RuntimeEnvironment.getApplication()).loadCategories(new ResultCallback<Pair<Category[], Boolean>>() {
            @Override
            public void onResult(ResultCode resultCode, Pair<Category[], Boolean> result) {
                // tree is written before the volatile code, so a test that sees code also sees
                // tree.
                tree = result;
                code = resultCode;
            }

            @Override
            public void onError(ResultCode resultCode) {
                code = resultCode;
            }
        });
        TestSupport.await(() -> code != null);
    }

    private Map<Integer, Category> byKey() {
        Map<Integer, Category> byKey = new HashMap<>();
        // With repeated keys the later category would replace the earlier one.
        for (Category category : tree.first) byKey.put(category.key, category);
        return byKey;
    }
}
