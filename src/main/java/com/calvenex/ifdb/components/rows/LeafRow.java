package com.calvenex.ifdb.components.rows;

import com.calvenex.ifdb.data.entities.LeafBrief;
import com.calvenex.ifdb.mapping.IfdbTypes;

/**
 * A home tile: an item, or a category when categoryId is set, or with type ImageOnly an image that
 * opens externalLink.
 */
public class LeafRow extends Row {
    public LeafBrief leaf;
    public IfdbTypes.ResultDisplay type;
    // The category id of a category tile; null for an item
    public Integer categoryId;
    // The external link of an image-only tile
    public String externalLink;

    /**
     * All four are stored as given; leaf must not be null, since getImageUrl reads it without a
     * check.
     */
    public LeafRow(LeafBrief leaf, IfdbTypes.ResultDisplay type, Integer categoryId, String externalLink) {
        this.leaf = leaf;
        this.type = type;
        this.categoryId = categoryId;
        this.externalLink = externalLink;
    }

    /**
     * Null when the leaf has no image.
     */
    public String getImageUrl() {
        return leaf.getImageUri();
    }
}
