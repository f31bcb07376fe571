/*
 * Favorite table access keyed by the pair entityId and type. The EntityDetail overloads take that
 * pair from a detail, so a shown detail can be checked against favorites directly. createOrUpdate
 * goes through upsert, which reuses the stored row's id so that one pair keeps one row.
 */
package com.calvenex.ifdb.data.dao;

import com.calvenex.ifdb.data.entities.EntityDetail;
import com.calvenex.ifdb.data.entities.Favorite;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.sql.SQLException;

public class FavoriteDao extends RuntimeExceptionDao {
	public FavoriteDao(Dao dao) {
		super(dao);
	}

	@Override
	public Dao.CreateOrUpdateStatus createOrUpdate(Object data) {
		return upsert((Favorite) data);
	}

	public boolean isFavorite(EntityDetail data) {
		return isFavorite(data.entityId, data.type);
	}

	/**
	 * True only when findFavorite returns a row, so a failed query reads as not a favorite.
	 */
	public boolean isFavorite(Long entityId, Integer type) {
		return findFavorite(entityId, type) != null;
	}

	public Favorite findFavorite(EntityDetail data) {
		return findFavorite(data.entityId, data.type);
	}

	public Favorite findFavorite(Long entityId, Integer type) {
		try {
			// Returns the first row for the pair, or null when there is none or the query throws.
			return (Favorite) queryBuilder().where().eq("entityId", entityId).and().eq("type", type).queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Sets data.id to the matching row's id, which changes the caller's object, so the save
	 * updates that row. With no match the row is inserted, as long as data.id is null.
	 */
	public Dao.CreateOrUpdateStatus upsert(Favorite data) {
		Favorite dbFavorite = findFavorite(data.entityId, data.type);
		Dao.CreateOrUpdateStatus status;
		if (dbFavorite != null) {
			data.id = dbFavorite.id;
			status = super.createOrUpdate(data);
		} else {
			status = super.createOrUpdate(data);
		}
		return status;
	}
}
