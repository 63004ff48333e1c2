/*
 * Forwards a click on an all-apps icon to the adapter's iconClickListener, then logs a Launch_App
 * event with source drawer. The holder's view type chooses the extra field: predicted icons log
 * their position, grid icons log a category id.
 */
package com.miui.home.launcher.allapps;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mi.event.Event;
import com.miui.home.launcher.data.pref.DefaultPrefManager;

final class AppLaunchClickListener implements View.OnClickListener {
    private final AllAppsGridAdapter adapter;
    private final AllAppsGridAdapter.AppViewHolder holder;
    private final int position;

    @Override
    public final void onClick(View view) {
        AllAppsGridAdapter allAppsGridAdapter = adapter;
        RecyclerView.ViewHolder viewHolder = holder;
        int i = position;
        allAppsGridAdapter.iconClickListener.onClick(view);
        Event create = Event.create("Launch_App");
        create.addParam("source", "drawer");
        // A predicted icon (view type 4) logs its position as rmd_index. A grid icon (2) logs a
        // category_id.
        if (viewHolder.getItemViewType() == 4) {
            create.addParam("rmd_index", i);
        }
        if (viewHolder.getItemViewType() == 2) {
            if (DefaultPrefManager.sInstance.isAllAppsModeCategory()) {
                // The default category logs 0, the same value logged when the drawer is not in
                // category mode.
                if (allAppsGridAdapter.categoryContainer.currentCategoryId == AllAppsCategoryContainerView.DEFAULT_CATEGORY_ID.intValue()) {
                    create.addParam("category_id", 0);
                } else {
                    create.addParam("category_id", allAppsGridAdapter.categoryContainer.currentCategoryId);
                }
            } else {
                create.addParam("category_id", 0);
            }
        }
        create.log();
    }

    /**
     * i is the position passed in at construction, logged as rmd_index for predicted icons.
     */
    AppLaunchClickListener(AllAppsGridAdapter allAppsGridAdapter, AllAppsGridAdapter.AppViewHolder appViewHolder, int i) {
        adapter = allAppsGridAdapter;
        holder = appViewHolder;
        position = i;
    }
}
