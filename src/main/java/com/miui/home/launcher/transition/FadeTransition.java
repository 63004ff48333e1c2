/*
 * Effect with a 500 ms duration whose applyTransition only calls prepare on the view when no next
 * effect is chained and sets no transform itself. reset restores the view.
 */
package com.miui.home.launcher.transition;

import android.view.View;
import android.view.ViewGroup;

public final class FadeTransition extends TransitionEffect {
   @Override
   public final float getScaleOffset() {
      return 0.0F;
   }

   @Override
   public final int getDuration() {
      return 500;
   }

   @Override
   public final void applyTransition(float csX, float tX, float top, float left, View v, ViewGroup parent) {
      if (this.nextEffect == null) {
         this.prepare(v);
      }

   }

   @Override
   public final void reset(View v, ViewGroup parent) {
      TransitionEffect.resetView(v);
   }
}
