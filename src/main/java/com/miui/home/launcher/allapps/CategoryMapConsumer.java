/*
 * Groups apps by category for the second lookup pass: apps whose package maps to a known, non-zero
 * category are bucketed by category id and passed to the container's addCategories. Unlike
 * CategoryDataConsumer, it drops apps that are still unknown instead of queuing another lookup.
 */
package com.miui.home.launcher.allapps;

import com.miui.home.launcher.ComponentAppInfo;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

final class CategoryMapConsumer implements Consumer<HashMap<String, Integer>> {
    private final AllAppsCategoryContainerView categoryContainer;
    private final List<ComponentAppInfo> apps;

    @Override
    public final void accept(HashMap<String, Integer> categories) {
        HashMap<Integer, List<ComponentAppInfo>> categoryApps = new HashMap<>();
        for (ComponentAppInfo app : apps) {
            Integer category = categories.get(app.getPackageName());
            // Every app in the list is checked, not only the ones that were looked up; a missing
            // entry or a 0 category is skipped.
            if (!(category == null || category == 0)) {
                List<ComponentAppInfo> list = categoryApps.get(category);
                if (list == null) {
                    list = new ArrayList<>();
                    categoryApps.put(category, list);
                }
                list.add(app);
            }
        }
        categoryContainer.addCategories(categoryApps);
    }

    CategoryMapConsumer(AllAppsCategoryContainerView categoryContainer, List<ComponentAppInfo> apps) {
        this.categoryContainer = categoryContainer;
        this.apps = apps;
    }
}
