/*
 * Maps a row of the EntityTabligh table through ORMLite with an image id and an external link,
 * both written as serialized values; equality uses the database id and ordering uses the image id.
 */
package com.calvenex.ifdb.data.entities;

import android.support.annotation.NonNull;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "EntityTabligh")
public class Tabligh implements Serializable, Comparable<Tabligh> {

    /**
     * Generated on insert. The class declares no serialVersionUID, so Java derives one from the
     * class shape.
     */
    @DatabaseField(generatedId = true, index = true)
    public Integer id;

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    public Long imageId;

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    public String externalLink;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Tabligh that = (Tabligh) o;

        return !(id != null ? !id.equals(that.id) : that.id != null);

    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    /**
     * Orders by imageId, so a null imageId on either side throws.
     */
    @Override
    public int compareTo(@NonNull Tabligh o) {
        return imageId.compareTo(o.imageId);
    }


}
