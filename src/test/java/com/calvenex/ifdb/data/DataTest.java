/*
 * Checks the DAOs' upsert rules and the schema upgrade on the app's DatabaseHelper, taken through
 * OpenHelperManager. setUp resets TestSupport and gets the helper before each test; the upgrade
 * test releases it, edits the database file directly and gets it again, so helper is reassigned
 * there. The upsert tests write the same natural key twice and check by count and lookup that the
 * existing row was updated, not duplicated.
 */
package com.calvenex.ifdb.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.calvenex.ifdb.TestSupport;
import com.calvenex.ifdb.data.dao.CategoryDao;
import com.calvenex.ifdb.data.dao.EntityDetailDao;
import com.calvenex.ifdb.data.dao.FavoriteDao;
import com.calvenex.ifdb.data.dao.HomeDao;
import com.calvenex.ifdb.data.entities.Category;
import com.calvenex.ifdb.data.entities.EntityDetail;
import com.calvenex.ifdb.data.entities.Favorite;
import com.calvenex.ifdb.data.entities.Home;
import com.calvenex.ifdb.helpers.Prefs;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;

/** The DAOs' rules and the schema upgrade, on the app's own database helper. */
@RunWith(RobolectricTestRunner.class)
public class DataTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private DatabaseHelper helper;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
    }

    @Test
    public void categoryUpsertByKeyKeepsRowAndChildren() throws Exception {
        CategoryDao dao = new CategoryDao(helper.getDao(Category.class));
        Category root = new Category(1, "Companies", null, false, 2);
        // root is stored first, so its row id is compared after the second upsert with the same
        // key 1.
        dao.createOrUpdate(root);
        dao.createOrUpdate(new Category(4, "Markets", null, false, 1));
        dao.createOrUpdate(new Category(12, "Insurance", root, true, 2, 120, null, 1, null));
        dao.createOrUpdate(new Category(11, "Banks", root, true, 1, 110, null, 1, null));

        // Same key 1, new title: the row is updated, so the count stays 4.
        dao.createOrUpdate(new Category(1, "Listed companies", null, false, 2));

        assertEquals(4, dao.countOf());
        Category stored = dao.findByKey(1);
        assertEquals(root.id, stored.id);
        assertEquals("Listed companies", stored.title);
        // Root children come back as [4, 1] although 1 was stored first, and [11, 12] although 12
        // was, so the order is not insertion order.
        assertEquals("[4, 1]", keys(dao.findChildren(null)));
        List<Category> children = dao.findChildren(1);
        assertEquals("[11, 12]", keys(children));
        // The child's parent still has the original row id, so the key upsert did not replace the
        // row under it.
        assertEquals(root.id, children.get(0).parent.id);
    }

    @Test
    public void favoriteAndDetailUpsertByEntityPair() throws Exception {
        FavoriteDao favorites = new FavoriteDao(helper.getDao(Favorite.class));
        favorites.createOrUpdate(new Favorite(1001L, "Mellat", 1));
        // Same entity id and type as the line above, so it updates that favourite; type 2 on the
        // next line is a second row, count 2.
        favorites.createOrUpdate(new Favorite(1001L, "Mellat Bank", 1));
        favorites.createOrUpdate(new Favorite(1001L, "A fund", 2));
        assertEquals(2, favorites.countOf());
        assertEquals("Mellat Bank", favorites.findFavorite(1001L, 1).title);

        EntityDetailDao details = new EntityDetailDao(helper.getDao(EntityDetail.class));
        details.createOrUpdate(detail("Mofid"));
        // Same entity 3001 and type 3: one row, with the later title.
        details.createOrUpdate(detail("Mofid Brokerage"));
        assertEquals(1, details.countOf());
        assertEquals("Mofid Brokerage", details.findByEntityAndType(3001L, 3).title);
    }

    @Test
    public void homeKeepsOneRow() throws Exception {
        HomeDao dao = new HomeDao(helper.getDao(Home.class));
        dao.createOrUpdate(new Home(null, "first"));
        // The second home replaces the first: one row holds "second".
        dao.createOrUpdate(new Home(null, "second"));
        assertEquals(1, dao.countOf());
        assertEquals("second", dao.findHome().description);
    }

    /** An install on schema 7 opened by this version: tables emptied, category version back to 0. */
    @Test
    public void upgradeRebuildsTablesAndResetsCategoryVersion() throws Exception {
        new CategoryDao(helper.getDao(Category.class)).createOrUpdate(new Category(1, "Companies", null, false, 1));
        new FavoriteDao(helper.getDao(Favorite.class)).createOrUpdate(new Favorite(1001L, "Mellat Bank", 1));
        // A category version of 3 is stored so the upgrade can be seen resetting it.
        Prefs.putLong("SHARED_PREF_KEY_CATS_VERSION", 3L);
        // Releasing the helper closes its connection before the file is edited; the next getHelper
        // opens it again and checks its version.
        OpenHelperManager.releaseHelper();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("com.calvenex.ifdb").getPath(),
                null, SQLiteDatabase.OPEN_READWRITE);
        // setVersion writes SQLite's user_version, which SQLiteOpenHelper compares with its own
        // version to decide whether to run the upgrade.
        db.setVersion(7);
        db.close();

        helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        CategoryDao categories = new CategoryDao(helper.getDao(Category.class));
        assertEquals(0, categories.countOf());
        assertEquals(0, new FavoriteDao(helper.getDao(Favorite.class)).countOf());
        assertEquals(0L, Prefs.getLong("SHARED_PREF_KEY_CATS_VERSION", -1L));
        // The rebuilt table accepts a new row.
        categories.createOrUpdate(new Category(1, "Companies", null, false, 1));
        assertEquals(1, categories.countOf());
    }

    private static EntityDetail detail(String title) {
        // Same entity id 3001 and type 3 each time; only the title differs.
        return new EntityDetail(3001L, title, 3, null, null, null, null, null, null, null, null);
    }

    private static String keys(List<Category> categories) {
        // Formats the keys with List.toString, giving e.g. "[4, 1]".
        return categories.stream().map(category -> category.key).collect(Collectors.toList()).toString();
    }
}
