/*
 * One labeled value in an entity's details, with a field type, a list flag, a link flag and two
 * spare value strings. Items reach storage inside EntityItemGroup's serialized array, as well as
 * through their own table. isRemoved has no database annotation and is kept only in memory.
 * Equality uses the generated id, while ordering uses title.
 */
package com.calvenex.ifdb.data.entities;

import com.calvenex.ifdb.mapping.IfdbTypes;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "entityitem")
public class EntityItem implements Serializable, Comparable<EntityItem> {
	static final long serialVersionUID = 1L;
	@DatabaseField(generatedId = true, index = true)
	public Integer id;
	/**
	 * Defaults to Text when the no-argument constructor is used, for example when ORMLite builds a
	 * row.
	 */
	@DatabaseField
	public IfdbTypes.FieldType type = IfdbTypes.FieldType.Text;
	@DatabaseField
	public String title;
	@DatabaseField
	public String value;
	@DatabaseField
	public Boolean isListItem;
	@DatabaseField
	public Boolean isLink;
	@DatabaseField
	public String additionalValue;
	@DatabaseField
	public String additionalValue2;
	// not stored in the database
	public Boolean isRemoved;

	/* constructors */
	public EntityItem() {
	}

	public EntityItem(String title, IfdbTypes.FieldType type, String value, Boolean isListItem, Boolean isLink, String additionalValue, String additionalValue2, Boolean isRemoved) {
		this.title = title;
		this.type = type;
		this.value = value;
		this.isListItem = isListItem;
		this.isLink = isLink;
		this.additionalValue = additionalValue;
		this.additionalValue2 = additionalValue2;
		this.isRemoved = isRemoved;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		EntityItem that = (EntityItem) o;

		// Two items with null ids compare as equal.
		if (id != null ? !id.equals(that.id) : that.id != null) return false;

		return true;
	}

	@Override
	public int hashCode() {
		return id != null ? id.hashCode() : 0;
	}

	@Override
	public int compareTo(EntityItem another) {
		if (another == null) return 1;
		// Sorts alphabetically by title.
		return title.compareTo(another.title);
	}
}
