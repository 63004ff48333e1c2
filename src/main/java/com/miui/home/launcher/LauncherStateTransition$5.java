/*
 * End listener for the workspace-only path: it runs the completion runnable when one is set, then
 * clears the transition's current set.
 */
package com.miui.home.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class LauncherStateTransition$5 extends AnimatorListenerAdapter {
    final LauncherStateTransition transition;
    final Runnable onCompleteRunnable;

    LauncherStateTransition$5(LauncherStateTransition launcherStateTransition) {
        this.transition = launcherStateTransition;
        this.onCompleteRunnable = null;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        if (this.onCompleteRunnable != null) {
            this.onCompleteRunnable.run();
        }
        // Clearing the reference keeps a later cancelCurrentAnimation from acting on this ended
        // set.
        this.transition.animatorSet = null;
    }
}
