/*
 * Row that answers true to isLogo and builds its logo's image URL from the stored id through
 * ImageUrls.
 */
package com.calvenex.ifdb.components.rows;

import com.calvenex.ifdb.helpers.ImageUrls;

/**
 * The entity's logo row.
 */
public class DateRow extends Row {
    private final Long logoId;

    public DateRow(Long logoId) {
        this.logoId = logoId;
    }

    @Override
    public boolean isLogo() {
        return true;
    }

    /**
     * The logo's image URL.
     */
    public String getLogoUrl() {
        return ImageUrls.buildImageUrl(logoId);
    }
}
