/*
 * Cube page-turn effect with a 550 ms duration. For scroll progress csX that is non-zero and
 * within -1..1, it puts the view on a hardware layer and rotates it about its left or right edge
 * by -90 times csX. Zero or out-of-range progress drops the layer and resets the view.
 */
package com.miui.home.launcher.transition;

import android.view.View;
import android.view.ViewGroup;

public final class CubeTransition extends TransitionEffect {
    @Override
    public final float getScaleOffset() {
        return 0.0F;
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

            if (v.getLayerType() != 2) {
                v.setLayerType(2, null);
            }

            float width = (float)v.getMeasuredWidth();
            float height = (float)v.getMeasuredHeight() / 2.0F;
            float scaleY = v.getScaleY();
            float transY = v.getTranslationY();
            float pivotY = v.getPivotY();
            v.setAlpha(1.0F);
            // Corrects the translation while the pivot moves to the vertical centre under the
            // current scaleY, so the view does not jump.
            v.setTranslationY(transY + (pivotY - height) * (1.0F - scaleY));
            // Negative progress pivots on the left edge and positive on the right. For example,
            // csX 0.5 on a 1080-wide page gives pivot 1080 and rotationY -45.
            v.setPivotX(csX < 0.0F ? 0.0F : width);
            v.setPivotY(height);
            v.setRotation(0.0F);
            v.setRotationX(0.0F);
            v.setRotationY(-90.0F * csX);
            v.setCameraDistance(TransitionManager.scaledCameraDistance);
        } else {
            v.setLayerType(0, null);
            TransitionEffect.resetView(v);
        }
    }

    @Override
    public final void reset(View v, ViewGroup parent) {
        TransitionEffect.resetView(v);
    }
}
