/*
 * One row of the settings order list: a category key and the view type (0 for a title, 1 for a
 * category) that the adapter switches on.
 */
package com.miui.home.launcher.allapps.category;

public final class CategoryItem {
    public Integer categoryKey;
    public int viewType;

    public CategoryItem(Integer categoryKey, int viewType) {
        this.categoryKey = categoryKey;
        this.viewType = viewType;
    }
}
