/*
 * Update listener attached to the 0-to-1 progress animator of the circle-reveal path. Its callback
 * takes no action on any frame.
 */
package com.miui.home.launcher;

import android.animation.ValueAnimator;

final class LauncherStateTransition$6 implements ValueAnimator.AnimatorUpdateListener {
    final LauncherStateTransition transition;

    LauncherStateTransition$6(LauncherStateTransition launcherStateTransition) {
        this.transition = launcherStateTransition;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {}
}
