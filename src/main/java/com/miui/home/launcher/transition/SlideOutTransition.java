/*
 * Slide-out effect with a 550 ms duration. Within one page of non-zero scroll, the view moves by
 * width times csX, fades to transparent as |csX| reaches 1, and turns about its vertical centre
 * line by -90 times csX. Zero or out-of-range progress resets it.
 */
package com.miui.home.launcher.transition;

import android.view.View;
import android.view.ViewGroup;

public final class SlideOutTransition extends TransitionEffect {
    @Override
    public final float getScaleOffset() {
        return 1.3F;
    }

    @Override
    public final int getDuration() {
        return 550;
    }

    @Override
    public final void applyTransition(float csX, float tX, float top, float left, View v, ViewGroup parent) {
        if (csX != 0.0F && !(Math.abs(csX) > 1.0F)) {
            if (this.nextEffect == null) {
                this.prepare(v);
            }

            float width = (float)v.getMeasuredWidth();
            float height = (float)v.getMeasuredHeight() / 2.0F;
            float scaleY = v.getScaleY();
            float transY = v.getTranslationY();
            float pivotY = v.getPivotY();
            v.setAlpha(1.0F - Math.abs(csX));
            v.setTranslationY(transY + (pivotY - height) * (1.0F - scaleY));
            // For example, csX 0.25 on a 1080-wide page shifts the view 270 px, with alpha 0.75
            // and rotationY -22.5.
            v.setTranslationX(width * csX);
            v.setPivotX(width / 2.0F);
            v.setPivotY(height);
            v.setRotation(0.0F);
            v.setRotationX(0.0F);
            v.setRotationY(-90.0F * csX);
            v.setCameraDistance(TransitionManager.scaledCameraDistance);
        } else {
            TransitionEffect.resetView(v);
        }
    }

    @Override
    public final void reset(View v, ViewGroup parent) {
        TransitionEffect.resetView(v);
    }
}
