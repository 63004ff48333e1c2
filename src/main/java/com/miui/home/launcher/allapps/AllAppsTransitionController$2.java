/*
 * Finishes the animation that ends at progress 1. Unless it was cancelled, it runs the
 * controller's onShowFinished, drops the finished stateAnimator and returns the pull detector to
 * IDLE.
 */
package com.miui.home.launcher.allapps;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class AllAppsTransitionController$2 extends AnimatorListenerAdapter {
    final AllAppsTransitionController controller;
    boolean cancelled = false;

    public AllAppsTransitionController$2(AllAppsTransitionController allAppsTransitionController) {
        controller = allAppsTransitionController;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        cancelled = true;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // onAnimationEnd also follows a cancel, so this check stops an interrupted run from
        // applying the closed-state cleanup.
        if (!cancelled) {
            controller.onShowFinished();
            controller.stateAnimator = null;
            controller.pullDetector.setScrollState(VerticalPullDetector.ScrollState.IDLE);
        }
    }
}
