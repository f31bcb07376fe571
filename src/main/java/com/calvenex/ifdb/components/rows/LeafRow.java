package com.calvenex.ifdb.components.rows;

import com.calvenex.ifdb.data.entities.LeafBrief;
import com.calvenex.ifdb.mapping.IfdbTypes;

/**
 * A home tile: an item, or a category when count is set, or with type ImageOnly an image that
 * opens the external link in label.
 */
public class LeafRow extends Row {
    public LeafBrief leaf;
    public IfdbTypes.ResultDisplay type;
    // The category id of a category tile; null for an item
    public Integer count;
    // The external link of an image-only tile
    public String label;

    public LeafRow(LeafBrief leaf, IfdbTypes.ResultDisplay type, Integer count, String label) {
        this.leaf = leaf;
        this.type = type;
        this.count = count;
        this.label = label;
    }

    /**
     * Null when the leaf has no image.
     */
    public String getImageUrl() {
        return leaf.getImageUri();
    }
}
