package com.miui.home.launcher.ui;

final class Launcher$46 implements Runnable {
    final Launcher launcher;
    private final float scale;
    private final float progress;
    private final int startValue;
    private final int endValue;
    private final boolean animate;

    Launcher$46(Launcher launcher, float scale, float progress, int startValue, int endValue, boolean animate) {
        this.launcher = launcher;
        this.scale = scale;
        this.progress = progress;
        this.startValue = startValue;
        this.endValue = endValue;
        this.animate = animate;
    }

    public final void run() {
        if (!this.launcher.transformLocked) {
            this.launcher.centerX = this.launcher.dragLayer.getWidth() / 2;
            this.launcher.centerY = this.launcher.dragLayer.getHeight() / 2;
            if (this.launcher.isFolderOpen()) {
                this.launcher.applyViewTransform(this.launcher.folderCling.getChildAt(0), this.scale, this.progress);
            } else {
                this.launcher.applyViewTransform(this.launcher.forceTouchLayer, this.scale, this.progress);
            }
            if (this.launcher.isSwitchingLayout && this.launcher.isMiuiAnimating) {
                Launcher.access$5500(this.launcher, this.progress, this.startValue, this.endValue, this.animate);
            }
        }
    }
}
