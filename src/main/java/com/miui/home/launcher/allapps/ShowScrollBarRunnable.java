package com.miui.home.launcher.allapps;

/**
 * When run, makes searchBarContainerView visible.
 */
final class ShowScrollBarRunnable implements Runnable {
    private final AllAppsContainerView container;

    @Override
    public final void run() {
        AllAppsContainerView allAppsContainerView = container;
        allAppsContainerView.searchBarContainerView.setVisible(true);
    }

    ShowScrollBarRunnable(AllAppsContainerView container) {
        this.container = container;
    }
}
