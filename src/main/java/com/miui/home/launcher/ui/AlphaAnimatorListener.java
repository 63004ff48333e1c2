/*
 * When the fade that hides the default-screen chooser ends, this puts the chooser, the workspace
 * and the editing entry back to full alpha and no offset. It then hides the chooser (visibility 8
 * is View.GONE) and marks it as not showing.
 */
package com.miui.home.launcher.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class AlphaAnimatorListener extends AnimatorListenerAdapter {
    final Launcher launcher;

    AlphaAnimatorListener(Launcher launcher) {
        this.launcher = launcher;
    }

    public final void onAnimationEnd(Animator animator) {
        this.launcher.defaultScreenPreview.setAlpha(1.0f);
        this.launcher.defaultScreenPreview.setTranslationY(0.0f);
        this.launcher.workspace.setAlpha(1.0f);
        this.launcher.editingEntryView.setAlpha(1.0f);
        this.launcher.defaultScreenPreview.setVisibility(8);
        // Hidden, the chooser drops its previews: the next showing lists the screens anew.
        this.launcher.defaultScreenPreview.populatePreviews(false);
        this.launcher.defaultScreenPreview.setIsShowing(false);
    }
}
