/*
 * Maps a row of the entityitemgroup table through ORMLite, keeping closing price, change percent
 * and change amount as display strings, each with a color string. Equality uses the database id
 * and sorting uses closingPrice.
 */
package com.calvenex.ifdb.data.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "entityitemgroup")
public class PriceSummary implements Serializable, Comparable<PriceSummary> {

    static final long serialVersionUID = 1;

    public PriceSummary(String closingPrice, String closingPriceColor, String changePercent,
                        String changePercentColor, String changeAmount, String changeAmountColor) {
        this.closingPrice = closingPrice;
        this.closingPriceColor = closingPriceColor;
        this.changePercent = changePercent;
        this.changePercentColor = changePercentColor;
        this.changeAmount = changeAmount;
        this.changeAmountColor = changeAmountColor;
    }

    public PriceSummary() {
    }

    /**
     * Generated on insert, and the only field that equals and hashCode use, so two unsaved
     * summaries are equal.
     */
    @DatabaseField(generatedId = true, index = true)
    public Integer id;

    @DatabaseField()
    public String closingPrice;

    @DatabaseField()
    public String closingPriceColor;

    @DatabaseField()
    public String changePercent;

    @DatabaseField()
    public String changePercentColor;

    @DatabaseField()
    public String changeAmount;

    @DatabaseField()
    public String changeAmountColor;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PriceSummary that = (PriceSummary) o;

        return !(id != null ? !id.equals(that.id) : that.id != null);

    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    /**
     * Sorts by closingPrice as text, not as a number: "100" comes before "9" because '1' is less
     * than '9'. This summary sorts after a null argument, and a null closingPrice throws.
     */
    @Override
    public int compareTo(PriceSummary o) {
        if (o == null)
            return 1;

        return closingPrice.compareTo(o.closingPrice);
    }
}
