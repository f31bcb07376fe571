/*
 * Keeps the home table to one row: every save removes all existing rows before writing the new
 * Home, and findHome reads back the first row or null.
 */
package com.calvenex.ifdb.data.dao;

import com.calvenex.ifdb.data.entities.Home;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;

public class HomeDao extends RuntimeExceptionDao {
	public HomeDao(Dao dao) {
		super(dao);
	}

	@Override
	public CreateOrUpdateStatus createOrUpdate(Object data) {
		// Saving a Home through the generic call also clears the table first.
		return replaceHome((Home) data);
	}

	public Home findHome() {
		Home home;
		try {
			home = (Home) queryBuilder().queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
			home = null;
		}
		return home;
	}

	public CreateOrUpdateStatus replaceHome(Home data) {
		try {
			DeleteBuilder<Home,Object> deleteBuilder = deleteBuilder();
			// A delete failure is only printed and the save below still runs, so the table can end
			// up with more than one row.
			deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return super.createOrUpdate(data);
	}
}
