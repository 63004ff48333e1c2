/*
 * Slides the selector's thumb to a snapped x after a release: SeekBarSelector posts it, and it
 * either jumps for short distances or runs a short linear animation whose values
 * ThumbUpdateListener writes into thumbX.
 */
package com.miui.home.settings.customize.selector;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

final class ThumbMoveRunnable implements Runnable
{
    private final float targetX;
    private final SeekBarSelector selector;

    ThumbMoveRunnable(final SeekBarSelector selector, final float targetX) {
        this.selector = selector;
        this.targetX = targetX;
    }

    @Override
    public final void run() {
        final SeekBarSelector selector = this.selector;
        final float targetX = this.targetX;
        // Under 20px the thumb jumps and redraws at once; the touch flags are left unchanged in
        // this branch.
        if (Math.abs(targetX - selector.thumbX) < 20.0f) {
            selector.thumbX = targetX;
            selector.invalidate();
        }
        else {
            final AnimatorSet set = new AnimatorSet();
            final ValueAnimator ofFloat = ValueAnimator.ofFloat(selector.thumbX, targetX);
            ofFloat.setInterpolator(new LinearInterpolator());
            ofFloat.addUpdateListener(new ThumbUpdateListener(selector));
            // A 100ms linear slide from the current thumbX to targetX.
            set.setDuration(100L).playTogether(new Animator[] { ofFloat });
            // Whether the slide finishes or is cancelled, both touch flags are cleared and the
            // view redraws, ending the gesture's hold on touch events.
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public final void onAnimationEnd(Animator animator) {
                    selector.touchOnThumb = false;
                    selector.touchInBounds = false;
                    selector.invalidate();
                }

                @Override
                public final void onAnimationCancel(Animator animator) {
                    selector.touchOnThumb = false;
                    selector.touchInBounds = false;
                    selector.invalidate();
                }
            });
            set.start();
        }
    }
}
