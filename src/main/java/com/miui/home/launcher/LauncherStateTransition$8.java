/*
 * End listener for the pull-up path that does its completion work only when the set ran to its end
 * without being cancelled.
 */
package com.miui.home.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class LauncherStateTransition$8 extends AnimatorListenerAdapter {
    final LauncherStateTransition transition;
    final Runnable onCompleteRunnable;
    final LauncherStateTransition.TransitionPolicy transitionPolicy;
    boolean cancelled = false;

    LauncherStateTransition$8(LauncherStateTransition launcherStateTransition,
            LauncherStateTransition.TransitionPolicy transitionPolicy) {
        this.transition = launcherStateTransition;
        this.onCompleteRunnable = null;
        this.transitionPolicy = transitionPolicy;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        // Android calls onAnimationEnd after onAnimationCancel, so this flag is how onAnimationEnd
        // tells a cancelled run from a finished one.
        this.cancelled = true;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // A cancelled run skips the finish step and leaves the reference alone;
        // cancelCurrentAnimation clears that reference itself.
        if (!this.cancelled) {
            if (this.onCompleteRunnable != null) {
                this.onCompleteRunnable.run();
            }
            this.transition.animatorSet = null;
            this.transitionPolicy.onAnimationFinished();
        }
    }
}
