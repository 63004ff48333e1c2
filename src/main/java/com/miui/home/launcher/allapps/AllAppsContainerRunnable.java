package com.miui.home.launcher.allapps;

/**
 * Calls onDestroy on the container's mAllAppsView, and does nothing when none has been set.
 */
final class AllAppsContainerRunnable implements Runnable {
    private final AllAppsTransitionController controller;

    @Override
    public final void run() {
        AllAppsContainerView allAppsContainerView = controller.allAppsContainer;
        if (allAppsContainerView.mAllAppsView != null) {
            allAppsContainerView.mAllAppsView.onDestroy();
        }
    }

    AllAppsContainerRunnable(AllAppsTransitionController allAppsTransitionController) {
        controller = allAppsTransitionController;
    }
}
