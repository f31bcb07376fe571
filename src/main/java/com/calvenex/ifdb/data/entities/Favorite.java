/*
 * Saved favorite pointing to an entity by entityId and type, with a title kept for display.
 * FavoriteDao keeps one row per pair.
 */
package com.calvenex.ifdb.data.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "favorite")
public class Favorite implements Serializable, Comparable<Favorite> {

	static final long serialVersionUID = 1L;

	@DatabaseField(generatedId = true, index = true)
	public Integer id;
	@DatabaseField
	public Long entityId;
	@DatabaseField
	public String title;
	@DatabaseField
	public Integer type;

	/* constructors */
	public Favorite() {
	}

	public Favorite(Long entityId, String title, Integer type) {
		this.entityId = entityId;
		this.title = title;
		this.type = type;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		Favorite that = (Favorite) o;

		// Equality follows the generated id only, so two favorites for the same entity with
		// different ids are not equal.
		if (id != null ? !id.equals(that.id) : that.id != null) return false;

		return true;
	}

	@Override
	public int hashCode() {
		return id != null ? id.hashCode() : 0;
	}

	@Override
	public int compareTo(Favorite another) {
		if (another == null) return 1;
		// Sorts by generated id, which is the order the rows were first inserted.
		return id.compareTo(another.id);
	}
}
