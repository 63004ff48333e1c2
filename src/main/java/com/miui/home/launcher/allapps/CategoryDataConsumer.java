/*
 * Receives a package-to-category map and groups the given apps by category id, handing the groups
 * to the category container. Apps whose package maps to no category or to 0 go into the unknown
 * list, which is sent to AppCategoryManager for a second lookup; that result is grouped again by
 * CategoryMapConsumer on the main thread. When refreshAfterUpdate is set, the container's syncDb
 * runs after this first pass.
 */
package com.miui.home.launcher.allapps;

import android.util.Log;

import com.miui.home.launcher.ComponentAppInfo;
import com.miui.home.launcher.data.apps.AppCategoryManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

final class CategoryDataConsumer implements Consumer<HashMap<String, Integer>> {
    private final AllAppsCategoryContainerView categoryContainer;
    private final List<ComponentAppInfo> apps;
    private final List<String> unknownCategoryIds;
    private final boolean refreshAfterUpdate;

    @Override
    public final void accept(HashMap<String, Integer> categories) {
        // Keys are category ids; each list keeps apps in the order of the apps list.
        HashMap<Integer, List<ComponentAppInfo>> categoryApps = new HashMap<>();
        Log.i("AllAppsCategoryView", "updateAppsCategory ==> data is ready");
        for (ComponentAppInfo app : apps) {
            Integer category = categories.get(app.getPackageName());
            if (category == null || category == 0) {
                // Apps without a known category are looked up again below
                unknownCategoryIds.add(app.getPackageName());
            } else {
                List<ComponentAppInfo> list = categoryApps.get(category);
                if (list == null) {
                    list = new ArrayList<>();
                    categoryApps.put(category, list);
                }
                list.add(app);
            }
        }
        // Called even when no app had a known category, in which case the map is empty.
        categoryContainer.addCategories(categoryApps);
        // The list passed in is only appended to here, so any entries it already held are looked
        // up again as well.
        if (unknownCategoryIds.size() > 0) {
            // The second lookup's result is delivered on the main thread, and its errors go to the
            // container's logError.
            AppCategoryManager.sInstance.searchAppsCategory(unknownCategoryIds).observeOn(AndroidSchedulers.mainThread()).subscribe(new CategoryMapConsumer(categoryContainer, apps), AllAppsCategoryContainerView::logError);
        }
        // syncDb runs right after the first pass and does not wait for the second lookup.
        if (refreshAfterUpdate) {
            this.categoryContainer.syncDb();
        }
    }


    CategoryDataConsumer(AllAppsCategoryContainerView categoryContainer, List<ComponentAppInfo> apps, List<String> unknownCategoryIds, boolean refreshAfterUpdate) {
        this.categoryContainer = categoryContainer;
        this.apps = apps;
        this.unknownCategoryIds = unknownCategoryIds;
        this.refreshAfterUpdate = refreshAfterUpdate;
    }
}
