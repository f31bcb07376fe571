/*
 * Row carrying header text; it answers true to isHeader.
 */
package com.calvenex.ifdb.components.rows;

public class HeaderRow extends Row {
    public String text;

    public HeaderRow(String text) {
        this.text = text;
    }

    @Override
    public boolean isHeader() {
        return true;
    }
}
