/*
 * Holds a snapshot of a SeekBarSelector's settings plus a link back to that view;
 * SeekBarSelector.getConfigBuilder fills every field from the view's current values.
 */
package com.miui.home.settings.customize.selector;

public final class ConfigBuilder
{
    SeekBarSelector view;
    int tickCount;
    int defaultIndex;
    int activeTextColor;
    int inactiveTextColor;
    int textSize;
    int labelSpacing;
    int thumbStyle;
    int thumbRadius;
    int thumbColor;
    boolean showThumbShadow;
    int thumbShadowColor;
    int trackColor;
    int trackStrokeWidth;
    int trackPadding;
    String[] labels;

    ConfigBuilder(final SeekBarSelector view) {
        this.view = view;
    }

}
