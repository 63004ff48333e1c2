/*
 * Copies each animated value into the selector's thumbX and requests a redraw, so onDraw paints
 * the thumb at the interpolated position on every frame.
 */
package com.miui.home.settings.customize.selector;

import android.animation.ValueAnimator;

final class ThumbUpdateListener implements ValueAnimator.AnimatorUpdateListener
{
    private final SeekBarSelector selector;

    ThumbUpdateListener(final SeekBarSelector selector) {
        this.selector = selector;
    }

    @Override
    public final void onAnimationUpdate(final ValueAnimator valueAnimator) {
        final SeekBarSelector selector = this.selector;
        selector.thumbX = (Float)valueAnimator.getAnimatedValue();
        selector.invalidate();
    }
}
