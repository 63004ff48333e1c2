/*
 * End listener for the circle-reveal path. It hides the all-apps container, runs the completion
 * runnable when set, and undoes the content view's animated translation and fade. Then it clears
 * the current set and runs the policy's finish step.
 */
package com.miui.home.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class LauncherStateTransition$7 extends AnimatorListenerAdapter {
    final LauncherStateTransition transition;
    final BaseContainerView containerView;
    final Runnable onCompleteRunnable;
    final View contentView;
    final LauncherStateTransition.TransitionPolicy transitionPolicy;

    LauncherStateTransition$7(LauncherStateTransition launcherStateTransition, BaseContainerView containerView,
            View contentView, LauncherStateTransition.TransitionPolicy transitionPolicy) {
        this.transition = launcherStateTransition;
        this.containerView = containerView;
        this.onCompleteRunnable = null;
        this.contentView = contentView;
        this.transitionPolicy = transitionPolicy;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // 8 is View.GONE, so the container also gives up its layout space.
        this.containerView.setVisibility(8);
        if (this.onCompleteRunnable != null) {
            this.onCompleteRunnable.run();
        }
        // The reveal moved this view by deltaY and faded it to 0. Restoring it here means the
        // content sits in place and is opaque the next time the container is shown.
        if (this.contentView != null) {
            this.contentView.setTranslationX(0.0f);
            this.contentView.setTranslationY(0.0f);
            this.contentView.setAlpha(1.0f);
        }
        this.transition.animatorSet = null;
        this.transitionPolicy.onAnimationFinished();
    }
}
