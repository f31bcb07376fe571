/*
 * Row carrying subtitle text; it answers true to isSubtitle.
 */
package com.calvenex.ifdb.components.rows;

public class SubtitleRow extends Row {
    public String text;

    public SubtitleRow(String text) {
        this.text = text;
    }

    @Override
    public boolean isSubtitle() {
        return true;
    }
}
