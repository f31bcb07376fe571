/*
 * Row carrying a price summary; it answers true to isPrice, so adapters cast to it.
 */
package com.calvenex.ifdb.components.rows;

import com.calvenex.ifdb.data.entities.PriceSummary;

public class PriceRow extends Row {
    public PriceSummary summary;

    public PriceRow(PriceSummary summary) {
        this.summary = summary;
    }

    @Override
    public boolean isPrice() {
        return true;
    }
}
