/*
 * Pairs a category id with the alphabetical app list shown for that category; the pager adapter
 * reads appList to fill the category's page.
 */
package com.miui.home.launcher.allapps.category;

import com.miui.home.launcher.allapps.AlphabeticalAppsList;

public final class AllAppsCategoryVO {
    public AlphabeticalAppsList appList;
    public int categoryId;

    public AllAppsCategoryVO(int categoryId, AlphabeticalAppsList appList) {
        this.categoryId = categoryId;
        this.appList = appList;
    }

    @Override
    public final String toString() {
        // Prints only the id, not the list.
        return "AllAppsCategoryVO{categoryID=" + this.categoryId + "}";
    }
}
