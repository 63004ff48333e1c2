/*
 * An app widget host view with the same frame hooks as the launcher layouts. correctFrame can
 * adjust the bounds and onSetFrame sees them first. When overrideSetFrame is true, the raw bounds
 * go to doSetFrame instead of the framework. Only the single-context constructor is exposed.
 */
package com.miui.launcher.views;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.graphics.Rect;

/**
 * Override to add extra functions
*/
public class LauncherWidgetHostView extends AppWidgetHostView {
    public LauncherWidgetHostView(Context context) {
        super(context);
    }

    public boolean doSetFrame(int left, int top, int right, int bottom) {
        // Re-enters the overridden setFrame, so a subclass that enables overrideSetFrame needs its
        // own version here.
        return setFrame(left, top, right, bottom);
    }

    public boolean superSetFrame(int left, int top, int right, int bottom) {
        // Applies the bounds directly, bypassing correctFrame and onSetFrame.
        return super.setFrame(left, top, right, bottom);
    }

    @Override
    protected boolean setFrame(int left, int top, int right, int bottom) {
        Rect rectCorrectFrame = correctFrame(left, top, right, bottom);
        onSetFrame(rectCorrectFrame.left, rectCorrectFrame.top, rectCorrectFrame.right, rectCorrectFrame.bottom);
        return overrideSetFrame() ? doSetFrame(left, top, right, bottom) : super.setFrame(rectCorrectFrame.left,
                rectCorrectFrame.top, rectCorrectFrame.right, rectCorrectFrame.bottom);
    }

    protected void onSetFrame(int left, int top, int right, int bottom) {
    }

    protected Rect correctFrame(int left, int top, int right, int bottom) {
        return new Rect(left, top, right, bottom);
    }

    public boolean overrideSetFrame() {
        return false;
    }
}
