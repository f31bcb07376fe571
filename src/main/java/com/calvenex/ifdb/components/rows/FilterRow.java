package com.calvenex.ifdb.components.rows;

import com.calvenex.ifdb.mapping.IfdbTypes;

/**
 * One field of a detail page. A null flag counts as false.
 */
public class FilterRow extends Row {
    public String title;
    // The field's value
    public String subtitle;
    // A list item: the title takes the row and the value column is collapsed
    public boolean enabled;
    // A linked item: a tap opens the detail of entityId / entityType
    public boolean checked;
    public IfdbTypes.FieldType filterType;
    public String entityId;
    public String entityType;
    // A removed item, shown struck through
    public boolean hidden;

    public FilterRow(String title, String value, Boolean isListItem, Boolean isLink, IfdbTypes.FieldType type,
                     String additionalValue, String additionalValue2, Boolean isRemoved) {
        this.title = title;
        this.subtitle = value;
        this.enabled = Boolean.TRUE.equals(isListItem);
        this.checked = Boolean.TRUE.equals(isLink);
        this.filterType = type;
        this.entityId = additionalValue;
        this.entityType = additionalValue2;
        this.hidden = Boolean.TRUE.equals(isRemoved);
    }
}
