/*
 * Persisted node of a category tree. Each row links to its parent through a foreign column that is
 * loaded on read, and it also holds a parentKey that CategoryDao queries on. Filter and sort
 * option arrays are stored as serialized blobs in the row, not as separate rows. Equality and
 * hashing use only the generated id, while ordering uses key.
 */
package com.calvenex.ifdb.data.entities;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "category")
public class Category implements Serializable, Comparable<Category> {

	static final long serialVersionUID = 1L;

	/* id */
	@DatabaseField(generatedId = true, index = true)
	public Integer id;
	/**
	 * Unique key that CategoryDao.upsert matches on when it decides whether to insert or update.
	 */
	@DatabaseField(unique = true)
	public Integer key;
	@DatabaseField
	public String title;
	/**
	 * foreignAutoRefresh loads the parent row when this one is read, so getLevel can walk the
	 * whole chain up to the root.
	 */
	@DatabaseField(foreign = true, foreignAutoRefresh = true)
	public Category parent;
	@DatabaseField
	public Boolean isLeaf;
	@DatabaseField
	public Integer sequenceNumber;
	@DatabaseField
	public Integer categoryId;
	/**
	 * Stored as one serialized column, so the array is saved and loaded whole with the category.
	 */
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	public FilterItem[] filters;
	@DatabaseField
	public Integer parentKey;
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	public SortOption[] sortOptions;

	/* constructors */
	public Category() {
	}

	/**
	 * Delegates with categoryId, filters, parentKey and sortOptions set to null.
	 */
	public Category(Integer key, String title, Category parent, Boolean isLeaf, Integer sequenceNumber) {
		this(key, title, parent, isLeaf, sequenceNumber, null, null, null, null);
	}

	public Category(Integer key, String title, Category parent, Boolean isLeaf, Integer sequenceNumber, Integer categoryId,
					FilterItem[] filters, Integer parentKey, SortOption[] sortOptions) {
		this.key = key;
		this.title = title;
		this.parent = parent;
		this.isLeaf = isLeaf;
		this.sequenceNumber = sequenceNumber;
		this.categoryId = categoryId;
		this.filters = filters;
		this.parentKey = parentKey;
		this.sortOptions = sortOptions;
	}

	/* methods */
	public int getLevel() {
		// Counts the parent links up to a root: a root is 0, its child 1, and a grandchild 2.
		return parent == null ? 0 : parent.getLevel() + 1;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		Category category = (Category) o;

		// Two unsaved categories, both with a null id, compare as equal.
		if (id != null ? !id.equals(category.id) : category.id != null) return false;

		return true;
	}

	@Override
	public int hashCode() {
		return id != null ? id.hashCode() : 0;
	}

	@Override
	public int compareTo(Category another) {
		if (another == null) return 1;
		// Sorts by key, unlike equals, which uses id.
		return key.compareTo(another.key);
	}
}
