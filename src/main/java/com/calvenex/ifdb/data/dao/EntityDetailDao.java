/*
 * Entity detail table access where a row is identified by the pair entityId and type rather than
 * by its generated id. createOrUpdate goes through upsert, so saving a detail for a pair already
 * stored replaces that row instead of adding a second one.
 */
package com.calvenex.ifdb.data.dao;

import com.calvenex.ifdb.data.entities.EntityDetail;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.sql.SQLException;

public class EntityDetailDao extends RuntimeExceptionDao {

	public EntityDetailDao(Dao dao) {
		super(dao);
	}

	public EntityDetail findByEntityAndType(Long entityId, Integer type) {
		try {
			// Returns the first match for the pair, or null when none exists or the query fails.
			return (EntityDetail) queryBuilder().where().eq("entityId", entityId).and().eq("type", type).queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public Dao.CreateOrUpdateStatus createOrUpdate(Object data) {
		return upsert((EntityDetail) data);
	}

	/**
	 * Copies the stored row's id into the caller's object, which changes data itself, so the whole
	 * object overwrites that row. With no match, data's own id decides, and a null id inserts a
	 * new row.
	 */
	public Dao.CreateOrUpdateStatus upsert(EntityDetail data) {
		EntityDetail dbEntityDetail = findByEntityAndType(data.entityId, data.type);
		Dao.CreateOrUpdateStatus status;
		if (dbEntityDetail != null) {
			data.id = dbEntityDetail.id;
			status = super.createOrUpdate(data);
		} else {
			status = super.createOrUpdate(data);
		}
		return status;
	}
}
