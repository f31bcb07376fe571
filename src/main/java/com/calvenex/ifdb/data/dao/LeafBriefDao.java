/*
 * Typed access to the LeafBrief table with Long ids, adding nothing to ORMLite's wrapped DAO.
 */
package com.calvenex.ifdb.data.dao;

import com.calvenex.ifdb.data.entities.LeafBrief;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;

public class LeafBriefDao extends RuntimeExceptionDao<LeafBrief, Long> {
	public LeafBriefDao(Dao<LeafBrief, Long> dao) {
		super(dao);
	}
}
