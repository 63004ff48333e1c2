/*
 * Finishes the search exit fade by returning to the fake search box, whether the fade ends or is
 * cancelled. On cancel it also forces the mask fully transparent, the fade's end value.
 */
package com.miui.home.launcher.allapps;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class SearchExitListener extends AnimatorListenerAdapter {
    final AllAppsSearchController controller;

    SearchExitListener(AllAppsSearchController allAppsSearchController) {
        controller = allAppsSearchController;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        controller.searchMask.setAlpha(0.0f);
        controller.resetToFakeSearchBox();
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        controller.resetToFakeSearchBox();
    }
}
