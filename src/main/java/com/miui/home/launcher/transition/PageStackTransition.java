/*
 * Stack effect with a 550 ms duration. When csX is non-zero and |csX| ≤ 1, the view fades, shifts
 * sideways, scales by 1 + 0.3·csX and turns about its vertical axis by -45 times csX. Otherwise
 * the view is reset.
 */
package com.miui.home.launcher.transition;

import android.view.View;
import android.view.ViewGroup;

public final class PageStackTransition extends TransitionEffect {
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

            float width = (float)v.getMeasuredWidth();
            float height = (float)v.getMeasuredHeight() / 2.0F;
            float scaleY = v.getScaleY();
            float scaleX = v.getScaleX();
            float transY = v.getTranslationY();
            float pivotY = v.getPivotY();
            // Alpha falls linearly from 1 at csX 0 to 0 at |csX| 1.
            v.setAlpha(1.0F - Math.abs(csX));
            v.setTranslationY(transY + (pivotY - height) * (1.0F - scaleY));
            // Offset is scaled by the current scaleX. For example, width 1000, csX -0.5 and scaleX
            // 1 give -500 - 150 = -650.
            v.setTranslationX(scaleX * (width * csX - width * Math.abs(csX) * 0.3F));
            // Pages on the negative side shrink and pages on the positive side grow: csX -0.5
            // gives 0.85, while csX 0.5 gives 1.15.
            float scaleFactor = 1.0F + csX * 0.3F;
            v.setScaleX(scaleX * scaleFactor);
            v.setScaleY(scaleY * scaleFactor);
            v.setPivotX(width / 2.0F);
            v.setPivotY(height);
            v.setRotation(0.0F);
            v.setRotationX(0.0F);
            v.setRotationY(-45.0F * csX);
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
