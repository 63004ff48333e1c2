/*
 * Contract for a touch-driven scroller: down, move and up events with a direction, a hit test for
 * the scroll zone, start and end hooks, and the scrolling state.
 */
package com.miui.home.launcher;

import android.view.MotionEvent;

public interface ScrollController {
    void handleTouchDown(MotionEvent motionEvent, int direction);

    boolean isInScrollZone(int x, int y, int direction);

    void handleTouchMove(MotionEvent motionEvent, int direction);

    void handleTouchUp(MotionEvent motionEvent, int direction);

    void onScrollStart();

    void onScrollEnd();

    boolean isScrolling();

    int getScrollZone();
}
