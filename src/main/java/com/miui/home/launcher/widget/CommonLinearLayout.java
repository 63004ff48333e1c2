package com.miui.home.launcher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Base of the unlock views of the hidden apps: a layout that holds a pattern view and reports
 * the drawn pattern through the unlock callback.
 */
public abstract class CommonLinearLayout extends LinearLayout implements PatternLockController {
    public CommonLinearLayout(Context context) {
        super(context);
    }

    public CommonLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void enablePatternInput();

    public abstract void disablePatternInput();

    /** Clears the pattern a little later. */
    public abstract void scheduleReset();

    /** Back to an empty pattern that takes input. */
    @Override
    public void resetPattern() {
        clearPattern();
        enablePatternInput();
    }

    /** Keeps the drawn pattern on screen until the scheduled reset or the next try clears it. */
    public void holdPattern() {
        scheduleReset();
    }

    @Override
    public void showPatternError() {
        setDisplayMode(LockPatternView.DisplayMode.Wrong);
        scheduleReset();
    }

    @Override
    public void onPatternConfirmed() {
        disablePatternInput();
    }
}
