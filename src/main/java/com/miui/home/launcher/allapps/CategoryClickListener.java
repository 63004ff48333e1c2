/*
 * Handles a click on one category tab: it moves the owner's view pager to the tab's position and
 * logs a Click_App_Category event carrying the tab's category id.
 */
package com.miui.home.launcher.allapps;

import android.view.View;

import com.mi.event.Event;

final class CategoryClickListener implements View.OnClickListener {
    private final AllAppsCategoryContainerView owner;
    private final int position;
    private final int categoryId;

    @Override
    public final void onClick(View view) {
        AllAppsCategoryContainerView container = owner;
        int position = this.position;
        int id = categoryId;
        // Only positions above 1 clear the owner's isPageSettled flag before the page change;
        // positions 0 and 1 leave it as it is.
        if (position > 1) {
            container.isPageSettled = false;
        }
        container.viewPager.setCurrentItem(position);
        // The default category is logged as id 0.
        if (id == AllAppsCategoryContainerView.DEFAULT_CATEGORY_ID) {
            id = 0;
        }
        Event.create("Click_App_Category").addParam("category_id", id).log();
    }

    CategoryClickListener(AllAppsCategoryContainerView owner, int position, int categoryId) {
        this.owner = owner;
        this.position = position;
        this.categoryId = categoryId;
    }
}
