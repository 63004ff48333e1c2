/*
 * When the show fade is cancelled, sets the search mask fully opaque, the value the fade would
 * have reached.
 */
package com.miui.home.launcher.allapps;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class SearchShowListener extends AnimatorListenerAdapter {
    final AllAppsSearchController controller;

    SearchShowListener(AllAppsSearchController allAppsSearchController) {
        controller = allAppsSearchController;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        controller.searchMask.setAlpha(1.0f);
    }
}
