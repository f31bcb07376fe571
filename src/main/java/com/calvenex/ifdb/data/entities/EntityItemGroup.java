/*
 * Titled group of entity items with a description. The items array is stored as one serialized
 * column, so a group keeps its items wherever it is itself serialized, such as inside
 * EntityDetail.itemGroups. Equality and hashing use the generated id, while ordering uses title.
 */
package com.calvenex.ifdb.data.entities;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "entityitemgroup")
public class EntityItemGroup implements Serializable, Comparable<EntityItemGroup> {

	static final long serialVersionUID = 1L;

	@DatabaseField(generatedId = true, index = true)
	public Integer id;
	@DatabaseField
	public String title;
	@DatabaseField
	public String description;
	/**
	 * Saved and loaded as a whole array, so the order of the items is kept.
	 */
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	public EntityItem[] items;

	/* constructors */
	public EntityItemGroup() {
	}

	public EntityItemGroup(String title, String description, EntityItem[] items) {
		this.title = title;
		this.description = description;
		this.items = items;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		EntityItemGroup that = (EntityItemGroup) o;

		// Groups with null ids, such as those not yet saved, compare as equal.
		if (id != null ? !id.equals(that.id) : that.id != null) return false;

		return true;
	}

	@Override
	public int hashCode() {
		return id != null ? id.hashCode() : 0;
	}

	@Override
	public int compareTo(EntityItemGroup another) {
		if (another == null) return 1;
		// Sorts alphabetically by title.
		return title.compareTo(another.title);
	}
}
