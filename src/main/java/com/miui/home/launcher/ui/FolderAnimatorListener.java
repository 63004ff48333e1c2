/*
 * Tracks a folder animator on the launcher. At start it sets folderAnimating and records three
 * offsets from 1, taken from the folder cling's first child. At end it clears the flag and resets
 * folder state if the folder is no longer open.
 */
package com.miui.home.launcher.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class FolderAnimatorListener extends AnimatorListenerAdapter {
    final Launcher launcher;

    FolderAnimatorListener(Launcher launcher) {
        this.launcher = launcher;
    }

    public final void onAnimationStart(Animator animator) {
        this.launcher.folderAnimating = true;
        // The cling must have a child at index 0. Each value is 1 minus the child's property: an
        // alpha of 0.25 gives animProgress 0.75, and a scale of 1 gives an offset of 0.
        this.launcher.animProgress = 1.0f - this.launcher.folderCling.getChildAt(0).getAlpha();
        this.launcher.mAnimatedValue = 1.0f - this.launcher.folderCling.getChildAt(0).getScaleX();
        this.launcher.offsetY = 1.0f - this.launcher.folderCling.getChildAt(0).getScaleY();
    }

    public final void onAnimationEnd(Animator animator) {
        this.launcher.folderAnimating = false;
        // Only a finished close hides the cling; the open animation leaves it shown.
        if (!this.launcher.isFolderOpen()) {
            this.launcher.resetFolderState();
        }
    }
}
