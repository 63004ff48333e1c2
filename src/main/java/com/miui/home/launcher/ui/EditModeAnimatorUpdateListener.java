/*
 * Fades the menu layout in and lifts it into place as the value v runs from 0 to 1. Alpha is v and
 * the offset is (1 − v) times half its height, so a 200 px menu at v 0.25 sits 75 px low.
 */
package com.miui.home.launcher.ui;

import android.animation.ValueAnimator;

final class EditModeAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final Launcher launcher;

    EditModeAnimatorUpdateListener(Launcher launcher) {
        this.launcher = launcher;
    }

    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        this.launcher.menuLayout.setAlpha(floatValue);
        this.launcher.menuLayout.setTranslationY((1.0f - floatValue) * ((float) (this.launcher.menuLayout.getHeight() / 2)));
    }
}
