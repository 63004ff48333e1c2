/*
 * Draws one drawable and cross-fades to a replacement using two 300 ms linear animators that share
 * the current drawable and an alpha cap. When the fade-out ends, its listener swaps in
 * pendingDrawable, sets it to the cap, and starts the fade-in. Each update sets the drawable's
 * alpha to the animated fraction times the cap and redraws. Drawing only paints currentDrawable,
 * so a null current drawable leaves the view blank.
 */
package com.miui.home.launcher.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class AutoFadeInImageView extends View {

    /**
     * Upper bound (0 to 255) that both fades scale against.
     */
    private int alpha = 255;
    protected Drawable currentDrawable;
    protected ValueAnimator fadeInAnimator;
    protected ValueAnimator fadeOutAnimator;
    protected Drawable pendingDrawable;

    public AutoFadeInImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fadeInAnimator = ValueAnimator.ofFloat(new float[]{0.0f, 1.0f});
        fadeInAnimator.setInterpolator(new LinearInterpolator());
        fadeInAnimator.setDuration(300);
        fadeInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animator) {
                float f = (Float) animator.getAnimatedValue();
                // The int cast truncates: fraction 0.5 with a cap of 255 gives 127.
                AutoFadeInImageView.this.currentDrawable.setAlpha((int) (f * AutoFadeInImageView.this.alpha));
                AutoFadeInImageView.this.invalidate();
            }
        });
        fadeInAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(Animator animation) {
                if (AutoFadeInImageView.this.currentDrawable != null) {
                    // Restores the exact cap at the end, so a truncated last update or a cancel
                    // still leaves the drawable fully at the cap.
                    AutoFadeInImageView.this.currentDrawable.setAlpha(AutoFadeInImageView.this.alpha);
                    AutoFadeInImageView.this.invalidate();
                }
            }
        });
        fadeOutAnimator = ValueAnimator.ofFloat(new float[]{1.0f, 0.0f});
        fadeOutAnimator.setInterpolator(new LinearInterpolator());
        fadeOutAnimator.setDuration(300);
        fadeOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animator) {
                float f = (Float) animator.getAnimatedValue();
                // Same scaling as the fade-in, but the fraction runs from 1 down to 0; a cap of
                // 200 at fraction 0.25 gives 50.
                AutoFadeInImageView.this.currentDrawable.setAlpha((int) (f * AutoFadeInImageView.this.alpha));
                AutoFadeInImageView.this.invalidate();
            }
        });
        fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(Animator animation) {
                // Swap in the pending drawable once the old one has faded out, then fade it in
                AutoFadeInImageView.this.currentDrawable = AutoFadeInImageView.this.pendingDrawable;
                // With no pending drawable the view is left empty and no fade-in starts.
                if (AutoFadeInImageView.this.currentDrawable != null) {
                    AutoFadeInImageView.this.currentDrawable.setAlpha(AutoFadeInImageView.this.alpha);
                    AutoFadeInImageView.this.invalidate();
                    AutoFadeInImageView.this.fadeInAnimator.start();
                }
            }
        });
    }

    public void setDrawableAlpha(int alpha) {
        // Only stores the cap; the current drawable's alpha is unchanged until the next animation
        // update or end.
        this.alpha = alpha;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Paints the drawable at whatever bounds it already has, since nothing here sets them;
        // save and restore keep canvas changes made by the drawable from leaking.
        if (this.currentDrawable != null) {
            canvas.save();
            this.currentDrawable.draw(canvas);
            canvas.restore();
        }
    }
}
