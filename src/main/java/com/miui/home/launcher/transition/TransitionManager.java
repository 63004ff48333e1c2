/*
 * Composite effect that creates page-transition effects on demand and forwards calls to them.
 * setEffect fills the slot named by index with a new instance for an effect id, but only if that
 * slot is empty, and then links it to a next effect. applyTransition runs every slot listed in
 * activeEffectIndices, while duration, scale offset and reset come only from the slot at index.
 * The static block works out the camera distances the 3D effects share from the system display
 * metrics. index must be 0..10, and a slot must be filled before it is read or listed as active.
 */
package com.miui.home.launcher.transition;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.mi.android.go.globallauncher.R;

import java.util.ArrayList;
import java.util.Iterator;

public final class TransitionManager extends TransitionEffect {
   /**
    * density × 1280; for example, density 2 gives 2560. Used by the rotate and zoom effects.
    */
   public static final float cameraDistance;
   /**
    * Nine drawable ids in effect order; entry 6 holds -1 instead of a resource.
    */
   public static final int[] transitionEffectIds;
   /**
    * 2^density × widthPixels / density / 320 × 1280. For example, density 2 and width 1080 give 4
    * × 1080 / 2 / 320 × 1280 = 8640.
    */
   public static float scaledCameraDistance;
   public int index;
   public TransitionEffect[] effects;
   public ArrayList<Integer> activeEffectIndices;

   /**
    * Valid range is 0..10, matching the eleven slots created in the constructor.
    */
   public final boolean isIndexValid() {
      return this.index >= 0 && this.index < 11;
   }

   public final void setEffect(int transitionEffectId, TransitionEffect nextTransitionEffect) {
      // A slot is filled only once; a later call with another id keeps the existing instance and
      // only relinks its next effect. Ids 0, 1 and 9 all give FadeTransition, and an unknown id
      // stores null.
      if (this.isIndexValid() && this.effects[this.index] == null) {
         TransitionEffect effect;
         switch (transitionEffectId) {
            case 0:
               effect = new FadeTransition();
               break;
            case 1:
               effect = new FadeTransition();
               break;
            case 2:
               effect = new FadeOutTransition();
               break;
            case 3:
               effect = new RotateTransition();
               break;
            case 4:
               effect = new CubeTransition();
               break;
            case 5:
               effect = new PageStackTransition();
               break;
            case 6:
               effect = new NoneTransition();
               break;
            case 7:
               effect = new ZoomTransition();
               break;
            case 8:
               effect = new SlideOutTransition();
               break;
            case 9:
               effect = new FadeTransition();
               break;
            case 10:
               effect = new DelayTransition();
               break;
            default:
               effect = null;
               break;
         }
         this.effects[this.index] = effect;
      }

      // Needs a valid index and a slot that holds an effect; otherwise this line throws.
      this.effects[this.index].nextEffect = nextTransitionEffect;
   }

   @Override
   public final void applyTransition(float csX, float tX, float top, float left, View v, ViewGroup parent) {
      if (this.isIndexValid()) {
         // Each listed index is looked up directly in effects, so every listed slot must already
         // hold an effect.
         Iterator<Integer> activeIndexIterator = this.activeEffectIndices.iterator();

         while(activeIndexIterator.hasNext()) {
            this.effects[activeIndexIterator.next()].applyTransition(csX, tX, top, left, v, parent);
         }
      }

   }

   @Override
   public final float getScaleOffset() {
      return this.isIndexValid() ? this.effects[this.index].getScaleOffset() : 0.0F;
   }

   @Override
   public final int getDuration() {
      return this.isIndexValid() ? this.effects[this.index].getDuration() : 0;
   }

   @Override
   public final void reset(View v, ViewGroup parent) {
      if (this.isIndexValid()) {
         this.effects[this.index].reset(v, parent);
      }

   }

   static {
      DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
      cameraDistance = displayMetrics.density * 1280.0F;
      scaledCameraDistance = (float)(Math.pow(2.0D, displayMetrics.density) * displayMetrics.widthPixels / displayMetrics.density / 320.0D * 1280.0D);
     transitionEffectIds = new int[]{R.drawable.transition_effect_classic, R.drawable.transition_effect_classic_no_over_shoot, R.drawable.transition_effect_fade_out, R.drawable.transition_effect_fall_down, R.drawable.transition_effect_cube, R.drawable.transition_effect_left_page, -1, R.drawable.transition_effect_stack, R.drawable.transition_effect_rotate};
   }

   public TransitionManager() {
      // Eleven slots, one for each id 0..10 that setEffect accepts.
      this.effects = new TransitionEffect[11];
      this.activeEffectIndices = new ArrayList();
   }
}
