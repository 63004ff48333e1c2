/*
 * Effect with zero duration and zero scale offset. Its applyTransition and reset both leave the
 * view untouched, so nothing is animated or restored.
 */
package com.miui.home.launcher.transition;

import android.view.View;
import android.view.ViewGroup;

public final class NoneTransition extends TransitionEffect {
    @Override
    public final float getScaleOffset() {
        return 0.0F;
    }

    @Override
    public final int getDuration() {
        return 0;
    }

    @Override
    public final void applyTransition(float csX, float tX, float top, float left, View v, ViewGroup parent) {
    }

    @Override
    public final void reset(View v, ViewGroup parent) {
    }
}
