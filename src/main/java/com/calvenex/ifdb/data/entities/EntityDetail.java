/*
 * Cached detail record for one entity. EntityDetailDao and FavoriteDao identify it by the pair
 * entityId and type, not by its generated id. The nested price summary, item groups, leaf brief,
 * Tabligh and chart are each written as a serialized blob in this one row, so they are saved and
 * loaded together with the detail. Equality and hashing use the generated id, while ordering uses
 * title.
 */
package com.calvenex.ifdb.data.entities;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

@DatabaseTable(tableName = "entitydetail")
public class EntityDetail implements Serializable, Comparable<EntityDetail> {

	static final long serialVersionUID = 1L;

	@DatabaseField(generatedId = true, index = true)
	public Integer id;
	/**
	 * The constructor does not set this field, so it stays null unless the caller assigns it.
	 */
	@DatabaseField
	public Date lastUpdate;
	@DatabaseField
	public Long entityId;
	@DatabaseField
	public String title;
	/**
	 * Paired with entityId as the lookup key for both details and favorites.
	 */
	@DatabaseField
	public Integer type;
	@DatabaseField
	public String statusDescription;
	@DatabaseField
	public String statusDescriptionColor;
	@DatabaseField
	public Long logoId;
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	public PriceSummary priceSummary;
	/**
	 * Stored as a single serialized column holding the whole array, including each group's items.
	 */
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	public EntityItemGroup[] itemGroups;
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	public LeafBrief leafBrief;
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	public Tabligh tabligh;
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	public ChartData chartData;

	/* constructors */
	public EntityDetail() {
	}

	/**
	 * Sets every field except id and lastUpdate, so the instance is unsaved until a DAO gives it
	 * an id.
	 */
	public EntityDetail(Long entityId, String title, Integer type, String statusDescription, String statusDescriptionColor,
						Long logoId, PriceSummary priceSummary, EntityItemGroup[] itemGroups, LeafBrief leafBrief,
						Tabligh tabligh, ChartData chartData) {
		this.entityId = entityId;
		this.title = title;
		this.type = type;
		this.statusDescription = statusDescription;
		this.statusDescriptionColor = statusDescriptionColor;
		this.logoId = logoId;
		this.priceSummary = priceSummary;
		this.itemGroups = itemGroups;
		this.leafBrief = leafBrief;
		this.tabligh = tabligh;
		this.chartData = chartData;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		EntityDetail that = (EntityDetail) o;

		// Two unsaved details with null ids compare as equal.
		if (id != null ? !id.equals(that.id) : that.id != null) return false;

		return true;
	}

	@Override
	public int hashCode() {
		return id != null ? id.hashCode() : 0;
	}

	@Override
	public int compareTo(EntityDetail another) {
		if (another == null) return 1;
		// Orders alphabetically by title, unlike equals, which uses id.
		return title.compareTo(another.title);
	}
}
