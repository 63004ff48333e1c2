package com.miui.home.launcher.util;

import android.animation.ValueAnimator;
import android.graphics.Outline;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Reveals or hides a view by animating a rounded clip outline: subclasses turn the progress into
 * outlineRect and outlineRadius.
 */
public abstract class PopupAnimationBase extends ViewOutlineProvider {
    protected final Rect outlineRect = new Rect();
    protected float outlineRadius;

    /** Whether the view's elevation is dropped while the outline animates. */
    public abstract boolean shouldRemoveElevation();

    public abstract void setProgress(float progress);

    @Override
    public void getOutline(View view, Outline outline) {
        outline.setRoundRect(this.outlineRect, this.outlineRadius);
    }

    /** Progress runs from 0 to 1, or from 1 to 0 when reversed; the old outline comes back at the end. */
    public ValueAnimator createRevealAnimator(final View view, boolean isReversed) {
        ValueAnimator animator = isReversed ? ValueAnimator.ofFloat(1.0f, 0.0f) : ValueAnimator.ofFloat(0.0f, 1.0f);
        final ViewOutlineProvider oldProvider = view.getOutlineProvider();
        final float elevation = view.getElevation();
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(android.animation.Animator animation) {
                view.setOutlineProvider(PopupAnimationBase.this);
                view.setClipToOutline(true);
                if (shouldRemoveElevation()) {
                    view.setTranslationZ(-elevation);
                }
            }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                view.setOutlineProvider(oldProvider);
                view.setClipToOutline(false);
                if (shouldRemoveElevation()) {
                    view.setTranslationZ(0.0f);
                }
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setProgress(((Float) animation.getAnimatedValue()).floatValue());
                view.invalidateOutline();
            }
        });
        return animator;
    }
}
