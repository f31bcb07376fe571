/*
 * Supplies one shared EntityService whose two DAOs come from an ORMLite database helper.
 * getInstance builds it once from the application context and runs initDaos straight away, so the
 * DAOs are in place before the instance is returned.
 */
package com.calvenex.ifdb.service;

import android.content.Context;
import android.util.Log;

import com.calvenex.ifdb.data.DatabaseHelper;
import com.calvenex.ifdb.data.dao.EntityDetailDao;
import com.calvenex.ifdb.data.dao.HomeDao;
import com.calvenex.ifdb.data.entities.EntityDetail;
import com.calvenex.ifdb.data.entities.Home;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

public final class OrmEntityService extends EntityService
{

	private static OrmEntityService instance;
	private DatabaseHelper dbHelper;
	private Context context;

	private OrmEntityService(Context context)
	{
		super();
		this.context = context;
	}

	public static OrmEntityService getInstance(Context context)
	{
		if(instance == null) {
			// Construction runs with the AndroidAnnotations view notifier cleared, and the
			// caller's notifier is restored afterwards.
			org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(null);
			instance = new OrmEntityService(context.getApplicationContext());
			instance.initDaos();
			org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
		}
		return instance;
	}

	/**
	 * Each DAO is created separately: if one fails, the failure is logged and that field stays
	 * null while the other can still be set.
	 */
	private void initDaos() {
		dbHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
		try {
			entityDetailDao = new EntityDetailDao(dbHelper.getDao(EntityDetail.class));
		} catch (SQLException e) {
			Log.e("EntityService_", "Could not create DAO entityDetailDao", e);
		}
		try {
			homeDao = new HomeDao(dbHelper.getDao(Home.class));
		} catch (SQLException e) {
			Log.e("EntityService_", "Could not create DAO homeDao", e);
		}
		
	}
}
