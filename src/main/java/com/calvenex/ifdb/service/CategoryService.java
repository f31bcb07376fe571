/*
 * Lazily creates one CategoryService per process, bound to the application context. It fills the
 * categoryDao field it inherits from CategoryLoader with a CategoryDao that wraps the ORMLite DAO
 * for Category, taken from the shared DatabaseHelper.
 */
package com.calvenex.ifdb.service;

import android.content.Context;
import android.util.Log;

import com.calvenex.ifdb.data.DatabaseHelper;
import com.calvenex.ifdb.data.dao.CategoryDao;
import com.calvenex.ifdb.data.entities.Category;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

/**
 * Process-wide singleton that supplies the ORMLite-backed CategoryDao to CategoryLoader.
 */
public final class CategoryService extends CategoryLoader
{

	private static CategoryService instance;
	private DatabaseHelper dbHelper;
	private Context context;

	private CategoryService(Context context)
	{
		super();
		this.context = context;
	}

	public static CategoryService getInstance(Context context)
	{
		if(instance == null) {
			// The application context is stored rather than the caller's, so the singleton never
			// keeps an activity reachable.
			instance = new CategoryService(context.getApplicationContext());
			instance.initDaos();
		}
		return instance;
	}

	private void initDaos() {
		dbHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
		try {
			categoryDao = new CategoryDao(dbHelper.getDao(Category.class));
		} catch (SQLException e) {
			// On failure the exception is only logged. The instance stays stored, so later
			// getInstance calls do not run initDaos again.
			Log.e("CategoryService_", "Could not create DAO categoryDao", e);
		}
	}
}
