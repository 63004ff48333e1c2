/*
 * A FrameLayout whose frame assignment goes through subclass hooks. setFrame asks correctFrame for
 * adjusted bounds, reports them to onSetFrame, then applies them. When overrideSetFrame returns
 * true, doSetFrame gets the uncorrected bounds instead, and superSetFrame skips all hooks. Touch
 * hit-testing is likewise routed through a public, overridable method.
 */
package com.miui.launcher.views;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class LauncherFrameLayout extends FrameLayout {
    protected Context mContext;

    public LauncherFrameLayout(Context context) {
        super(context);
        mContext = context;
    }

    public LauncherFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public LauncherFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public boolean superSetFrame(int left, int top, int right, int bottom) {
        return super.setFrame(left, top, right, bottom);
    }

    public boolean doSetFrame(int left, int top, int right, int bottom) {
        // This re-enters setFrame, so a subclass that returns true from overrideSetFrame must
        // replace this method or the calls never end.
        return setFrame(left, top, right, bottom);
    }

    @Override
    public boolean setFrame(int left, int top, int right, int bottom) {
        Rect rectCorrectFrame = correctFrame(left, top, right, bottom);
        onSetFrame(rectCorrectFrame.left, rectCorrectFrame.top, rectCorrectFrame.right, rectCorrectFrame.bottom);
        return overrideSetFrame() ? doSetFrame(left, top, right, bottom) : super.setFrame(rectCorrectFrame.left,
                rectCorrectFrame.top, rectCorrectFrame.right, rectCorrectFrame.bottom);
    }

    protected void onSetFrame(int left, int top, int right, int bottom) {
    }

    public Rect correctFrame(int left, int top, int right, int bottom) {
        // The default returns the bounds unchanged, so without an override setFrame behaves like
        // the framework version.
        return new Rect(left, top, right, bottom);
    }

    public boolean overrideSetFrame() {
        return false;
    }

    @Override
    public boolean isInScrollingContainer() {
        return false;
    }

    @Override
    protected boolean isTransformedTouchPointInView(float x, float y, View child, PointF outLocalPoint) {
        // Lets subclasses and outside callers reuse or replace the hit test; the default falls
        // back to the framework check.
        return needTransformedTouchPointInView(x, y, child, outLocalPoint);
    }

    public boolean needTransformedTouchPointInView(float x, float y, View child, PointF outLocalPoint) {
        return super.isTransformedTouchPointInView(x, y, child, outLocalPoint);
    }
}
