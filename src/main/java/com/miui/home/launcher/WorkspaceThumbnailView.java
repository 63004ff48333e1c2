/*
 * Shows one thumbnail frame per workspace screen and keeps the strip's order matched to the
 * workspace's screen order. Each thumbnail and its delete button carry the screen's id as a Long
 * tag, so clicks and drops map back to a screen by id rather than by position. A long press starts
 * a drag with this strip as source; each drag-over moves the screen live, and onDragCompleted
 * shows the hidden frame again. setResource must be called before any method that reads the
 * workspace, since only refreshThumbnails checks it for null.
 */
package com.miui.home.launcher;

import android.content.ContentResolver;
import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.e.DragState;
import com.miui.home.launcher.util.Utilities;

/**
 * The strip of screen thumbnails in edit mode. A tap shows that screen, a long press drags the
 * thumbnail to move the screen, and an item dragged onto a thumbnail lands on that screen (see
 * ThumbnailContainer). The strip scrolls while a drag is held at its edge.
 */
public class WorkspaceThumbnailView extends ThumbnailView implements DropTarget, DragSource, ScrollableDropTarget,
        EditModeListenerManager.ThemeAware, View.OnClickListener, View.OnLongClickListener {
    /**
     * Set true on show before the rebuild, and false on hide only after the view is made
     * invisible.
     */
    public boolean isVisible = false;
    /**
     * Set at the start of either animation, so clicks, long presses and drops stop as soon as
     * hiding begins.
     */
    public boolean isShowing = false;
    /**
     * True from a successful long-press drag until onDragCompleted; clicks are ignored meanwhile.
     */
    public boolean isDragging = false;
    private Workspace workspace;
    private DragController dragController;
    private final LayoutInflater inflater;
    private final int thumbnailWidth;
    private final int thumbnailHeight;
    /**
     * The ThumbnailContainerBorder frame being dragged, not the thumbnail itself; it is invisible
     * during the drag and getDropIndex leaves it out of the count.
     */
    private View draggedItem;

    public WorkspaceThumbnailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WorkspaceThumbnailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.inflater = LayoutInflater.from(context);
        this.thumbnailWidth = getResources().getDimensionPixelSize(R.dimen.workspace_thumbnail_width);
        this.thumbnailHeight = getResources().getDimensionPixelSize(R.dimen.workspace_thumbnail_height);
        setScrollWholeScreen(false);
        setScreenLayoutMode(1);
        setFixedGap(getResources().getDimensionPixelSize(R.dimen.editing_entry_thumbnail_view_gap));
    }

    public void setResource(Workspace workspace) {
        this.workspace = workspace;
    }

    public void setDragController(DragController dragController) {
        this.dragController = dragController;
    }

    @Override
    public void refreshItems() {
        refreshThumbnails(true);
    }

    /** Rebuilds the thumbnails when asked to or when the screen count changed. */
    public void refreshThumbnails(boolean rebuild) {
        if (this.workspace == null) {
            return;
        }
        // A rebuild-free call still rebuilds when counts differ; screens skipped below for a null
        // CellScreen keep the counts apart, so later calls keep rebuilding.
        if (rebuild || getScreenCount() != this.workspace.getScreenCount()) {
            removeAllScreens();
            for (int i = 0; i < this.workspace.getScreenCount(); i++) {
                CellScreen cellScreen = this.workspace.getCellScreen(i);
                if (cellScreen == null) {
                    continue;
                }
                ThumbnailContainerBorder item = (ThumbnailContainerBorder) this.inflater.inflate(R.layout.workspace_preview_item, this, false);
                ThumbnailContainer thumbnail = item.getThumbnailContainer();
                // The screen id, not the index, identifies the thumbnail; the delete button below
                // shares it so onClick reads the same id from either view.
                thumbnail.setTag(Long.valueOf(cellScreen.getCellLayout().getScreenId()));
                thumbnail.getLayoutParams().width = this.thumbnailWidth;
                thumbnail.getLayoutParams().height = this.thumbnailHeight;
                thumbnail.setCellLayoutThumbnail(cellScreen, this.thumbnailWidth, this.thumbnailHeight, item);
                thumbnail.setOnClickListener(this);
                thumbnail.setOnLongClickListener(this);
                View delete = item.findViewById(R.id.thumbnail_delete);
                delete.setTag(thumbnail.getTag());
                delete.setOnClickListener(this);
                updateDelete(delete, cellScreen);
                addView(item);
            }
        } else {
            updateThumbnails();
        }
        updateSelection(false);
    }

    /** Redraws every thumbnail from its screen; a screen emptied or filled since offers delete or not. */
    public void updateThumbnails() {
        for (int i = 0; i < getScreenCount(); i++) {
            ThumbnailContainer thumbnail = getThumbnail(i);
            if (thumbnail != null) {
                // Forcing the cache rebuild makes the invalidate draw the screen's current content
                // instead of an earlier snapshot.
                thumbnail.setForceRebuildCache(true);
                thumbnail.invalidate();
                updateDelete(getScreenView(i).findViewById(R.id.thumbnail_delete),
                        this.workspace.getCellScreen(this.workspace.getScreenIndexById((Long) thumbnail.getTag())));
            }
        }
    }

    /** A screen offers its delete only when it is empty and not the only one. */
    private void updateDelete(View delete, CellScreen cellScreen) {
        // For example, with three screens an empty one shows its delete; with a single screen it
        // stays GONE even when empty.
        delete.setVisibility(cellScreen != null && this.workspace.getScreenCount() > 1 && cellScreen.getCellLayout().isEmpty() ? VISIBLE : GONE);
    }

    public ThumbnailContainer getThumbnail(int index) {
        View item = getScreenView(index);
        // Children that are not frames give null, so every caller checks the result.
        return item instanceof ThumbnailContainerBorder ? ((ThumbnailContainerBorder) item).getThumbnailContainer() : null;
    }

    /** Marks the thumbnail of the workspace's current screen. */
    public void updateSelection(boolean animated) {
        long currentScreenId = this.workspace.getCurrentScreenId();
        for (int i = 0; i < getScreenCount(); i++) {
            ThumbnailContainer thumbnail = getThumbnail(i);
            if (thumbnail != null) {
                thumbnail.setIsCurrentScreen(((Long) thumbnail.getTag()).longValue() == currentScreenId, animated);
            }
        }
    }

    public void animateVisibility(boolean show, Animation animation) {
        this.isShowing = show;
        if (show) {
            this.isVisible = true;
            refreshThumbnails(true);
            // The current index is clamped at 0 in case the workspace reports a negative one.
            scrollToScreen(Math.max(0, this.workspace.getCurrentScreenIndex()));
            setVisibility(VISIBLE);
            if (animation != null) {
                startAnimation(animation);
            }
        } else {
            // On hide the animation starts before the view turns invisible, which leaves the
            // animation to run the exit.
            if (animation != null) {
                startAnimation(animation);
            }
            setVisibility(INVISIBLE);
            this.isVisible = false;
        }
    }

    /**
     * Moves the screen at thumbnail index from to index to, in the strip, in the workspace and in
     * the stored screen order.
     */
    public void moveScreen(int from, int to) {
        // Out-of-range or equal indices do nothing; isDragOver calls this on every move, so the
        // order is saved only when the slot really changes.
        if (from == to || from < 0 || to < 0 || from >= getScreenCount() || to >= getScreenCount()) {
            return;
        }
        View item = getScreenView(from);
        removeScreen(from);
        // Moving from 2 to 0 takes the frame out at 2 and inserts it at 0; the workspace gets the
        // same indices, which assumes strip and workspace indices line up.
        addView(item, to);
        this.workspace.moveScreen(from, to);
        this.workspace.saveScreenOrder();
        updateSelection(false);
    }

    /**
     * Deletes an empty screen: its row goes on a worker thread, then the workspace drops it
     * through RemoveScreenListener.
     */
    public void removeEmptyScreen(final long screenId) {
        int index = this.workspace.getScreenIndexById(screenId);
        // Checked again at click time, because the screen may have gained items or become the last
        // one since its delete was shown.
        if (index < 0 || this.workspace.getScreenCount() <= 1 || !this.workspace.getCellScreen(index).getCellLayout().isEmpty()) {
            return;
        }
        // The resolver and listener are taken on the UI thread so the background step touches no
        // view.
        final ContentResolver resolver = getContext().getContentResolver();
        final RemoveScreenListener listener = new RemoveScreenListener(this.workspace, screenId);
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                return resolver.delete(LauncherSettings.ScreensColumns.CONTENT_URI, "_id=?", new String[]{String.valueOf(screenId)});
            }

            @Override
            protected void onPostExecute(Integer deleted) {
                // Runs on the UI thread; the workspace drops the screen only when a row was
                // actually deleted.
                if (deleted > 0) {
                    listener.onScreenRemoved(screenId);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onClick(View v) {
        if (!this.isShowing || this.isDragging) {
            return;
        }
        long screenId = ((Long) v.getTag()).longValue();
        // Both the thumbnail and its delete button route here; the view id tells them apart.
        if (v.getId() == R.id.thumbnail_delete) {
            removeEmptyScreen(screenId);
            return;
        }
        int index = this.workspace.getScreenIndexById(screenId);
        if (index >= 0) {
            this.workspace.snapToScreen(index);
        }
    }

    /** A long press drags the thumbnail's frame; the drop moves its screen. */
    @Override
    public boolean onLongClick(View v) {
        // Returning false leaves the long press unconsumed when the strip is hidden or another
        // drag is running.
        if (!this.isShowing || this.dragController.isDragging()) {
            return false;
        }
        // The thumbnail's parent is the frame that this strip holds as a screen, so the frame is
        // what gets dragged and moved.
        View item = (View) v.getParent();
        if (this.dragController.startDragFromView(item, this, 1, new DragState())) {
            this.draggedItem = item;
            this.isDragging = true;
            item.setVisibility(INVISIBLE);
            return true;
        }
        return false;
    }

    /**
     * The thumbnail index the drag point falls before, counted over the other thumbnails; in an
     * RTL language they run from the right, as ScreenView lays them out.
     */
    int getDropIndex(int x) {
        int contentX = x + getScrollX();
        int index = 0;
        for (int i = 0; i < getScreenCount(); i++) {
            View item = getScreenView(i);
            // Example in LTR with frames at left 0, 100 and 200, each 100 wide, dragging the first
            // at x 160 and no scroll: the frame at 100 has its midpoint at 150 and counts, the one
            // at 200 (midpoint 250) does not, giving 1. Skipping the dragged frame makes the
            // result a slot in the list without it, as moveScreen's remove-then-insert expects.
            if (item != this.draggedItem && (contentX > item.getLeft() + item.getWidth() / 2) != Utilities.isRtl()) {
                index++;
            }
        }
        return index;
    }

    @Override
    public boolean isDropEnabled() {
        return this.isShowing;
    }

    @Override
    public View getHitView() {
        return this;
    }

    /** Items from elsewhere go to the thumbnail under the drag point; this strip takes only its own thumbnails. */
    @Override
    public DropTarget findDropTarget(DragObject dragObject) {
        // The strip's own drags stay with the strip, which acceptDrop accepts only for that
        // source.
        if (dragObject.getCurrentDragSource() == this) {
            return null;
        }
        // The drag point is moved into content coordinates so it compares with the frames'
        // scrolled positions; a point in a gap yields no target.
        int contentX = dragObject.originX + getScrollX();
        for (int i = 0; i < getScreenCount(); i++) {
            View item = getScreenView(i);
            if (contentX >= item.getLeft() && contentX < item.getRight()) {
                return getThumbnail(i);
            }
        }
        return null;
    }

    @Override
    public boolean acceptDrop(DragObject dragObject) {
        return dragObject.getCurrentDragSource() == this;
    }

    @Override
    public void onDragEnter(DragObject dragObject) {
    }

    @Override
    public void onDragDrop(DragObject dragObject) {
    }

    @Override
    public void onDragExit(DragObject dragObject) {
    }

    @Override
    public void onDrop(DragObject dragObject) {
    }

    @Override
    public void onDragCancelled() {
    }

    @Override
    public boolean isDragOver(DragObject dragObject) {
        if (this.draggedItem == null) {
            return false;
        }
        // The screen moves on every drag-over, so the workspace order follows the finger rather
        // than waiting for the drop.
        moveScreen(indexOfScreen(this.draggedItem), getDropIndex(dragObject.originX));
        return true;
    }

    /**
     * The drag has ended. A view that a target took (removed) reaches the source only here, not in
     * onDragCompleted, so it ends the same way; any other view had onDragCompleted already.
     */
    @Override
    public void onDragOver(DropTarget dropTarget, DragObject dragObject) {
        if (dragObject.getCurrentView().removed) {
            onDragCompleted(dragObject);
        }
    }

    @Override
    public void onDragCompleted(DragObject dragObject) {
        if (this.draggedItem != null) {
            // Restores the frame hidden in onLongClick; isDragging is cleared even when no frame
            // was being dragged.
            this.draggedItem.setVisibility(VISIBLE);
            this.draggedItem = null;
        }
        this.isDragging = false;
    }

    @Override
    public int getScrollZone() {
        return getResources().getDimensionPixelSize(R.dimen.workspace_scroll_zone);
    }

    @Override
    public boolean startScroll(int x, int y, int direction) {
        // Direction 0 may scroll only while the strip is past its start; any other direction only
        // while the current index is before the last.
        return direction == 0 ? getScrollX() > 0 : getCurrentScreenIndex() < getScreenCount() - 1;
    }

    @Override
    public void scrollLeft() {
        // Steps one thumbnail at a time, clamped to the first and last index.
        snapToScreenInternal(Math.max(0, getCurrentScreenIndex() - 1), 0, true);
    }

    @Override
    public void scrollRight() {
        snapToScreenInternal(Math.min(getScreenCount() - 1, getCurrentScreenIndex() + 1), 0, true);
    }

    @Override
    public void cancelScroll() {
    }

    @Override
    protected void refreshIcons() {
        for (int i = 0; i < getScreenCount(); i++) {
            View item = getScreenView(i);
            if (item instanceof ThumbnailContainerBorder) {
                ((ThumbnailContainerBorder) item).updateColors();
            }
        }
    }

    @Override
    public void updateTextColor() {
        // Recolors every frame, then redraws the strip itself.
        refreshIcons();
        invalidate();
    }
}
