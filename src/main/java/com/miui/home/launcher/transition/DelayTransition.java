/*
 * Effect with a 180 ms duration and zero scale offset that changes nothing while scrolling; reset
 * restores the view through TransitionEffect.resetView.
 */
package com.miui.home.launcher.transition;

import android.view.View;
import android.view.ViewGroup;

public final class DelayTransition extends TransitionEffect {
    @Override
    public final float getScaleOffset() {
        return 0.0F;
    }

    @Override
    public final int getDuration() {
        return 180;
    }

    @Override
    public final void applyTransition(float csX, float tX, float top, float left, View v, ViewGroup parent) {
    }

    @Override
    public final void reset(View v, ViewGroup parent) {
        TransitionEffect.resetView(v);
    }
}
