package com.miui.home.launcher.util;

/**
 * Reveals a view through a circle around (centerX, centerY) whose radius runs from startRadius to
 * endRadius with the progress.
 */
public class CircleRevealOutlineProvider extends PopupAnimationBase {
    private final int centerX;
    private final int centerY;
    private final float startRadius;
    private final float endRadius;

    public CircleRevealOutlineProvider(int centerX, int centerY, float startRadius, float endRadius) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.startRadius = startRadius;
        this.endRadius = endRadius;
    }

    @Override
    public boolean shouldRemoveElevation() {
        return true;
    }

    @Override
    public void setProgress(float progress) {
        this.outlineRadius = (1.0f - progress) * this.startRadius + progress * this.endRadius;
        int radius = (int) this.outlineRadius;
        this.outlineRect.set(this.centerX - radius, this.centerY - radius, this.centerX + radius, this.centerY + radius);
    }
}
