/*
 * Declares what a pattern-lock view offers: clearing, resetting, error and confirmation feedback,
 * an unlock callback, and display and light modes.
 */
package com.miui.home.launcher.widget;

import com.miui.home.launcher.util.StateCallback;

public interface PatternLockController {

    void clearPattern();

    void showPatternError();

    void onPatternConfirmed();

    void resetPattern();

    void setApplockUnlockCallback(StateCallback stateCallback);

    void setDisplayMode(LockPatternView.DisplayMode displayMode);

    void setLightMode(boolean lightMode);
}
