/*
 * Shows a scaled-down drawing of one workspace screen and acts as a drop target for drags over
 * that thumbnail. setCellLayoutThumbnail fits the screen into the given canvas size with one
 * uniform scale and passes the result to setContent, which stores the screen, its cell layout, the
 * scale, the centering offsets and the parent border. onDraw replays the live screen through that
 * scale. The drag callbacks forward highlight state to the border and the cell layout. isDragOver
 * places an item coming from another screen or container into a free cell and saves it. setContent
 * must run before any drag callback or setIsCurrentScreen, since those use border, cellLayout and
 * launcher, which are set only there.
 */
package com.miui.home.launcher;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.miui.home.launcher.ui.Launcher;
import com.miui.home.launcher.util.DeviceUtils;

@SuppressLint({"AppCompatCustomView"})
public class ThumbnailContainer extends ImageView
        implements DropTarget {
    // Both are set together in setContent; cellLayout is always the layout of screen.
    private CellScreen screen;
    private CellLayout cellLayout;

    /**
     * offset and scale compared to the original cell layout
     */
    private float scaleX;
    private float scaleY;
    // Offsets in this view's unscaled pixels that center the thumbnail along its slack axis; they
    // are applied before the scale when drawing.
    private float translateX;
    private float translateY;
    // original width and height
    private float screenWidth;
    // Screen height minus the workspace bottom padding, so the padding strip is left out of the
    // fit.
    private float screenHeight;

    private Launcher launcher;
    private ThumbnailContainerBorder border;

    // Kept between isDragOver calls so that later items of a multi-drag reuse the answer computed
    // at the first item.
    private boolean hasChangedScreen;
    // Starts true, so the first cache build happens even if a drag is already running.
    private boolean forceRebuildCache = true;
    // Scratch buffer for getLocationInAncestor, reused instead of allocating on each isDragOver.
    private int[] tempLocation = new int[2];

    public ThumbnailContainer(Context context) {
        super(context);
    }

    public ThumbnailContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThumbnailContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    // Picks the smaller of the two axis ratios and centers along the other axis. Example: screen
    // 1080x2160 with bottom padding 160 gives screenHeight 2000; a 270x540 canvas gives SX 0.25
    // and SY 0.27, so scale is 0.25 and yOffet is (540 - 500) / 2 = 20. The parent must be a
    // ThumbnailContainerBorder, or the cast throws.
    public void setCellLayoutThumbnail(CellScreen cellScreen, int canvasWidth, int canvasHeight, View parent) {
        screenWidth = cellScreen.getWidth();
        screenHeight = cellScreen.getHeight() - DeviceConfig.getWorkspaceBottomPadding();
        float scale;
        float xOffet = 0;
        float yOffet = 0;
        final float SX = canvasWidth / screenWidth, SY = canvasHeight / screenHeight;
        // When the height ratio is the tighter one, the scaled width is narrower than the canvas
        // and is centered horizontally. When the ratios tie, this branch is taken and the offset
        // is 0.
        if ((scale = Math.min(SX, SY)) == SY) {
            xOffet = (canvasWidth - screenWidth * scale) / 2;
        } else {
            yOffet = (canvasHeight - screenHeight * scale) / 2;
        }
        setContent(cellScreen, scale, xOffet, yOffet, (ThumbnailContainerBorder) parent);
    }

    public void setContent(CellScreen cellScreen, float scale, float translateX, float translateY, ThumbnailContainerBorder border) {
        screen = cellScreen;
        cellLayout = screen.getCellLayout();
        scaleX = scaleY = scale;
        this.translateX = translateX;
        this.translateY = translateY;
        launcher = MainApplication.getLauncher();
        this.border = border;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (screen != null) {
            // Translate comes before scale, so translateX and translateY stay in thumbnail pixels
            // and are not shrunk by the scale.
            canvas.translate(translateX, translateY);
            canvas.scale(scaleX, scaleY);
            // The flag and the pivot override last only for this one draw. Moving the pivot to the
            // screen's center means any scale on the cell layout is applied about that center
            // while drawn here. The live pivot is then restored so the workspace itself is
            // unaffected.
            cellLayout.setIsDrawingInThumbnailView(true);
            float pivotX = cellLayout.getPivotX();
            float pivotY = cellLayout.getPivotY();
            cellLayout.setPivotX(screenWidth / 2);
            cellLayout.setPivotY(screenHeight / 2);
            screen.draw(canvas);
            cellLayout.setPivotX(pivotX);
            cellLayout.setPivotY(pivotY);
            cellLayout.setIsDrawingInThumbnailView(false);
        }
    }

    public CellScreen getContent() {
        return screen;
    }

    // Animates the border change by default.
    public void setIsCurrentScreen(boolean isCurrentScreen) {
        setIsCurrentScreen(isCurrentScreen, true);
    }

    public void setIsCurrentScreen(boolean isCurrentScreen, boolean animated) {
        border.setIsCurrentScreen(isCurrentScreen, animated);
    }

    public void setOnDragOverScreen(boolean onDragOverScreen) {
        border.setOnDragOverScreen(onDragOverScreen);
    }

    @Override
    public View getHitView() {
        return this;
    }

    // While a drag is in progress the existing drawing cache is kept, unless a rebuild was forced.
    // The force flag is cleared after one rebuild.
    @Override
    public void buildDrawingCache(boolean autoScale) {
        if (!launcher.dragController.isDragging() || forceRebuildCache) {
            super.buildDrawingCache(autoScale);
            forceRebuildCache = false;
        }
    }

    // Passing true lets the next buildDrawingCache rebuild even mid-drag.
    public void setForceRebuildCache(boolean value) {
        forceRebuildCache = value;
    }

    @Override
    public final boolean isDropEnabled() {
        return true;
    }

    // Has no nested targets, so no deeper target is returned.
    @Override
    public final DropTarget findDropTarget(DragObject dragObject) {
        return null;
    }

    // Only notifies the cell layout; the item itself is placed and saved in isDragOver.
    @Override
    public final void onDrop(DragObject dragObject) {
        cellLayout.onDropInThumbnail();
    }

    @Override
    public final boolean acceptDrop(DragObject dragObject) {
        return true;
    }

    // Returns true only when the current dragged item was placed on this screen. It returns false
    // when there are too few empty cells for all dragged views, when no item changes screen or
    // container, when findDropCell finds no cell, or when the item type is not one of the listed
    // ones.
    @Override
    public final boolean isDragOver(DragObject dragObject) {
        // The whole drag is refused if the screen can't hold every dragged view, even for a single
        // item of a multi-drag.
        if (cellLayout.getEmptyCellsNum() < dragObject.dragViews.length) {
            return false;
        }

        // hasChangedScreen is a field and is recomputed only at the first item of a multi-drag's
        // drop, before any item is placed here, so the items after it follow the same way. A
        // single drag recomputes it for its own item. Any item from
        // another screen or another container than -100 sets it.
        if (!dragObject.isMultiple() || dragObject.isFirst()) {
            hasChangedScreen = false;
            for (int i = 0; i < dragObject.dragViews.length; i++) {
                ItemInfo item = dragObject.getDragInfo2(i);
                if (cellLayout.getScreenId() != item.screen || -100L != item.container) {
                    hasChangedScreen = true;
                    break;
                }
            }
        }

        // Dragging within the same screen and container -100 falls through to false, leaving
        // placement to other targets.
        if (hasChangedScreen) {
            final DragView dragView = dragObject.getCurrentView();
            final ItemInfo item = dragObject.getCurrentDragInfo();
            dragObject.dropMode = 0;
            // A null result means no free cell was found, and the drag is rejected.
            int[] touchXY = cellLayout.findDropCell(dragObject);
            if (touchXY != null) {
                item.cellX = touchXY[0];
                item.cellY = touchXY[1];
                item.screen = cellLayout.getScreenId();
                dragView.setDropTarget(this);
                dragView.setFakeTargetMode();
                // Combines the cell layout's own scale with the thumbnail scale; for example 0.9 ×
                // 0.25 gives 0.225.
                dragView.setTargetScale(cellLayout.getScaleX() * scaleX);
                dragView.setDragVisualizeOffset(0, 0);
                dragView.setPivotY(0);
                dragView.setPivotX(0);

                // target position of the dragged view in drag layer coordinates
                int cellX = touchXY[0];
                int cellY = touchXY[1];
                ItemInfo dragInfo = dragObject.getCurrentDragInfo();
                float[] targetLocation;
                if (dragInfo == null) {
                    targetLocation = null;
                } else {
                    // lp receives the cell's pixel position in cell-layout coordinates, and
                    // tempLocation receives this view's position within the drag layer.
                    CellLayout.LayoutParams lp = new CellLayout.LayoutParams();
                    cellLayout.setupLayoutParam(cellX, cellY, dragInfo, false, lp);
                    DeviceUtils.getLocationInAncestor(this, launcher.dragLayer, tempLocation, true, true);
                    targetLocation = new float[2];
                    float layoutScaleX = scaleX * cellLayout.getScaleX();
                    float layoutScaleY = scaleY * cellLayout.getScaleY();
                    float left = tempLocation[0] + translateX;
                    // x = thumbnail left + lp.x shrunk by both scales + half the width lost when
                    // the cell layout is scaled about its center. For example, a cell scale of
                    // 0.9, a thumbnail scale of 0.25 and a width of 1080 add 0.05 × 0.25 × 1080 =
                    // 13.5.
                    targetLocation[0] = layoutScaleX * lp.x + left
                            + (1.0F - cellLayout.getScaleX()) / 2.0F * scaleX * screen.getWidth();
                    // The factor (screenHeight / 2 / height) × height reduces to screenHeight / 2,
                    // matching the pivot used in onDraw; the result is the vertical share lost to
                    // the cell layout's scale, shrunk by the thumbnail scale.
                    targetLocation[1] = tempLocation[1] + translateY + layoutScaleY * lp.y
                            + (1.0F - cellLayout.getScaleY())
                            * (screenHeight / 2.0F / screen.getHeight()) * scaleY * screen.getHeight();
                }
                dragView.setTargetPosition(targetLocation);

                // Because && binds tighter than ||, the id != -1 check applies only to itemType 2;
                // the other listed types pass on type alone.
                if (item.itemType == 0 || item.itemType == 1 || item.itemType == 14
                        || item.itemType == 11 || item.itemType == 4 || item.itemType == 5 || item.itemType == 2
                        && item.id != -1L) {
                    // Shortcuts and folders get a fresh icon built for this cell layout after
                    // their old icon binding is cleared; other types reuse the drag view's content
                    // view.
                    View dragContent = dragObject.getCurrentView().getContent();
                    if (dragObject.getCurrentDragInfo() instanceof ShortcutInfo) {
                        ShortcutInfo shortcutInfo = (ShortcutInfo) dragObject.getCurrentDragInfo();
                        shortcutInfo.bindIcon((ShortcutIcon) null, (ViewGroup) null);
                        dragContent = launcher.createItemIcon(cellLayout, item);
                    } else if (dragObject.getCurrentDragInfo() instanceof FolderInfo) {
                        FolderInfo folderInfo = (FolderInfo) dragObject.getCurrentDragInfo();
                        folderInfo.icon = null;
                        dragContent = launcher.createItemIcon(cellLayout, item);
                    }
                    // The view's own info and the database row both record container -100 and the
                    // found cell, as for other drops.
                    CellLayout.getItemInfo(dragContent).container = -100L;
                    // Saved as other drops save an item: on this screen, in the cell found.
                    LauncherModel.moveItemInDatabase(getContext(), item, -100L, item.screen, item.cellX, item.cellY);
                    CellLayout.LayoutParams layoutParams = (CellLayout.LayoutParams) dragContent.getLayoutParams();
                    layoutParams.isDragging = false;
                    layoutParams.dropped = true;
                    // A new icon has no parent and is added; a reused view already in a parent is
                    // relaid out in place.
                    if (dragContent.getParent() == null) {
                        cellLayout.addView(dragContent, -1, layoutParams);
                    } else {
                        dragContent.requestLayout();
                        cellLayout.updateChildLayout(dragContent, false);
                    }
                    if (dragContent instanceof ShortcutIcon) {
                        ((ShortcutIcon) dragContent).setEditMode(cellLayout.launcher.isInEditMode2());
                    }
                    // The placed view starts invisible and fades in over 300 ms.
                    dragContent.setAlpha(0.0F);
                    dragContent.animate().alpha(1.0F).setDuration(300L).setInterpolator(cellLayout.fadeInInterpolator);
                    final ItemInfo info = item;
                    // info.onChanged runs when the drag view is removed, after the drop animation.
                    dragView.setOnRemoveCallback(new Runnable() {
                        @Override
                        public void run() {
                            info.onChanged();
                        }
                    });
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final void onDragEnter(DragObject dragObject) {
        // Highlights the border. If the pointer stays 500 ms and no folder is open, the workspace
        // scrolls to this screen. updateDragOver gets true when the layout can't accept the drop
        // or has no free cell.
        setOnDragOverScreen(true);
        if (!launcher.isFolderOpen()) {
            postDelayed(snapToScreenRunnable, 500L);
        }
        if (cellLayout.canAcceptDrop(dragObject) && cellLayout.findDropCell(dragObject) != null) {
            cellLayout.updateDragOver(dragObject, false);
        } else {
            cellLayout.updateDragOver(dragObject, true);
        }
        cellLayout.onDragEnterThumbnail();
    }

    @Override
    public final void onDragExit(DragObject dragObject) {
        setOnDragOverScreen(false);
        // Cancels a pending snap if the drag leaves within 500 ms.
        removeCallbacks(snapToScreenRunnable);
        cellLayout.onDragExitThumbnail();
    }

    @Override
    public final void onDragCancelled() {
        cellLayout.onDragCancelledInThumbnail();
    }

    @Override
    public final void onDragDrop(DragObject dragObject) {
    }

    // Skips the snap while the workspace scroller is still moving.
    private Runnable snapToScreenRunnable = new Runnable() {
        @Override
        public void run() {
            Workspace workspace = MainApplication.getLauncher().workspace;
            if (!workspace.isScrollerBusy()) {
                workspace.snapToScreen(workspace.indexOfScreen(screen));
            }
        }
    };
}
