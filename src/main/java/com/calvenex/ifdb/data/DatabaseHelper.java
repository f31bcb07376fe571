/*
 * Owns the app's SQLite database through ORMLite and defines how its twelve entity tables are
 * built and rebuilt. Android opens the database under the given name and schema version, then
 * calls onCreate on a fresh install or onUpgrade when the stored version is lower than the one
 * passed here. onUpgrade keeps no rows: it drops every table, recreates them all, and resets a
 * stored preference to 0. SQL errors in both paths are only printed, so a failed table step does
 * not stop the app from starting.
 */
package com.calvenex.ifdb.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.calvenex.ifdb.data.entities.Category;
import com.calvenex.ifdb.data.entities.EntityDetail;
import com.calvenex.ifdb.data.entities.EntityItem;
import com.calvenex.ifdb.data.entities.EntityItemGroup;
import com.calvenex.ifdb.data.entities.Favorite;
import com.calvenex.ifdb.data.entities.FilterItem;
import com.calvenex.ifdb.data.entities.Home;
import com.calvenex.ifdb.data.entities.HomeGroup;
import com.calvenex.ifdb.data.entities.HomeItem;
import com.calvenex.ifdb.data.entities.LeafBrief;
import com.calvenex.ifdb.data.entities.PriceSummary;
import com.calvenex.ifdb.data.entities.SortOption;
import com.calvenex.ifdb.helpers.Prefs;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * Single open helper whose connection source is shared by the DAOs that read and write the entity
 * tables below.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	private Context context;

	public DatabaseHelper(Context context) {
		// The last argument is the schema version; raising it above the version stored on the
		// device makes Android run onUpgrade once on the next open.
		super(context, "com.calvenex.ifdb", null, 8);
		this.context = context;
	}

	/**
	 * Runs only when the database file does not exist yet; createTableIfNotExists also lets a
	 * repeat call pass without error when a table is already there.
	 */
	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
		try {
			TableUtils.createTableIfNotExists(connectionSource, Category.class);
			TableUtils.createTableIfNotExists(connectionSource, FilterItem.class);
			TableUtils.createTableIfNotExists(connectionSource, LeafBrief.class);
			TableUtils.createTableIfNotExists(connectionSource, EntityItem.class);
			TableUtils.createTableIfNotExists(connectionSource, EntityDetail.class);
			TableUtils.createTableIfNotExists(connectionSource, Favorite.class);
			TableUtils.createTableIfNotExists(connectionSource, EntityItemGroup.class);
			TableUtils.createTableIfNotExists(connectionSource, PriceSummary.class);
			TableUtils.createTableIfNotExists(connectionSource, SortOption.class);
			TableUtils.createTableIfNotExists(connectionSource, Home.class);
			TableUtils.createTableIfNotExists(connectionSource, HomeGroup.class);
			TableUtils.createTableIfNotExists(connectionSource, HomeItem.class);
		} catch (SQLException e) {
			// A failure here is printed and swallowed, so the tables created before the failing
			// one stay and the rest are missing.
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the schema whatever the old and new versions are, so every cached row, including
	 * favorites, is lost on upgrade.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			// The third argument tells ORMLite to ignore errors, so a table that was never created
			// does not stop the drops that follow.
			TableUtils.dropTable(connectionSource, Category.class, true);
			TableUtils.dropTable(connectionSource, FilterItem.class, true);
			TableUtils.dropTable(connectionSource, LeafBrief.class, true);
			TableUtils.dropTable(connectionSource, EntityItem.class, true);
			TableUtils.dropTable(connectionSource, EntityDetail.class, true);
			TableUtils.dropTable(connectionSource, Favorite.class, true);
			TableUtils.dropTable(connectionSource, EntityItemGroup.class, true);
			TableUtils.dropTable(connectionSource, PriceSummary.class, true);
			TableUtils.dropTable(connectionSource, SortOption.class, true);
			TableUtils.dropTable(connectionSource, Home.class, true);
			TableUtils.dropTable(connectionSource, HomeGroup.class, true);
			TableUtils.dropTable(connectionSource, HomeItem.class, true);

			// Same table list as onCreate, so both paths end with the same schema.
			TableUtils.createTableIfNotExists(connectionSource, Category.class);
			TableUtils.createTableIfNotExists(connectionSource, FilterItem.class);
			TableUtils.createTableIfNotExists(connectionSource, LeafBrief.class);
			TableUtils.createTableIfNotExists(connectionSource, EntityItem.class);
			TableUtils.createTableIfNotExists(connectionSource, EntityDetail.class);
			TableUtils.createTableIfNotExists(connectionSource, Favorite.class);
			TableUtils.createTableIfNotExists(connectionSource, EntityItemGroup.class);
			TableUtils.createTableIfNotExists(connectionSource, PriceSummary.class);
			TableUtils.createTableIfNotExists(connectionSource, SortOption.class);
			TableUtils.createTableIfNotExists(connectionSource, Home.class);
			TableUtils.createTableIfNotExists(connectionSource, HomeGroup.class);
			TableUtils.createTableIfNotExists(connectionSource, HomeItem.class);

			// Runs only after all drops and creates have passed, because an exception skips
			// straight to the catch block.
			Prefs.putLong("SHARED_PREF_KEY_CATS_VERSION", 0L);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
