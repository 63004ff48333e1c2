/*
 * Forwards focus gained by the all-apps container view to the recycler view the all-apps view
 * currently shows, so focus lands in the app list.
 */
package com.miui.home.launcher.allapps;

import android.view.View;

final class AllAppsFocusListener implements View.OnFocusChangeListener {
    private final AllAppsContainerView container;

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        AllAppsContainerView allAppsContainerView = container;
        // The current recycler view is looked up again for the request; if it is null, gaining
        // focus does nothing.
        if (hasFocus && allAppsContainerView.mAllAppsView.getCurrentRecyclerView() != null) {
            allAppsContainerView.mAllAppsView.getCurrentRecyclerView().requestFocus();
        }
    }

    AllAppsFocusListener(AllAppsContainerView container) {
        this.container = container;
    }
}
