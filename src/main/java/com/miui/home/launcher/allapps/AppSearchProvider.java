/*
 * Supplies the search controller an AppSearchHelper over the adapter's mApps list.
 */
package com.miui.home.launcher.allapps;

public final class AppSearchProvider extends AllAppsSearchController {
    @Override
    public final AppSearchHelper createSearchLoader() {
        return new AppSearchHelper(adapter.mApps);
    }
}
