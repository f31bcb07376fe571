/*
 * Maps one row of the homegroup table through ORMLite annotations, holding a group's name, display
 * type, title, visibility flag, ordering number, its items and its chart data, with the last two
 * written as serialized values.
 */
package com.calvenex.ifdb.data.entities;

import com.calvenex.ifdb.mapping.IfdbTypes;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "homegroup")
public class HomeGroup implements Serializable {
    /**
     * Changing this value makes copies of the class that were Java-serialized earlier unreadable.
     */
    static final long serialVersionUID = 1;

    /**
     * The primitive flag and number are boxed into the Boolean and Integer fields, and id stays
     * null until ORMLite inserts the row.
     */
    public HomeGroup(String name, IfdbTypes.ResultDisplay type, String title,
                     boolean isTitleVisible, int sequenceNumber, HomeItem[] items,
                     ChartData chartData) {
        this.name = name;
        this.type = type;
        this.title = title;
        this.isTitleVisible = isTitleVisible;
        this.sequenceNumber = sequenceNumber;
        this.items = items;
        this.chartData = chartData;
    }

    /**
     * ORMLite builds rows through this no-argument constructor and then fills the fields.
     */
    public HomeGroup() {
    }

    /**
     * Assigned by the database on insert and null on objects that have not been saved.
     */
    @DatabaseField(generatedId = true, index = true)
    public Integer id;

    @DatabaseField()
    public String name;

    @DatabaseField()
    public IfdbTypes.ResultDisplay type;

    @DatabaseField()
    public String title;

    @DatabaseField()
    public Boolean isTitleVisible;

    @DatabaseField()
    public Integer sequenceNumber;

    /**
     * Stored as one serialized column, so HomeItem must be serializable and the whole array is
     * read back at once.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    public HomeItem[] items;

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    public ChartData chartData;
}
