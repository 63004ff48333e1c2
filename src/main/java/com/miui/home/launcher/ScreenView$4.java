/*
 * Copies each animated value onto the seek bar indicator's alpha, so the animator drives its
 * opacity frame by frame.
 */
package com.miui.home.launcher;

import android.animation.ValueAnimator;

final class ScreenView$4 implements ValueAnimator.AnimatorUpdateListener {
    final ScreenView screenView;

    ScreenView$4(ScreenView this$0) {
        this.screenView = this$0;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator updatedAnimation) {
        // The animator must produce Float values; any other type fails this cast.
        this.screenView.seekBarIndicator.setAlpha(((Float) updatedAnimation.getAnimatedValue()).floatValue());
    }
}
