/*
 * Applies each animated value as the page indicator's alpha, skipping frames while the ScreenView
 * has no page indicator.
 */
package com.miui.home.launcher;

import android.animation.ValueAnimator;

final class ScreenView$6 implements ValueAnimator.AnimatorUpdateListener {
    final ScreenView screenView;

    ScreenView$6(ScreenView this$0) {
        this.screenView = this$0;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator updatedAnimation) {
        if (this.screenView.pageIndicator != null) {
            // Values must be Floats; any other type fails this cast.
            this.screenView.pageIndicator.setAlpha(((Float) updatedAnimation.getAnimatedValue()).floatValue());
        }
    }
}
