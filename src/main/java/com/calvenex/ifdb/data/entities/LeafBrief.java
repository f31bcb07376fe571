/*
 * Maps one row of the leafbrief table through ORMLite: an entity code and type, six pairs of
 * display text and color, an optional image id and a type color. Equality and hashing go by the
 * database id, sorting goes by entity code, and getImageUri turns the image id into an address
 * through ImageUrls.
 */
package com.calvenex.ifdb.data.entities;

import com.calvenex.ifdb.helpers.ImageUrls;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "leafbrief")
public class LeafBrief implements Serializable, Comparable<LeafBrief> {
    static final long serialVersionUID = 1;

    /**
     * Takes the six text and color pairs in order, and id stays null until ORMLite inserts the
     * row.
     */
    public LeafBrief(String entityCode, Integer type, String representativeData1,
                     String data1Color, String representativeData2, String data2Color,
                     String representativeData3, String data3Color, String representativeData4,
                     String data4Color, String representativeData5, String data5Color,
                     String representativeData6, String data6Color, Long imageId,
                     String entityTypeColor) {
        this.entityCode = entityCode;
        this.type = type;
        this.representativeData1 = representativeData1;
        this.data1Color = data1Color;
        this.representativeData2 = representativeData2;
        this.data2Color = data2Color;
        this.representativeData3 = representativeData3;
        this.data3Color = data3Color;
        this.representativeData4 = representativeData4;
        this.data4Color = data4Color;
        this.representativeData5 = representativeData5;
        this.data5Color = data5Color;
        this.representativeData6 = representativeData6;
        this.data6Color = data6Color;
        this.imageId = imageId;
        this.entityTypeColor = entityTypeColor;
    }

    public LeafBrief() {
    }

    /**
     * Generated on insert, and the only field that equals and hashCode read.
     */
    @DatabaseField(generatedId = true, index = true)
    public Integer id;

    @DatabaseField()
    public String entityCode;

    @DatabaseField()
    public Integer type;

    @DatabaseField()
    public String representativeData1;

    @DatabaseField()
    public String data1Color;

    @DatabaseField()
    public String representativeData2;

    @DatabaseField()
    public String data2Color;

    @DatabaseField()
    public String representativeData3;

    @DatabaseField()
    public String data3Color;

    @DatabaseField()
    public String representativeData4;

    @DatabaseField()
    public String data4Color;

    @DatabaseField()
    public String representativeData5;

    @DatabaseField()
    public String data5Color;

    @DatabaseField()
    public String representativeData6;

    @DatabaseField()
    public String data6Color;

    @DatabaseField()
    public Long imageId;

    @DatabaseField()
    public String entityTypeColor;


    /**
     * Compares by id alone: two briefs with id 7 are equal whatever their other fields hold, and
     * two unsaved briefs (both ids null) are equal to each other.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LeafBrief that = (LeafBrief) o;

        return !(id != null ? !id.equals(that.id) : that.id != null);

    }

    @Override
    public int hashCode() {
        // Every unsaved brief hashes to 0, which matches equals treating null ids as equal.
        return id != null ? id.hashCode() : 0;
    }

    /**
     * Orders by entityCode as text, so a null entityCode on either side throws, and this brief
     * sorts after a null argument. A result of 0 does not imply equals, since equality uses id.
     */
    @Override
    public int compareTo(LeafBrief o) {
        if (o == null)
            return 1;

        return entityCode.compareTo(o.entityCode);
    }

    /**
     * Returns null when there is no image, so callers must handle a missing address.
     */
    public String getImageUri() {
        if (imageId == null)
            return null;

        return ImageUrls.buildImageUrl(imageId);
    }


}
