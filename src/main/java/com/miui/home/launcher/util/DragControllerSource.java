package com.miui.home.launcher.util;

import android.view.MotionEvent;

/**
 * Something the DragLayer hands its touches to (the drag controller, the drawer's pull
 * controller): it returns true while it takes the gesture.
 */
public interface DragControllerSource {
    boolean onTouchEvent(MotionEvent motionEvent);
}
