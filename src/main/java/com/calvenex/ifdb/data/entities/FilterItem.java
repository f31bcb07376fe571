/*
 * Name and value pair used as a category filter, stored in Category.filters as part of a
 * serialized array. Equality uses the generated id, while ordering uses name.
 */
package com.calvenex.ifdb.data.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "filteritem")
public class FilterItem implements Serializable, Comparable<FilterItem> {

	static final long serialVersionUID = 1L;

	@DatabaseField(generatedId = true, index = true)
	public Integer id;
	@DatabaseField
	public String name;
	@DatabaseField
	public String value;

	/* constructors */
	public FilterItem() {
	}

	public FilterItem(String name, String value) {
		this.name = name;
		this.value = value;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		FilterItem that = (FilterItem) o;

		// Unsaved items with null ids compare as equal.
		if (id != null ? !id.equals(that.id) : that.id != null) return false;

		return true;
	}

	@Override
	public int hashCode() {
		return id != null ? id.hashCode() : 0;
	}

	@Override
	public int compareTo(FilterItem another) {
		if (another == null) return 1;
		// Sorts alphabetically by name.
		return name.compareTo(another.name);
	}
}
