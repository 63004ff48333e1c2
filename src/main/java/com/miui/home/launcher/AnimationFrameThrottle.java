/*
 * Holds a ValueAnimator near its start until a shared static frame counter moves on. The
 * constructor registers it as an update listener, and onAnimationStart registers it again and runs
 * one update at once. Each update compares the static counter with the value captured on the first
 * update. Within one second of that update it either pins play time at 0 or nudges it to 16 ms
 * once, and after more than one counter step it detaches itself.
 */
package com.miui.home.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;

public final class AnimationFrameThrottle extends AnimatorListenerAdapter implements ValueAnimator.AnimatorUpdateListener {
    private static boolean isThrottleEnabled;
    private static long sharedFrameTime;
    private boolean hasAdjusted;
    private boolean isUpdating;
    private long startTime;
    private long firstUpdateTime = -1;
    private View view;

    public AnimationFrameThrottle(ValueAnimator valueAnimator, View view) {
        this.view = view;
        valueAnimator.addUpdateListener(this);
    }

    public final void onAnimationStart(Animator animation) {
        final ValueAnimator valueAnimator = (ValueAnimator) animation;
        valueAnimator.addUpdateListener(this);
        onAnimationUpdate(valueAnimator);
    }

    public final void onAnimationUpdate(final ValueAnimator animator) {
        long currentTime = System.currentTimeMillis();
        if (this.firstUpdateTime == -1) {
            this.startTime = sharedFrameTime;
            this.firstUpdateTime = currentTime;
        }
        // isUpdating guards against re-entry, because setCurrentPlayTime notifies the update
        // listeners again; throttling also stops once play time reaches the duration.
        if (!this.isUpdating && isThrottleEnabled && animator.getCurrentPlayTime() < animator.getDuration()) {
            this.isUpdating = true;
            long frame = sharedFrameTime - this.startTime;
            if (frame == 0 && currentTime < this.firstUpdateTime + 1000) {
                this.view.getRootView().invalidate();
                animator.setCurrentPlayTime(0);
            } else if (frame == 1 && currentTime < this.firstUpdateTime + 1000 && !this.hasAdjusted && currentTime > this.firstUpdateTime + 16) {
                animator.setCurrentPlayTime(16);
                this.hasAdjusted = true;
            } else if (frame > 1) {
                // Removal is posted so the listener list is not changed during the update dispatch
                // in progress.
                this.view.post(new Runnable() {
                    public final void run() {
                        animator.removeUpdateListener(AnimationFrameThrottle.this);
                    }
                });
            }
            this.isUpdating = false;
        }
    }
}
