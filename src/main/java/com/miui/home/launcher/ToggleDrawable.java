/*
 * Two-layer drawable with a background and a foreground centered within the configured icon size.
 * The foreground inset is computed once from the first foreground's size. changeToggleInfo swaps
 * the foreground later and keeps those insets. For example, icon width 144 with a 96-wide
 * foreground gives a 24 inset on each side.
 */
package com.miui.home.launcher;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

public class ToggleDrawable extends LayerDrawable {
    private static final int BACKGROUND_LAYER_ID = 0;
    private static final int FOREGROUND_LAYER_ID = 1;


    public ToggleDrawable(Drawable bgDrawable, Drawable fgDrawable) {
        super(getArray(bgDrawable,fgDrawable));
        // Layer ids equal the indices, so setDrawableByLayerId(1) targets the foreground layer.
        setId(0, BACKGROUND_LAYER_ID);
        setId(1, FOREGROUND_LAYER_ID);
        if (fgDrawable != null) {
            int offsetX = (DeviceConfig.getIconWidth() - fgDrawable.getIntrinsicWidth()) / 2;
            int offsetY = (DeviceConfig.getIconHeight() - fgDrawable.getIntrinsicHeight()) / 2;
            setLayerInset(1, offsetX, offsetY, offsetX, offsetY);
        }
    }

    public void changeToggleInfo(Drawable fgDrawable) {
        setDrawableByLayerId(FOREGROUND_LAYER_ID, fgDrawable);
        invalidateSelf();
    }


    private static Drawable[] getArray(Drawable background, Drawable foreground) {
        Drawable[] drawables = new Drawable[] {background,foreground};
        return drawables;
    }
}
