/*
 * Zoom effect with a 450 ms duration for progress on one side only. For csX strictly between 0 and
 * 1, the view shrinks toward 0.6 of its size about its left edge, slides in the positive direction
 * and fades. Zero, negative, or 1-and-above progress resets it.
 */
package com.miui.home.launcher.transition;

import android.view.View;
import android.view.ViewGroup;

public final class ZoomTransition extends TransitionEffect {
   @Override
   public final float getScaleOffset() {
      return 0.0F;
   }

   @Override
   public final int getDuration() {
      return 450;
   }

   @Override
   public final void applyTransition(float csX, float tX, float top, float left, View view, ViewGroup parent) {
      if (!(csX <= 0.0F) && !(csX >= 1.0F)) {
         if (this.nextEffect == null) {
            this.prepare(view);
         }

         float width = (float)view.getMeasuredWidth();
         float height = (float)view.getMeasuredHeight() / 2.0F;
         float scaleY = view.getScaleY();
         float scaleX = view.getScaleX();
         float transY = view.getTranslationY();
         float pivotY = view.getPivotY();
         view.setAlpha(1.0F - csX);
         // Scale runs from 1 at csX 0 down to 0.6 at csX 1; for example, csX 0.5 gives 0.8.
         float scale = (1.0F - csX) * 0.4F + 0.6F;

         float transX = 1.0F - scale;

         view.setTranslationY(transY + (pivotY - height) * (1.0F - scaleY));
         // With scaleX 1, width 1000 and csX 0.5, transX is 0.2, so the shift is 0 + 1000 × 0.2 ×
         // 3 = 600.
         view.setTranslationX((1.0F - scaleX) * width / 2.0F + width * transX * 3.0F);
         view.setScaleX(scale * scaleX);
         view.setScaleY(scale * scaleY);
         view.setPivotX(0.0F);
         view.setPivotY(height);
         view.setRotation(0.0F);
         view.setRotationX(0.0F);
         view.setRotationY(0.0F);
         view.setCameraDistance(TransitionManager.cameraDistance);
      } else {
         TransitionEffect.resetView(view);
      }

   }

   @Override
   public final void reset(View v, ViewGroup parent) {
      TransitionEffect.resetView(v);
   }
}
