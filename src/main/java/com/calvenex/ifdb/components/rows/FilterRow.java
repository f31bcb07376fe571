package com.calvenex.ifdb.components.rows;

import com.calvenex.ifdb.mapping.IfdbTypes;

/**
 * One field of a detail page. A null flag counts as false.
 */
public class FilterRow extends Row {
    public String title;
    // The field's value
    public String value;
    // A list item: the title takes the row and the value column is collapsed
    public boolean isListItem;
    // A linked item: a tap opens the detail of entityId / entityType
    public boolean isLink;
    /**
     * fieldType and the entity fields are stored as given, null included.
     */
    public IfdbTypes.FieldType fieldType;
    public String entityId;
    public String entityType;
    // A removed item, shown struck through
    public boolean isRemoved;

    /**
     * The flags are boxed so parsed values that may be null can be passed; Boolean.TRUE.equals
     * avoids unboxing a null.
     */
    public FilterRow(String title, String value, Boolean isListItem, Boolean isLink, IfdbTypes.FieldType type,
                     String entityId, String entityType, Boolean isRemoved) {
        this.title = title;
        this.value = value;
        this.isListItem = Boolean.TRUE.equals(isListItem);
        this.isLink = Boolean.TRUE.equals(isLink);
        this.fieldType = type;
        this.entityId = entityId;
        this.entityType = entityType;
        this.isRemoved = Boolean.TRUE.equals(isRemoved);
    }
}
