/*
 * A ViewGroup base with the same frame hooks as the launcher frame layout. setFrame passes
 * correctFrame's bounds to onSetFrame and applies them, or hands the raw bounds to doSetFrame when
 * overrideSetFrame is true. It positions no children itself. It calls ensureChildrenVisibility
 * before both dispatchDraw and dispatchGetDisplayList hand off to the framework, and it routes
 * hit-testing through needTransformedTouchPointInView.
 */
package com.miui.launcher.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class LauncherViewGroup extends ViewGroup {
    protected Context mContext;

    public LauncherViewGroup(Context context) {
        super(context);
        mContext = context;
    }

    public LauncherViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public LauncherViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }

    public boolean superSetFrame(int left, int top, int right, int bottom) {
        return super.setFrame(left, top, right, bottom);
    }

    public boolean doSetFrame(int left, int top, int right, int bottom) {
        // Re-enters setFrame, so enabling overrideSetFrame requires replacing this method as well.
        return setFrame(left, top, right, bottom);
    }

    @Override
    public boolean setFrame(int left, int top, int right, int bottom) {
        Rect rectCorrectFrame = correctFrame(left, top, right, bottom);
        onSetFrame(rectCorrectFrame.left, rectCorrectFrame.top, rectCorrectFrame.right, rectCorrectFrame.bottom);
        return overrideSetFrame() ? doSetFrame(left, top, right, bottom) : super.setFrame(rectCorrectFrame.left,
                rectCorrectFrame.top, rectCorrectFrame.right, rectCorrectFrame.bottom);
    }

    /**
     * Receives the corrected bounds before they are applied, so the view's current bounds are
     * still the old ones here.
     */
    protected void onSetFrame(int left, int top, int right, int bottom) {
    }

    protected Rect correctFrame(int left, int top, int right, int bottom) {
        return new Rect(left, top, right, bottom);
    }

    protected boolean overrideSetFrame() {
        return false;
    }

    @Override
    protected boolean isTransformedTouchPointInView(float x, float y, View child, PointF outLocalPoint) {
        return needTransformedTouchPointInView(x, y, child, outLocalPoint);
    }

    public boolean needTransformedTouchPointInView(float x, float y, View child, PointF outLocalPoint) {
        return super.isTransformedTouchPointInView(x, y, child, outLocalPoint);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void dispatchGetDisplayList() {
        // Runs first so that visibility changes made by a subclass apply to this pass rather than
        // the next one.
        ensureChildrenVisibility();
        super.dispatchGetDisplayList();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        ensureChildrenVisibility();
        super.dispatchDraw(canvas);
    }

    public void ensureChildrenVisibility() {
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
    }
}
