package com.calvenex.ifdb.components.rows;

/**
 * A list row. Each kind answers true to its own isXxx check; adapters test them in turn and cast
 * to the matching class. FilterRow and LeafRow answer false to all.
 */
public abstract class Row {
    /**
     * Rows start unselected; only setSelected changes this.
     */
    private boolean selected = false;

    public boolean isFooter() {
        return false;
    }

    public boolean isSubtitle() {
        return false;
    }

    public boolean isLogo() {
        return false;
    }

    public boolean isPrice() {
        return false;
    }

    public boolean isHeader() {
        return false;
    }

    public boolean isBanner() {
        return false;
    }

    public boolean isChart() {
        return false;
    }

    /**
     * Selected rows get the shaded background.
     */
    public boolean isSelected() {
        return selected;
    }

    /**
     * Only stores the flag; the row's background changes when it is next drawn.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
