package com.miui.home.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.util.Utilities;

/**
 * A ScreenView that items can be dragged over. A drag held at the left or right edge scrolls it
 * one screen, a second finger can scroll it during a drag, and vertical flings are reported as
 * gestures (10 up, 11 down) through onGestureStart/Move/End and onGestureAction.
 */
public abstract class DragableScreenView extends ScreenView implements ScrollableDropTarget {
    /**
     * Fades the seek bar back to the page indicator; posted after a mode change hides it.
     */
    protected final Runnable autoHideIndicatorRunnable = new Runnable() {
        @Override
        public void run() {
            fadeIndicators();
        }
    };
    protected DragLayer dragLayer;
    private final int defaultScrollZone;
    private int gesture = 0;
    private boolean isEdgeScrolling;

    public DragableScreenView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragableScreenView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.defaultScrollZone = getResources().getDimensionPixelSize(R.dimen.workspace_scroll_zone);
    }

    /**
     * The drag layer hosts the indicators: they are looked up in it once it is attached.
     */
    public void attachDragLayer(DragLayer dragLayer) {
        this.dragLayer = dragLayer;
        initIndicatorContainer(dragLayer);
    }

    public void initIndicatorContainer(View view) {
        bindPageIndicator(view);
    }

    public void showIndicator() {
        removeCallbacks(this.autoHideIndicatorRunnable);
        showSeekBar();
    }

    public void hideScreenIndicator() {
        removeCallbacks(this.autoHideIndicatorRunnable);
        setSeekBarVisibility(View.INVISIBLE);
        setPageIndicatorVisibility(View.INVISIBLE);
    }

    /**
     * Screens are laid out right to left in an RTL language (ScreenView mirrors them by the
     * configuration, not the view's direction), so the i-th visual position is the mirrored child.
     */
    protected int getLayoutIndex(int index) {
        return Utilities.isRtl() ? (getScreenCount() - 1) - index : index;
    }

    protected int getSnapPosition(int screen) {
        return getScrollXForScreen(screen);
    }

    public void snapToScreen(int whichScreen) {
        snapToScreenInternal(whichScreen, 0, true);
    }

    public void cancelCurrentTouch() {
        cancelTouchGesture();
    }

    @Override
    public int getScrollZone() {
        return this.defaultScrollZone;
    }

    @Override
    public boolean startScroll(int x, int y, int direction) {
        return findNextScreen(x, y, direction);
    }

    @Override
    public void cancelScroll() {
        cancelSnapScroll();
    }

    /**
     * A drag has reached an edge (direction 0 left, 1 right). Returns true while it can scroll on
     * that side; the drag controller then calls scrollLeft or scrollRight.
     */
    public boolean findNextScreen(int x, int y, int direction) {
        this.isEdgeScrolling = true;
        if (direction == 0) {
            return this.currentScreen > 0;
        }
        return this.currentScreen < getScreenCount() - 1;
    }

    /**
     * The drag left the edge: no more edge scrolling. Returns whether one was going on.
     */
    public boolean cancelSnapScroll() {
        boolean wasScrolling = this.isEdgeScrolling;
        this.isEdgeScrolling = false;
        return wasScrolling;
    }

    @Override
    public void scrollLeft() {
        if (this.mScroller.isFinished() && this.currentScreen > 0) {
            snapToScreenInternal(this.currentScreen - 1, 0, true);
        }
    }

    @Override
    public void scrollRight() {
        if (this.mScroller.isFinished() && this.currentScreen < getScreenCount() - 1) {
            snapToScreenInternal(this.currentScreen + 1, 0, true);
        }
    }

    /**
     * A vertical fling becomes a gesture: the view enters state 5 and hands the rest of the
     * touch to onGestureStart/Move/End.
     */
    @Override
    protected boolean shouldSnapFling(int direction, MotionEvent ev) {
        this.gesture = direction;
        onGestureStart(ev, direction);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getTouchState() == 5 && this.gesture != 0) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_MOVE) {
                onGestureMove(event, this.gesture);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                int finished = this.gesture;
                this.gesture = 0;
                onGestureEnd(event, finished);
                setTouchState(event, 0);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void onGestureStart(MotionEvent event, int gesture) {
    }

    public void onGestureMove(MotionEvent event, int gesture) {
    }

    /**
     * The gesture's action runs when the finger lifts.
     */
    public void onGestureEnd(MotionEvent event, int gesture) {
        onGestureAction(gesture, event);
    }

    protected boolean onGestureAction(int gesture, MotionEvent event) {
        return false;
    }
}
