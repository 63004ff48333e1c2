/*
 * Runs each frame of the folder cling animation, moving the cling's first child, its background
 * and the launcher scale by the current animated float. Alpha and both scales shrink linearly as
 * the value grows, and the launcher scale is set to one minus it.
 */
package com.miui.home.launcher.ui;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;

import com.mi.android.go.globallauncher.R;

final class FolderClingAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final Launcher launcher;

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        Launcher launcher = this.launcher;
        float floatValue = (Float) valueAnimator.getAnimatedValue();
        launcher.applyViewTransform(launcher.folderCling.getChildAt(0), 1.0f, 1.0f);
        launcher.folderCling.getChildAt(0).setAlpha(1.0f - (launcher.animProgress * floatValue));
        launcher.folderCling.getChildAt(0).setScaleX(1.0f - (launcher.mAnimatedValue * floatValue));
        launcher.folderCling.getChildAt(0).setScaleY(1.0f - (launcher.offsetY * floatValue));
        Drawable background = launcher.folderCling.getBackground();
        // The value mapped onto the 0–255 alpha range; a value of 0.5 gives 127.
        int i = (int) (floatValue * 255.0f);
        launcher.setScale(1.0f - floatValue);
        if (background != null) {
            background.mutate().setAlpha(i);
        } else {
            int color = launcher.getResources().getColor(R.color.folder_cling_bg);
            // With no background drawable, only the alpha byte of the resource colour is scaled
            // and the RGB bits are kept. For example, alpha 0x80 at a value of 0.5 becomes 0x40.
            launcher.folderCling.setBackgroundColor(((int) (floatValue * (color >>> 24)) << 24) | (color & 0x00FFFFFF));
        }
    }

    FolderClingAnimatorUpdateListener(Launcher launcher) {
        this.launcher = launcher;
    }
}
