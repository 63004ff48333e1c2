/*
 * Applies one step of a gesture's scale and progress to the launcher. Nothing happens while
 * folderAnimating is set. Otherwise the pivot is centred on the drag layer, and the open folder's
 * first child, or the force-touch layer when no folder is open, is transformed. During a layout
 * switch with the MIUI animation running, the back-home icon is also updated from progress,
 * startValue, endValue and animate.
 */
package com.miui.home.launcher.ui;

final class GestureProgressRunnable implements Runnable {
    final Launcher launcher;
    private final float scale;
    private final float progress;
    private final int startValue;
    private final int endValue;
    private final boolean animate;

    GestureProgressRunnable(Launcher launcher, float scale, float progress, int startValue, int endValue, boolean animate) {
        this.launcher = launcher;
        this.scale = scale;
        this.progress = progress;
        this.startValue = startValue;
        this.endValue = endValue;
        this.animate = animate;
    }

    public final void run() {
        if (!this.launcher.folderAnimating) {
            // Taken from the drag layer's current size on each run: 1080 by 2340 gives a pivot of
            // 540, 1170.
            this.launcher.pivotX = this.launcher.dragLayer.getWidth() / 2;
            this.launcher.pivotY = this.launcher.dragLayer.getHeight() / 2;
            if (this.launcher.isFolderOpen()) {
                this.launcher.applyViewTransform(this.launcher.folderCling.getChildAt(0), this.scale, this.progress);
            } else {
                this.launcher.applyViewTransform(this.launcher.forceTouchLayer, this.scale, this.progress);
            }
            if (this.launcher.isSwitchingLayout && this.launcher.isMiuiAnimating) {
                Launcher.updateBackHomeIconTranslation(this.launcher, this.progress, this.startValue, this.endValue, this.animate);
            }
        }
    }
}
