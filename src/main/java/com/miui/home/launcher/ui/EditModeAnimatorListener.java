/*
 * Hides the bottom bar (visibility 8, View.GONE) when an edit-mode animation ends, unless
 * isEditing2 is set at that moment.
 */
package com.miui.home.launcher.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class EditModeAnimatorListener extends AnimatorListenerAdapter {
    final Launcher launcher;

    EditModeAnimatorListener(Launcher launcher) {
        this.launcher = launcher;
    }

    public final void onAnimationEnd(Animator animator) {
        if (!this.launcher.isEditing2) {
            this.launcher.bottomBar.setVisibility(8);
        }
    }
}
