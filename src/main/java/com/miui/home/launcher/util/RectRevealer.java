/*
 * Popup reveal animation that grows an outline rectangle out of a point, clipped to baseRect, with
 * its corner radius capped at maxRadius.
 */
package com.miui.home.launcher.util;

import android.graphics.Rect;

public class RectRevealer extends PopupAnimationBase {
    private int centerX = 0;
    private int centerY = 0;
    private float maxRadius;
    protected Rect baseRect;

    public RectRevealer(Rect r, float f) {
        this.baseRect = r;
        this.maxRadius = f;
        outlineRadius = f;
    }

    @Override
    public final boolean shouldRemoveElevation() {
        return false;
    }

    @Override
    public void setProgress(float f) {
        // centerX and centerY stay 0 in this class, so the half-size is baseRect's width times
        // progress: for baseRect (0, 0, 200, 100) at 0.5 it is 100, the outline becomes (0, 0,
        // 100, 100) and the radius min(maxRadius, 50).
        int i = (int) (((float) Math.max(this.centerX, this.baseRect.width() - this.centerX)) * f);
        outlineRect.left = Math.max(this.baseRect.left, this.centerX - i);
        outlineRect.top = Math.max(this.baseRect.top, this.centerY - i);
        outlineRect.right = Math.min(this.baseRect.right, this.centerX + i);
        outlineRect.bottom = Math.min(this.baseRect.bottom, this.centerY + i);
        outlineRadius = Math.min(this.maxRadius, (float) (outlineRect.height() / 2));
    }

}
