package com.calvenex.ifdb.components.rows;

import com.calvenex.ifdb.helpers.ImageUrls;

/**
 * The ad banner row: an image that opens link when tapped.
 */
public class LinkRow extends Row {
    /**
     * Banner width over height; the banner is shown at screen width and this gives its height.
     */
    public double ratio = 4.0;

    private final String link;
    private final Long imageId;

    /**
     * With the default ratio of 4, a 1080-pixel-wide screen gives a 270-pixel-high banner.
     */
    public LinkRow(String link, Long imageId) {
        this.link = link;
        this.imageId = imageId;
    }

    @Override
    public boolean isBanner() {
        return true;
    }

    public String getUrl() {
        // Returned as given, null included.
        return link;
    }

    /**
     * The banner's image URL.
     */
    public String getImageUrl() {
        // Built anew on each call; imageId may be null.
        return ImageUrls.buildImageUrl(imageId);
    }
}
