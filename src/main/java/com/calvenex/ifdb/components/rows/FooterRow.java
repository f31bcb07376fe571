/*
 * Row carrying footer text; it answers true to isFooter.
 */
package com.calvenex.ifdb.components.rows;

public class FooterRow extends Row {
    public String text;

    public FooterRow(String text) {
        this.text = text;
    }

    @Override
    public boolean isFooter() {
        return true;
    }
}
