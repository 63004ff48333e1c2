package com.miui.home.launcher.util;

import android.graphics.Canvas;

/**
 * BitmapShatterAnimator's draw returns true only while the animation is started.
 */
public interface CanvasDrawable {
    /**
     * Draw this object into the specified canvas.
     * @param canvas The canvas to draw the object in
     * @return true while there is something to draw; false otherwise
     */
    public abstract boolean draw(Canvas canvas);
}
