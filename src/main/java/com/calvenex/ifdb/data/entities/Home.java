/*
 * Home screen content, a description and an array of home groups stored as one serialized column.
 * HomeDao keeps a single row of it.
 */
package com.calvenex.ifdb.data.entities;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "home")
public class Home implements Serializable {

	static final long serialVersionUID = 1L;

	@DatabaseField(generatedId = true, index = true)
	public Integer id;
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	public HomeGroup[] itemGroups;
	@DatabaseField
	public String description;

	/* constructors */
	public Home() {
	}

	public Home(HomeGroup[] itemGroups, String description) {
		this.itemGroups = itemGroups;
		this.description = description;
	}
}
