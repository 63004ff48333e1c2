/*
 * Transition policy whose visibility listener hides the second view while the animation runs and
 * shows it again at the end. When resetSearchBar is set, its finish step also resets the all-apps
 * search bar colours.
 */
package com.miui.home.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.miui.home.launcher.allapps.AllAppsContainerView;

public final class LauncherStateTransition$1 extends LauncherStateTransition.TransitionPolicy {
    final LauncherStateTransition transition;
    final boolean resetSearchBar;
    final AllAppsContainerView allAppsContainerView;

    public LauncherStateTransition$1(LauncherStateTransition launcherStateTransition, boolean z,
            AllAppsContainerView allAppsContainerView) {
        this.transition = launcherStateTransition;
        this.resetSearchBar = z;
        this.allAppsContainerView = allAppsContainerView;
    }

    @Override
    public final float getAlphaOffset() {
        // When this policy drives animateStateChange, this value becomes the circle reveal's final
        // radius.
        return 1.0f;
    }

    @Override
    public final AnimatorListenerAdapter createVisibilityListener(final View view, final View view2) {
        return new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationStart(Animator animator) {
                // 4 is View.INVISIBLE and 0 is View.VISIBLE. The view keeps its layout space
                // throughout.
                view2.setVisibility(4);
            }

            @Override
            public final void onAnimationEnd(Animator animator) {
                view2.setVisibility(0);
            }
        };
    }

    @Override
    final void onAnimationFinished() {
        // Only reset when the caller asked for it at construction; otherwise the finish step does
        // nothing.
        if (this.resetSearchBar) {
            this.allAppsContainerView.mSearchBar.resetColorType(this.allAppsContainerView.mApps, false);
        }
    }
}
