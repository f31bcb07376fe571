/*
 * Pairs a display name with the category it stands for.
 */
package com.calvenex.ifdb.components.items;

import com.calvenex.ifdb.data.entities.Category;

public class CategoryItem {
    public String name;
    public Category category;

    public CategoryItem(String name, Category category) {
        this.name = name;
        this.category = category;
    }
}
