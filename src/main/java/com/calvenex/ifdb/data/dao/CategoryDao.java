/*
 * Category table access that wraps SQL errors and adds lookups by key, by categoryId, and by
 * parent. createOrUpdate is routed to upsert, which matches rows on the unique key instead of the
 * generated id, so callers that save a freshly parsed Category update the existing row rather than
 * adding a duplicate.
 */
package com.calvenex.ifdb.data.dao;

import com.calvenex.ifdb.data.entities.Category;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.sql.SQLException;
import java.util.List;

public class CategoryDao extends RuntimeExceptionDao {
	public CategoryDao(Dao dao) {
		super(dao);
	}

	@Override
	public Dao.CreateOrUpdateStatus createOrUpdate(Object data) {
		return upsert((Category) data);
	}

	/**
	 * A null parentKey selects root categories, those whose parent column is null. Any other value
	 * matches the parentKey column. Both cases sort by sequenceNumber ascending and return null,
	 * not an empty list, on SQLException.
	 */
	public List<Category> findChildren(Integer parentKey) {
		if (parentKey == null) {
			try {
				// parent_id is the column ORMLite names for the foreign parent field.
				return queryBuilder().orderBy("sequenceNumber", true).where().isNull("parent_id").query();
			} catch (SQLException e) {
				e.printStackTrace();
				return null;
			}
		} else {
			try {
				return queryBuilder().orderBy("sequenceNumber", true).where().eq("parentKey", parentKey).query();
			} catch (SQLException e) {
				e.printStackTrace();
				return null;
			}
		}
	}

	public Category findByKey(Integer key) {
		List<Category> query = queryForEq("key", key);
		// key is unique in Category, so the list holds at most one row.
		return query.size() > 0 ? query.get(0) : null;
	}

	public Category findByCategoryId(Integer categoryId) {

		List<Category> query = queryForEq("categoryId", categoryId);
		// categoryId is not unique, so when several rows share it the first one the query returns
		// is used.
		return query.size() > 0 ? query.get(0) : null;
	}

	/**
	 * When a row with the same key exists, the new values are copied onto it so that its generated
	 * id is kept and createOrUpdate updates that row. Every field except id, key and
	 * sequenceNumber is overwritten. When no row exists, data is saved as given.
	 */
	public Dao.CreateOrUpdateStatus upsert(Category data) {
		Category dbCategory = findByKey(data.key);
		Dao.CreateOrUpdateStatus status = null;
		if (dbCategory == null) {
			status = super.createOrUpdate(data);
		} else {
			dbCategory.title = data.title;
			dbCategory.parent = data.parent;
			dbCategory.parentKey = data.parentKey;
			dbCategory.isLeaf = data.isLeaf;
			dbCategory.categoryId = data.categoryId;
			dbCategory.filters = data.filters;
			dbCategory.sortOptions = data.sortOptions;
			status = super.createOrUpdate(dbCategory);
		}

		return status;
	}
}
