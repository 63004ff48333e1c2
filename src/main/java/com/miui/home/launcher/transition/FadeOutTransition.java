/*
 * Fade effect with a 450 ms duration. Within one page of scroll, alpha falls from 1 at csX 0 to
 * 0.3 at |csX| 1; for example, csX 0.5 gives 0.65. Beyond one page the view is reset.
 */
package com.miui.home.launcher.transition;

import android.view.View;
import android.view.ViewGroup;

public final class FadeOutTransition extends TransitionEffect {
    @Override
    public final float getScaleOffset() {
        return 0.0F;
    }

    @Override
    public final int getDuration() {
        return 450;
    }

    @Override
    public final void applyTransition(float csX, float tX, float top, float left, View v, ViewGroup parent) {
        if (Math.abs(csX) > 1.0F) {
            TransitionEffect.resetView(v);
        } else {
            if (this.nextEffect == null) {
                this.prepare(v);
            }

            v.setAlpha((1.0F - Math.abs(csX)) * 0.7F + 0.3F);
        }
    }

    @Override
    public final void reset(View v, ViewGroup parent) {
        TransitionEffect.resetView(v);
    }
}
