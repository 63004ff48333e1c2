package com.miui.home.launcher.allapps.magicindicator.buildins.commonnavigator.model;

/**
 * Bounds of one title in the strip, and of its text inside it.
 */
public class PositionData {
    public int left;
    public int top;
    public int right;
    public int bottom;
    public int contentLeft;
    public int contentRight;

    public int width() {
        return this.right - this.left;
    }

    public int contentWidth() {
        return this.contentRight - this.contentLeft;
    }

    public int horizontalCenter() {
        return this.left + width() / 2;
    }
}
