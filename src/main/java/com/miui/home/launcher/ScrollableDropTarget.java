package com.miui.home.launcher;

import android.view.MotionEvent;

/**
 * A drop target that scrolls while a drag is held in its edge zone (direction 0 left, 1 right) or
 * moved by a second pointer.
 */
public interface ScrollableDropTarget {
    int getScrollZone();

    boolean startScroll(int x, int y, int direction);

    void scrollLeft();

    void scrollRight();

    void cancelScroll();

    void onPointerDown(MotionEvent ev, int pointerId);

    void onPointerMove(MotionEvent ev, int pointerId);

    void onPointerUp(MotionEvent ev, int pointerId);
}
