/*
 * End listener that hides a view, clears the transition's current set and then runs the policy's
 * finish step.
 */
package com.miui.home.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class LauncherStateTransition$2 extends AnimatorListenerAdapter {
    final LauncherStateTransition transition;
    final View view;
    final LauncherStateTransition.TransitionPolicy transitionPolicy;

    public LauncherStateTransition$2(LauncherStateTransition launcherStateTransition, View view,
            LauncherStateTransition.TransitionPolicy transitionPolicy) {
        this.transition = launcherStateTransition;
        this.view = view;
        this.transitionPolicy = transitionPolicy;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        this.view.setVisibility(4);
        // Clearing the reference first keeps a later cancelCurrentAnimation from cancelling this
        // already-ended set.
        this.transition.animatorSet = null;
        this.transitionPolicy.onAnimationFinished();
    }
}
