package com.miui.home.launcher.transition;

import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the page-transition effects. applyTransition places one page for a scroll progress csX
 * (0 when the page is centred, ±1 when it is one page away). An effect chained under another one
 * (nextEffect set) leaves the view as the earlier effect set it; otherwise it starts from a reset
 * view.
 */
public abstract class TransitionEffect {
    public TransitionEffect nextEffect;

    public abstract void applyTransition(float csX, float tX, float top, float left, View v, ViewGroup parent);

    public abstract float getScaleOffset();

    public abstract int getDuration();

    public abstract void reset(View v, ViewGroup parent);

    /**
     * Clears what an earlier frame left on the view, so this effect alone decides its transform.
     */
    protected void prepare(View v) {
        resetView(v);
    }

    /**
     * Puts the view back to its untransformed state: no translation, scale 1, no rotation, full
     * alpha, pivot at its centre.
     */
    public static void resetView(View v) {
        v.setTranslationX(0.0f);
        v.setTranslationY(0.0f);
        v.setScaleX(1.0f);
        v.setScaleY(1.0f);
        v.setRotation(0.0f);
        v.setRotationX(0.0f);
        v.setRotationY(0.0f);
        v.setAlpha(1.0f);
        v.setPivotX(v.getMeasuredWidth() / 2.0f);
        v.setPivotY(v.getMeasuredHeight() / 2.0f);
    }
}
