/*
 * Lifecycle and touch hooks for a page in the hidden-apps container; the unlock page returns false
 * from both boolean methods while a pattern is drawn.
 */
package com.miui.home.launcher.allapps.hideapps;

import android.view.MotionEvent;

public interface UnlockViewCallback {
    boolean interceptTouchEvent(MotionEvent motionEvent);

    boolean isInteractive();

    void onEnter();

    void onExit();

    void onStart();

    void onStop();
}
