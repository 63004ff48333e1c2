/*
 * Groups the DragViews of one drag, one item or several, and walks them with a cursor that advance
 * moves and the getCurrent methods read. animateEnd first reports completion to each source, then
 * starts one drop animation per view and counts them in animationCount. Each view's
 * DragView.onDropAnimationEnd calls back into onDropAnimationEnd here. When the count falls to
 * zero, that method runs the finish callbacks, removes the toast and runs onEnd once. The
 * constructor needs at least one view, since the toast goes into the first view's owner layer.
 */
package com.miui.home.launcher;

import android.graphics.Bitmap;
import android.view.LayoutInflater;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.ui.Launcher;
import com.miui.home.launcher.widget.NoSpaceToast;

import java.util.ArrayList;

public final class DragObject {
    public DragView[] dragViews;
    DragSource[] dragSources = null;
    public int originX = -1;
    public int originY = -1;
    public int offsetX = -1;
    public int offsetY = -1;
    public int dragState;
    /** How the current item is placed on drop; 0 is a plain drop into a free cell. */
    public int dropMode;
    public int touchX;
    private int currentIndex;
    private int removedCount;
    ArrayList<DragController.FinishCallback> dragItems = null;
    NoSpaceToast toast;
    public Runnable onEnd = null;
    public boolean isFinishing = false;
    boolean isNewDrag;
    boolean isAnimating;
    boolean isDropping;
    int animationCount = 0;

    public DragObject(DragView[] dragViews, DragSource[] dragSources) {
        this.dragViews = dragViews;
        this.dragSources = dragSources;
        // The toast is inflated without being attached, then added to the layer and hidden (8 is
        // GONE); an empty dragViews array throws here.
        this.toast = (NoSpaceToast) ((LayoutInflater) MainApplication.getInstance().getSystemService("layout_inflater")).inflate(R.layout.no_space_toast, this.dragViews[0].getOwner(), false);
        this.dragViews[0].getOwner().addView(this.toast);
        this.toast.setVisibility(8);
        // The back-reference lets each view's drop end reach this group's onDropAnimationEnd.
        for (DragView dragGroup : dragViews) {
            dragGroup.setDragGroup(this);
        }
        this.currentIndex = 0;
        this.removedCount = 0;
        this.isDropping = false;
        this.isNewDrag = true;
    }

    public final boolean isMultiple() {
        return this.dragViews.length > 1;
    }

    public final void animateEnd(boolean cancelled) {
        int length;
        this.isDropping = true;
        this.dragState = 3;
        length = this.dragViews.length;
        this.currentIndex = 0;
        // First pass: only sources of views not removed through advance(true) get onDragCompleted,
        // and any such call clears isNewDrag.
        while (this.currentIndex < length) {
            if (!getCurrentView().removed) {
                getCurrentDragSource().onDragCompleted(this);
                this.isNewDrag = false;
            }
            ItemInfo dragInfo = getCurrentDragInfo();
            if (dragInfo != null && (dragInfo instanceof ShortcutInfo)) {
                ((ShortcutInfo) dragInfo).isDragging = false;
            }
            this.currentIndex++;
        }
        // Layout runs before the second pass, so animateToTarget reads the targets' positions
        // after layout.
        Launcher.performLayoutNow(this.dragViews[0].getRootView());
        this.currentIndex = 0;
        while (this.currentIndex < length) {
            DragView currentView = getCurrentView();
            if (cancelled) {
                currentView.setCanceledMode();
            }
            // z stays true only when no source completed; the fallback then fades the view to
            // alpha 0, otherwise it keeps alpha 1.
            boolean z = this.isNewDrag;
            if (!currentView.isDropHandled()) {
                // The count rises before each animation starts, so an early end cannot reach zero
                // while other views still animate; already handled views are never counted.
                currentView.dragGroup.animationCount = currentView.dragGroup.animationCount + 1;
                TouchState.sInstance.onAnimationStart();
                if (currentView.customDropAnimation) {
                    currentView.animateCustomDrop();
                    this.currentIndex++;
                } else if (currentView.dropTargetView != null && !MainApplication.getLauncher().skipDropAnimation) {
                    currentView.animateToTarget();
                    this.currentIndex++;
                } else {
                    // Fallback drop: shrink to 90% of the current scale over 100 ms, e.g. 1.0
                    // becomes 0.9.
                    float scaleX = currentView.getScaleX() * 0.9f;
                    currentView.animate().alpha(z ? 0.0f : 1.0f).scaleX(scaleX).scaleY(scaleX).setDuration(100).setListener(new DragView.DropEndListener(currentView));
                    this.currentIndex++;
                }
            } else {
                this.currentIndex++;
            }
        }
        // Resets the cursor and removal count so later walks start at the first view.
        this.removedCount = 0;
        this.currentIndex = 0;
    }

    /**
     * One drop animation ended. When the last one ends the drag is over: the finish callbacks
     * run, the toast goes, and onEnd runs once.
     */
    final void onDropAnimationEnd() {
        // The max keeps extra ends from driving the count negative, and isFinishing makes the
        // finish block run at most once.
        this.animationCount = Math.max(0, this.animationCount - 1);
        TouchState.sInstance.onAnimationEnd();
        if (this.animationCount == 0 && !this.isFinishing) {
            this.isFinishing = true;
            if (this.dragItems != null) {
                // Iterates a copy, so a callback may change dragItems without breaking the loop.
                for (DragController.FinishCallback callback : new ArrayList<>(this.dragItems)) {
                    callback.onFinish();
                }
            }
            if (this.toast.getParent() instanceof android.view.ViewGroup) {
                ((android.view.ViewGroup) this.toast.getParent()).removeView(this.toast);
            }
            if (this.onEnd != null) {
                Runnable end = this.onEnd;
                // onEnd is cleared before it runs, so a re-entrant call cannot run it twice.
                this.onEnd = null;
                end.run();
            }
        }
    }

    public final int getRemainingCount() {
        return this.dragViews.length - this.removedCount;
    }

    public final DragView getCurrentView() {
        return this.dragViews[this.currentIndex];
    }

    public final ItemInfo getCurrentDragInfo() {
        return this.dragViews[this.currentIndex].getDragInfo();
    }

    public final Bitmap getCurrentOutline() {
        return this.dragViews[this.currentIndex].getOutline();
    }

    /**
     * Marks the current view removed if asked, then steps on; past the last view the cursor wraps
     * to 0 and false is returned. With 2 views: index 0 gives true at 1, then false back at 0.
     */
    public final boolean advance(boolean deleteFromArray) {
        if (deleteFromArray) {
            this.dragViews[this.currentIndex].removed = true;
            this.removedCount++;
        }
        this.currentIndex++;
        if (this.currentIndex >= this.dragViews.length) {
            this.currentIndex = 0;
            return false;
        }
        return true;
    }

    public final ItemInfo getDragInfo2(int index) {
        // Out of range gives null, whereas getDragSource2 indexes the array directly.
        if (index < 0 || index >= this.dragViews.length) {
            return null;
        }
        return this.dragViews[index].getDragInfo();
    }

    public final boolean isFirst() {
        return this.currentIndex == 0;
    }

    public final boolean isLast() {
        // With one view, isFirst and isLast are both true.
        return this.currentIndex == this.dragViews.length + -1;
    }

    public final DragSource getCurrentDragSource() {
        return this.dragViews[this.currentIndex].getDragSource();
    }

    public final DragSource getDragSource2(int index) {
        return this.dragViews[index].getDragSource();
    }

    public final int[] getCurrentPosition() {
        int[] returnInt = new int[2];
        if (getCurrentView() != null) {
            // Centre of the current view: origin minus grab offset plus half the size. For
            // example, originX 300, offsetX 40 and width 100 give 310.
            returnInt[0] = (this.originX - this.offsetX) + (getCurrentView().getWidth() / 2);
            returnInt[1] = (this.originY - this.offsetY) + (getCurrentView().getHeight() / 2);
        } else {
            returnInt[0] = this.originX;
            returnInt[1] = this.originY;
        }
        return returnInt;
    }
}
