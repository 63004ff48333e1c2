package com.miui.home.launcher.allapps;

/**
 * When run, shows the search bar's color filter row again.
 */
final class ShowScrollBarRunnable implements Runnable {
    private final AllAppsContainerView container;

    @Override
    public final void run() {
        AllAppsContainerView allAppsContainerView = container;
        allAppsContainerView.mSearchBar.setColorFilterShown(true);
    }

    ShowScrollBarRunnable(AllAppsContainerView container) {
        this.container = container;
    }
}
