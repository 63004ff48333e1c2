/*
 * End listener that clears the transition's current set and runs the policy's finish step, leaving
 * view visibility as it is.
 */
package com.miui.home.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class LauncherStateTransition$3 extends AnimatorListenerAdapter {
    final LauncherStateTransition transition;
    final LauncherStateTransition.TransitionPolicy transitionPolicy;

    public LauncherStateTransition$3(LauncherStateTransition launcherStateTransition,
            LauncherStateTransition.TransitionPolicy transitionPolicy) {
        this.transition = launcherStateTransition;
        this.transitionPolicy = transitionPolicy;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // Once this is null, a later cancelCurrentAnimation skips the finished set.
        this.transition.animatorSet = null;
        this.transitionPolicy.onAnimationFinished();
    }
}
