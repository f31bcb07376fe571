package com.calvenex.ifdb.components.items;

import com.calvenex.ifdb.data.entities.LeafBrief;

public class LeafItem {
    public LeafBrief leaf;

    /**
     * leaf must not be null: getImageUrl reads it without a check.
     */
    public LeafItem(LeafBrief leaf) {
        this.leaf = leaf;
    }

    /**
     * Null when the leaf has no image.
     */
    public String getImageUrl() {
        return leaf.getImageUri();
    }
}
