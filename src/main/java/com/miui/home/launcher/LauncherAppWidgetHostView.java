/*
 * Hosts an app widget on the home screen and shares each touch gesture between the widget's own
 * views, the launcher's long press and the drag layer. onInterceptTouchEvent sends every event
 * through a secondary-click detector and a gesture helper that schedules a long-press check.
 * Leaving the view's bounds plus the touch slop, lifting, cancelling or the drag layer's
 * onTouchComplete callback clears a pending check. Each layout records whether any descendant is
 * an AdapterView, so scrollable widget content can keep its gestures outside edit mode. Key
 * handling lets Enter move focus into the widget's children and another key move it back out, with
 * focusInside holding that state.
 */
package com.miui.home.launcher;

import android.content.Context;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RemoteViews;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.ui.Launcher;
import com.miui.home.launcher.util.AutoLayoutHost;
import com.miui.home.launcher.util.DeviceUtils;
import com.miui.home.launcher.util.WidgetLifecycleController;
import com.miui.launcher.views.LauncherWidgetHostView;

import java.util.ArrayList;

public class LauncherAppWidgetHostView extends LauncherWidgetHostView implements View.OnLongClickListener, DragLayer.DragLayerCallback, LongPressDetector.VersionTagProvider, GhostViewHelper.GhostViewHost, AutoLayoutHost, WidgetLifecycleController.LifecycleHost {
    /**
     * Read from ViewConfiguration on each attach and stays 0 until the view is first attached.
     */
    private float touchSlop;
    private TouchGestureHelper touchHelper;
    private final SecondaryClickDetector touchInterceptor;
    private Launcher launcher;
    /**
     * True while keyboard focus has been passed to a child by Enter; it decides descendant
     * focusability, the selected state and whether unhandled moves are consumed.
     */
    private boolean focusInside;
    private boolean skipNextAutoLayoutAnimation = false;
    private boolean autoLayoutAnimationEnabled = true;
    private WidgetLifecycleController lifecycleController;
    private LayoutInflater inflater;
    /**
     * Recomputed after every layout, because updateAppWidget can replace the whole child tree.
     */
    private boolean hasAdapterChild = false;
    /**
     * Kept apart from the view's scale so getScaleToFit returns exactly the last value passed to
     * setScaleToFit.
     */
    private float scaleToFit = 1.0f;

    public LauncherAppWidgetHostView(Context context, Launcher launcher2) {
        super(context);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.touchHelper = new TouchGestureHelper(this, this);
        this.launcher = launcher2;
        // When this detector consumes an event, onInterceptTouchEvent cancels any pending long
        // press and intercepts the event.
        this.touchInterceptor = new SecondaryClickDetector(new ViewLongClicker(this), this);
        this.lifecycleController = new WidgetLifecycleController(this);
        setLayerType(LAYER_TYPE_HARDWARE, null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        touchSlop = (float) ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    protected void onLayout(boolean z, int i, int i2, int i3, int i4) {
        super.onLayout(z, i, i2, i3, i4);
        // Runs after super.onLayout, so the scan sees the children that were just laid out.
        hasAdapterChild = hasAdapterView(this);
    }

    @Override
    protected View getErrorView() {
        return inflater.inflate(R.layout.appwidget_error, this, false);
    }

    @Override
    public void buildDrawingCache(boolean z) {
    }

    @Override
    public Object getVersionTag() {
        // The window attach count grows with every attach, so the tag differs whenever the view
        // has been attached again since a tag was taken.
        return Integer.valueOf(getWindowAttachCount());
    }

    @Override
    public boolean overrideSetFrame() {
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Stays true, intercepting the event, when a long press has already fired or the secondary
        // detector took the event; only the normal path resets it to false.
        boolean z = true;
        // A new down event first clears any long-press state left from the previous gesture, so
        // the hasPerformedLongPress check below sees only the current gesture.
        if (event.getAction() == 0) {
            touchHelper.cancelLongPress();
        }
        if (touchHelper.hasPerformedLongPress) {
            touchHelper.cancelLongPress();
        } else if (touchInterceptor.onTouchEvent(event)) {
            touchHelper.cancelLongPress();
        } else {
            switch (event.getAction()) {
                case 0:
                    Launcher mainLauncher = MainApplication.getLauncher();
                    if (mainLauncher != null) {
                        DragLayer dragLayer = mainLauncher.dragLayer;
                        // Let scrollable widget content handle the gesture outside edit mode
                        if (hasAdapterChild && !launcher.isInEditState()) {
                            dragLayer.requestDisallowInterceptTouchEvent(true);
                        }
                        // No long-press check is scheduled while the secondary press is active.
                        if (!touchInterceptor.secondaryPressed) {
                            touchHelper.postCheckForLongPress();
                        }
                        // Registers this view so that the drag layer calls onTouchComplete when
                        // the gesture ends.
                        dragLayer.setTouchCompleteListener(this);
                        break;
                    }
                    break;
                case 1:
                case 3:
                    touchHelper.cancelLongPress();
                    break;
                case 2:
                    // Moving farther than touchSlop outside the view's bounds drops the pending
                    // long press, so a drag that leaves the widget is not taken as a long press.
                    if (!DeviceUtils.pointInView(this, event.getX(), event.getY(), touchSlop)) {
                        touchHelper.cancelLongPress();
                        break;
                    }
                    break;
            }
            z = false;
        }
        return z;
    }

    @Override
    public void cancelLongPress() {
        super.cancelLongPress();
        touchHelper.cancelLongPress();
    }

    @Override
    public void updateAppWidget(RemoteViews views) {
        super.updateAppWidget(views);
        // Only a single inflated child has its margins cleared, so it fills the host without the
        // inset that RemoteViews applied.
        if (getChildCount() == 1) {
            View childAt = getChildAt(0);
            if (childAt != null && (childAt.getLayoutParams() instanceof MarginLayoutParams)) {
                MarginLayoutParams layoutParams = (MarginLayoutParams) childAt.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, 0);
                childAt.setLayoutParams(layoutParams);
                childAt.requestLayout();
            }
        }
    }

    @Override
    public final void onLifecycleStart() {
        lifecycleController.onLifecycleStart();
    }

    @Override
    public final void onLifecycleStop() {
        lifecycleController.onLifecycleStop();
    }

    @Override
    public void setEnableAutoLayoutAnimation(boolean enable) {
        autoLayoutAnimationEnabled = enable;
    }

    @Override
    public void setSkipNextAutoLayoutAnimation(boolean skip) {
        skipNextAutoLayoutAnimation = skip;
    }

    @Override
    public boolean getSkipNextAutoLayoutAnimation() {
        return skipNextAutoLayoutAnimation;
    }

    @Override
    public final boolean isAutoLayoutEnabled() {
        return autoLayoutAnimationEnabled;
    }

    @Override
    public boolean doSetFrame(int i, int i2, int i3, int i4) {
        // Frame changes go through GhostViewHelper, because overrideSetFrame returns true.
        return GhostViewHelper.setFrame(this, i, i2, i3, i4);
    }

    @Override
    public void setGhostView(GhostViewHelper.GhostView ghostView) {
    }

    @Override
    public GhostViewHelper.GhostView getGhostView() {
        return null;
    }

    /**
     * Applies the same factor on both axes around the view's pivot.
     */
    public void setScaleToFit(float scale) {
        scaleToFit = scale;
        setScaleX(scale);
        setScaleY(scale);
    }

    /**
     * Depth-first search that stops at the first AdapterView, whether it is the group itself or
     * any nested descendant; plain Views that are not groups are skipped.
     */
    private boolean hasAdapterView(ViewGroup viewGroup) {
        if (viewGroup instanceof AdapterView) {
            return true;
        }
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View childAt = viewGroup.getChildAt(i);
            if ((childAt instanceof ViewGroup) && hasAdapterView((ViewGroup) childAt)) {
                return true;
            }
        }
        return false;
    }

    public float getScaleToFit() {
        return scaleToFit;
    }

    @Override
    public boolean onLongClick(View view) {
        // Lets the drag layer intercept again before the long click, undoing the request made on
        // the down event for scrollable content.
        if (hasAdapterChild) {
            Launcher.getLauncher(getContext()).dragLayer.requestDisallowInterceptTouchEvent(false);
        }
        view.performLongClick();
        return true;
    }

    @Override
    public final void onTouchComplete() {
        // Called by the drag layer when the gesture ends; a long press that has already fired is
        // left as it is and is cleared on the next down event.
        if (!touchHelper.hasPerformedLongPress) {
            touchHelper.cancelLongPress();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns false, so this view never claims the gesture here; it only cancels the
        // long press on lift, cancel or leaving the bounds.
        switch (event.getAction()) {
            case 1:
            case 3:
                touchHelper.cancelLongPress();
                break;
            case 2:
                if (!DeviceUtils.pointInView(this, event.getX(), event.getY(), touchSlop)) {
                    touchHelper.cancelLongPress();
                    break;
                }
                break;
        }
        return false;
    }

    @Override
    public int getDescendantFocusability() {
        // Returns one focusability value while focus is outside the widget and another once
        // focusInside is set by Enter.
        return !focusInside ? 393216 : 131072;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the up event of key 111 while focus is inside is taken: focus returns to the host,
        // and onFocusChanged then clears the selected state.
        if (!focusInside || event.getKeyCode() != 111 || event.getAction() != 1) {
            return super.dispatchKeyEvent(event);
        }
        focusInside = false;
        requestFocus();
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The Enter down event is consumed and tracked, so onKeyUp sees isTracking true and can
        // move focus inward.
        if (focusInside || keyCode != 66) {
            return super.onKeyDown(keyCode, event);
        }
        event.startTracking();
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (!event.isTracking() || focusInside || keyCode != 66) {
            return super.onKeyUp(keyCode, event);
        }
        // Enter moves focus into the widget's focusable children
        focusInside = true;
        // The host itself is removed, so the count reflects only the widget's children.
        ArrayList<View> focusables = getFocusables(2);
        focusables.remove(this);
        switch (focusables.size()) {
            case 0:
                // With no focusable children, the inward move is undone and the key goes to the
                // default handling.
                focusInside = false;
                return super.onKeyUp(keyCode, event);
            case 1:
                // A 1x1 widget with exactly one focusable child clicks that child directly and
                // keeps focus outside, instead of moving focus in.
                if (getTag() instanceof ItemInfo) {
                    ItemInfo itemInfo = (ItemInfo) getTag();
                    if (itemInfo.spanX == 1 && itemInfo.spanY == 1) {
                        focusables.get(0).performClick();
                        focusInside = false;
                        break;
                    }
                }
                focusables.get(0).requestFocus();
                break;
            default:
                focusables.get(0).requestFocus();
                break;
        }
        return true;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        if (gainFocus) {
            // When the host itself takes focus, any inward focus state is reset.
            focusInside = false;
            setSelected(false);
        }
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        // The host shows as selected only while focus was moved inside and a child actually holds
        // it.
        setSelected(focusInside && focused != null);
        if (focused != null) {
            // Stops the focused child from keeping focus in touch mode.
            focused.setFocusableInTouchMode(false);
        }
    }

    @Override
    public void clearChildFocus(View child) {
        super.clearChildFocus(child);
        setSelected(false);
    }

    @Override
    public boolean dispatchUnhandledMove(View focused, int direction) {
        // While focus is inside, unhandled arrow moves are consumed, so focus stays within the
        // widget until the exit key is pressed.
        return focusInside;
    }
}
