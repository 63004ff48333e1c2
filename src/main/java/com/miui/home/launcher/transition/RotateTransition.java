/*
 * Fan-like effect with a 500 ms duration. Within one page of non-zero scroll, it puts the view on
 * a hardware layer and rotates it in-plane by -30 times csX about its bottom centre; for example,
 * csX 0.5 gives -15°. Otherwise it clears the layer and resets the view. getScaleOffset reports
 * 1.3 to the caller.
 */
package com.miui.home.launcher.transition;

import android.view.View;
import android.view.ViewGroup;

public final class RotateTransition extends TransitionEffect {
    @Override
    public final float getScaleOffset() {
        return 1.3F;
    }

    @Override
    public final int getDuration() {
        return 500;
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
            float height = (float)v.getMeasuredHeight();
            float centerX = width / 2.0F;
            float scaleY = v.getScaleY();
            float scaleX = v.getScaleX();
            float transX = v.getTranslationX();
            float pivotX = v.getPivotX();
            float transY = v.getTranslationY();
            float pivotY = v.getPivotY();
            v.setAlpha(1.0F);
            // Both translations correct for moving the pivot under the current scale, so the view
            // stays in place while the pivot goes to the bottom centre.
            v.setTranslationX(transX + (pivotX - centerX) * (1.0F - scaleX));
            v.setTranslationY(transY + (pivotY - height) * (1.0F - scaleY));
            v.setPivotX(width / 2.0F);
            // The pivot sits at the full measured height, the bottom edge; the other rotating
            // effects here use half the height.
            v.setPivotY(height);
            v.setRotation(-csX * 30.0F);
            v.setRotationX(0.0F);
            v.setRotationY(0.0F);
            v.setCameraDistance(TransitionManager.cameraDistance);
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
