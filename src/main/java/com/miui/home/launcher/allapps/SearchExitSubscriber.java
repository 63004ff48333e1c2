/*
 * Runs when hideSearch's 50 ms timer fires on the main thread and starts the exit fade. It tags
 * the mask as anim_search_exit and stores the animator in currentAnimator, so canStartAnimation
 * can see it. It then fades the mask from opaque to transparent over 220 ms.
 */
package com.miui.home.launcher.allapps;

import android.animation.ObjectAnimator;

import com.mi.android.go.globallauncher.R;

final class SearchExitSubscriber implements io.reactivex.functions.Consumer {
    private final AllAppsSearchController searchController;

    SearchExitSubscriber(AllAppsSearchController allAppsSearchController) {
        searchController = allAppsSearchController;
    }

    @Override
    public final void accept(Object obj) {
        AllAppsSearchController allAppsSearchController = searchController;
        allAppsSearchController.searchMask.setTag(R.id.anim_search_tag, Integer.valueOf(R.id.anim_search_exit));
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(allAppsSearchController.searchMask, "alpha", 1.0f, 0.0f);
        allAppsSearchController.currentAnimator = ofFloat;
        ofFloat.setDuration(220);
        ofFloat.addListener(new SearchExitListener(allAppsSearchController));
        ofFloat.start();
    }
}
