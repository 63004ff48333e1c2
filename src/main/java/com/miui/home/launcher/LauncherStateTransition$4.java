/*
 * Policy used by animateStateChange for the all-apps states. The reveal shrinks to a 1-pixel
 * radius, the second view (the page indicator) is shown transparent during the animation, and the
 * finish step resets the all-apps view.
 */
package com.miui.home.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.miui.home.launcher.allapps.AllAppsContainerView;

final class LauncherStateTransition$4 extends LauncherStateTransition.TransitionPolicy {
    final LauncherStateTransition transition;
    final AllAppsContainerView allAppsContainerView;

    LauncherStateTransition$4(LauncherStateTransition launcherStateTransition,
            AllAppsContainerView allAppsContainerView) {
        this.transition = launcherStateTransition;
        this.allAppsContainerView = allAppsContainerView;
    }

    @Override
    public final float getAlphaOffset() {
        // animateStateChange uses this as the reveal's end radius, so the circle shrinks to 1
        // rather than 0.
        return 1.0f;
    }

    @Override
    public final AnimatorListenerAdapter createVisibilityListener(final View view, final View view2) {
        return new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationStart(Animator animator) {
                // The view is made visible but fully transparent. Nothing animates its alpha, so
                // it jumps to 1 when the animation ends.
                view2.setVisibility(0);
                view2.setAlpha(0.0f);
            }

            @Override
            public final void onAnimationEnd(Animator animator) {
                // The reveal view is hidden once its circle has closed.
                view.setVisibility(4);
                view2.setAlpha(1.0f);
            }
        };
    }

    @Override
    final void onAnimationFinished() {
        this.allAppsContainerView.resetAllApps();
    }
}
