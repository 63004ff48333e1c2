package com.miui.home.launcher.allapps;

/**
 * Calls onDestroy on the container's allAppsView, and does nothing when none has been set.
 */
final class AllAppsContainerRunnable implements Runnable {
    private final AllAppsTransitionController controller;

    @Override
    public final void run() {
        AllAppsContainerView allAppsContainerView = controller.allAppsContainer;
        if (allAppsContainerView.mAdapter != null) {
            allAppsContainerView.mAdapter.onDestroy();
        }
    }

    AllAppsContainerRunnable(AllAppsTransitionController allAppsTransitionController) {
        controller = allAppsTransitionController;
    }
}
