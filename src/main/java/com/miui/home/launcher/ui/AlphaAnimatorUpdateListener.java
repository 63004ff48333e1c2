/*
 * Cross-fades from the default-screen chooser to the workspace as the animated value v runs. The
 * chooser gets alpha 1 − v and slides down by v times half its height, while the workspace and
 * editing entry take alpha v.
 */
package com.miui.home.launcher.ui;

import android.animation.ValueAnimator;

final class AlphaAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final Launcher launcher;

    AlphaAnimatorUpdateListener(Launcher launcher) {
        this.launcher = launcher;
    }

    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        this.launcher.defaultScreenPreview.setAlpha(1.0f - floatValue);
        // Half the height uses integer division: a 401 px chooser at v 0.5 moves 100 px.
        this.launcher.defaultScreenPreview.setTranslationY((float) (this.launcher.defaultScreenPreview.getHeight() / 2) * floatValue);
        this.launcher.workspace.setAlpha(floatValue);
        this.launcher.editingEntryView.setAlpha(floatValue);
    }
}
