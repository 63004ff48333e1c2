package com.miui.home.launcher.allapps;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mi.event.Event;
import com.miui.home.launcher.data.pref.DefaultPrefManager;

/**
 * Launches through the adapter's icon click listener, then logs a Launch_App event with source
 * "drawer".
 */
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
        // When f is 4 the position is logged as rmd_index. When f is 2 a category_id is logged.
        if (viewHolder.f == 4) {
            create.addParam("rmd_index", i);
        }
        if (viewHolder.f == 2) {
            if (DefaultPrefManager.sInstance.isAllAppsModeCategory()) {
                // Both the default category and the non-category mode are reported as category 0.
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

    AppLaunchClickListener(AllAppsGridAdapter allAppsGridAdapter, AllAppsGridAdapter.AppViewHolder appViewHolder, int i) {
        adapter = allAppsGridAdapter;
        holder = appViewHolder;
        position = i;
    }
}
