/*
 * Maps a row of the sortoption table through ORMLite: a sort key name, Persian and English titles,
 * a direction flag and a default flag. Equality goes by database id and ordering by name.
 */
package com.calvenex.ifdb.data.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "sortoption")
public class SortOption implements Serializable, Comparable<SortOption> {
    static final long serialVersionUID = 1;

    /**
     * The primitive flags are boxed into the Boolean fields, and the no-argument constructor
     * leaves every field null for ORMLite to fill.
     */
    public SortOption(String name, String persianTitle, String englishTitle, boolean ascending, boolean isDefault) {
        this.name = name;
        this.persianTitle = persianTitle;
        this.englishTitle = englishTitle;
        this.ascending = ascending;
        this.isDefault = isDefault;
    }

    public SortOption() {
    }

    @DatabaseField(generatedId = true, index = true)
    public Integer id;

    @DatabaseField()
    public String name;

    @DatabaseField()
    public String persianTitle;

    @DatabaseField()
    public String englishTitle;

    @DatabaseField()
    public Boolean ascending;

    @DatabaseField()
    public Boolean isDefault;

    /**
     * Uses id only, so two unsaved options with different names are still equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SortOption that = (SortOption) o;

        return !(id != null ? !id.equals(that.id) : that.id != null);

    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    /**
     * Orders alphabetically by name with String.compareTo; a null name throws, and this option
     * sorts after a null argument.
     */
    @Override
    public int compareTo(SortOption o) {
        if (o == null)
            return 1;

        return name.compareTo(o.name);
    }
}
