package com.miui.home.launcher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import com.miui.home.launcher.ui.Launcher;
import com.miui.home.launcher.util.StateChangeObservable;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid of one home screen (or the hotseat row). Each child is placed by the ItemInfo in its
 * tag: cellX/cellY and spanX/spanY. cellViews records which view occupies every cell; it is
 * rebuilt from the children by refreshCellViews. While a drag hovers, previewView marks the cell
 * the item would drop into.
 */
public class CellLayout extends ViewGroup implements ForceTouchLayer.Callback, ListenerRegistry {
    public int cellCountX;
    public int cellCountY;
    public View[][] cellViews;
    public final int[] tempXY = new int[2];
    /** Columns scanned by Workspace's free-space search: from scanRange[0] to scanRange[1]. */
    public final int[] scanRange = new int[2];
    public final int[] lastDropCell = new int[]{-1, -1};
    public boolean isLongPressing;
    /** Set when a drop found no room; Workspace then closes the widget tray instead of a toast. */
    public boolean needsSpaceReset;
    public View pendingDropView;
    public View pendingView;
    public Runnable pendingRunnable;
    /** Children whose slide to a new cell is still running. */
    public int animatingCount;
    public PreviewView previewView;
    public final PreviewController previewController = new PreviewController();
    public Drawable defaultPreview;
    public final Interpolator fadeInInterpolator = new DecelerateInterpolator();
    public Launcher launcher;
    private long screenId = -1;
    private int screenType;
    private int containerId = -100;
    int cellWidth;
    int cellHeight;
    private boolean isDrawingInThumbnailView;
    private boolean hotseatHighlight;
    private View.OnLongClickListener longClickListener;
    private final Paint highlightPaint = new Paint();
    private final CellInfo cellInfo = new CellInfo();
    private final int[] tmpLocation = new int[2];
    private final StateChangeObservable groupFunctionObservable = new StateChangeObservable();
    private final ArrayList<WorkspaceListener> listeners = new ArrayList<>();

    public CellLayout(Context context) {
        this(context, null);
    }

    public CellLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (context instanceof Launcher) {
            this.launcher = (Launcher) context;
        }
        setWillNotDraw(false);
        this.highlightPaint.setColor(0x22ffffff);
        this.defaultPreview = new ColorDrawable(0x33ffffff);
        this.previewView = new PreviewView(context);
        this.previewView.setVisibility(View.INVISIBLE);
        setupLayout();
        setTag(this.cellInfo);
    }

    /**
     * Takes the grid size from the launcher configuration and clears the occupancy.
     */
    public void setupLayout() {
        setupLayout(LauncherConfig.getCellCountX(), LauncherConfig.getCellCountY());
    }

    public void setupLayout(int countX, int countY) {
        this.cellCountX = Math.max(1, countX);
        this.cellCountY = Math.max(1, countY);
        this.cellViews = new View[this.cellCountX][this.cellCountY];
        this.scanRange[0] = 0;
        this.scanRange[1] = this.cellCountX - 1;
        refreshCellViews();
        requestLayout();
    }

    public long getScreenId() {
        return this.screenId;
    }

    public void setScreenId(long screenId) {
        this.screenId = screenId;
        this.cellInfo.screenId = screenId;
    }

    public int getScreenType() {
        return this.screenType;
    }

    public void setScreenType(int type) {
        this.screenType = type;
    }

    public void setContainerId(int containerId) {
        this.containerId = containerId;
    }

    public int getContainerId() {
        return this.containerId;
    }

    public static ItemInfo getItemInfo(View view) {
        return view == null ? null : (ItemInfo) view.getTag();
    }

    public StateChangeObservable getGroupFuncionStateChangeObserverable() {
        return this.groupFunctionObservable;
    }

    /**
     * An empty grid has nothing to fade in when the launcher comes back.
     */
    public boolean skipsEnterAnimation() {
        return isEmpty();
    }

    public void setIsDrawingInThumbnailView(boolean drawing) {
        this.isDrawingInThumbnailView = drawing;
    }

    public void setHotseatHighlight(boolean highlight) {
        this.hotseatHighlight = highlight;
        invalidate();
    }

    // ---- occupancy ----

    /**
     * Rebuilds cellViews from the children. Children being dragged out do not hold cells.
     */
    public void refreshCellViews() {
        for (int x = 0; x < this.cellCountX; x++) {
            for (int y = 0; y < this.cellCountY; y++) {
                this.cellViews[x][y] = null;
            }
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ItemInfo info = getItemInfo(child);
            if (child == this.previewView || info == null) {
                continue;
            }
            if (child.getLayoutParams() instanceof LayoutParams && ((LayoutParams) child.getLayoutParams()).isDragging) {
                continue;
            }
            markCells(child, info.cellX, info.cellY, info.spanX, info.spanY);
        }
    }

    public void refreshOccupiedCells() {
        refreshCellViews();
    }

    private void markCells(View view, int cellX, int cellY, int spanX, int spanY) {
        for (int x = Math.max(0, cellX); x < Math.min(this.cellCountX, cellX + Math.max(1, spanX)); x++) {
            for (int y = Math.max(0, cellY); y < Math.min(this.cellCountY, cellY + Math.max(1, spanY)); y++) {
                this.cellViews[x][y] = view;
            }
        }
    }

    /**
     * Frees the cells of a view that starts being dragged away.
     */
    public void markCellsUnoccupied(View view) {
        if (view == null) {
            return;
        }
        if (view.getLayoutParams() instanceof LayoutParams) {
            ((LayoutParams) view.getLayoutParams()).isDragging = true;
        }
        for (int x = 0; x < this.cellCountX; x++) {
            for (int y = 0; y < this.cellCountY; y++) {
                if (this.cellViews[x][y] == view) {
                    this.cellViews[x][y] = null;
                }
            }
        }
    }

    /**
     * True when the whole span lies inside the grid and none of its cells is taken.
     */
    public boolean isCellFree(int cellX, int cellY, int spanX, int spanY) {
        if (cellX < 0 || cellY < 0 || cellX + spanX > this.cellCountX || cellY + spanY > this.cellCountY) {
            return false;
        }
        for (int x = cellX; x < cellX + spanX; x++) {
            for (int y = cellY; y < cellY + spanY; y++) {
                if (this.cellViews[x][y] != null) {
                    return false;
                }
            }
        }
        return true;
    }

    public boolean isOccupied(int cellX, int cellY, int spanX, int spanY) {
        return !isCellFree(cellX, cellY, spanX, spanY);
    }

    public boolean isEmpty() {
        for (int x = 0; x < this.cellCountX; x++) {
            for (int y = 0; y < this.cellCountY; y++) {
                if (this.cellViews[x][y] != null) {
                    return false;
                }
            }
        }
        return true;
    }

    public int getEmptyCellsNum() {
        int count = 0;
        for (int x = 0; x < this.cellCountX; x++) {
            for (int y = 0; y < this.cellCountY; y++) {
                if (this.cellViews[x][y] == null) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * First free position for the span, row by row from the top left; null when none.
     */
    public int[] findFreeCellWithSpan(int spanX, int spanY) {
        for (int y = 0; y + spanY <= this.cellCountY; y++) {
            for (int x = 0; x + spanX <= this.cellCountX; x++) {
                if (isCellFree(x, y, spanX, spanY)) {
                    return new int[]{x, y};
                }
            }
        }
        return null;
    }

    /**
     * The span at (cellX, cellY) when it is free, else the first free position; null when none.
     */
    public int[] findVacantCell(int cellX, int cellY, int spanX, int spanY) {
        if (isCellFree(cellX, cellY, spanX, spanY)) {
            return new int[]{cellX, cellY};
        }
        return findFreeCellWithSpan(spanX, spanY);
    }

    /**
     * The size of a span in dp, as min and max width/height (left/top and right/bottom) the way
     * widget hosts are told their size.
     */
    public Rect spanToRect(int spanX, int spanY, Rect out) {
        Rect rect = out == null ? new Rect() : out;
        float density = getResources().getDisplayMetrics().density;
        int width = (int) (spanX * this.cellWidth / density);
        int height = (int) (spanY * this.cellHeight / density);
        rect.set(width, height, width, height);
        return rect;
    }

    public boolean isNewScreen() {
        return getParent() instanceof CellScreen && ((CellScreen) getParent()).isNewScreen;
    }

    /**
     * Writes the cell of the item's view in this layout into out; false when it is not here.
     */
    public boolean findCellForItem(ItemInfo item, int[] out) {
        for (int x = 0; x < this.cellCountX; x++) {
            for (int y = 0; y < this.cellCountY; y++) {
                View view = this.cellViews[x][y];
                if (view != null && view.getTag() == item) {
                    out[0] = x;
                    out[1] = y;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Starts the column scan at the leading side for the direction (1 left to right, -1 right
     * to left).
     */
    public void resetSearch(int direction) {
        if (direction == 1) {
            this.scanRange[0] = 0;
            this.scanRange[1] = this.cellCountX - 1;
        } else {
            this.scanRange[0] = this.cellCountX - 1;
            this.scanRange[1] = 0;
        }
    }

    /**
     * Auto-fill after the item at (cellX, cellY) went away: every later 1x1 item in reading order
     * moves back one free cell, so the screen keeps no gap. Moves are written to the model.
     */
    public void fillEmptyCells(int cellX, int cellY) {
        int hole = cellY * this.cellCountX + cellX;
        int end = this.cellCountX * this.cellCountY;
        for (int index = hole + 1; index < end; index++) {
            int x = index % this.cellCountX;
            int y = index / this.cellCountX;
            View view = this.cellViews[x][y];
            ItemInfo info = getItemInfo(view);
            if (view == null || info == null || info.spanX > 1 || info.spanY > 1
                    || (view.getLayoutParams() instanceof LayoutParams && ((LayoutParams) view.getLayoutParams()).isLocked)) {
                continue;
            }
            int holeX = hole % this.cellCountX;
            int holeY = hole / this.cellCountX;
            if (this.cellViews[holeX][holeY] != null) {
                break;
            }
            this.cellViews[x][y] = null;
            this.cellViews[holeX][holeY] = view;
            info.cellX = holeX;
            info.cellY = holeY;
            LauncherModel.moveItemInDatabase(getContext(), info, info.container, this.screenId, holeX, holeY);
            updateChildLayout(view, true);
            hole = index;
        }
    }

    /**
     * A placeholder is an empty screen added at the end to take items (a new screen).
     */
    public boolean isPlaceholder() {
        return isNewScreen() && isEmpty();
    }

    /**
     * A new screen left empty goes again, with its row, as a deleted empty screen does.
     */
    public void removePlaceholder() {
        if (isPlaceholder() && this.launcher != null) {
            this.launcher.workspaceThumbnail.removeEmptyScreen(this.screenId);
        }
    }

    public void removeChildById(long id) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            ItemInfo info = getItemInfo(getChildAt(i));
            if (info != null && info.id == id) {
                removeViewAt(i);
            }
        }
    }

    /**
     * Whether all spans can be packed into the region together, trying them in order from index
     * on; used to predict whether a dragged widget still fits with the existing ones.
     */
    public boolean canPlaceAll(Region region, List<CellSpan> spans, int index) {
        if (index >= spans.size()) {
            return true;
        }
        CellSpan span = spans.get(index);
        android.graphics.Rect bounds = region.getBounds();
        for (int y = bounds.top; y + span.spanY <= bounds.bottom; y++) {
            for (int x = bounds.left; x + span.spanX <= bounds.right; x++) {
                // The span may go here only if all its cells are still in the region.
                Region outside = new Region(x, y, x + span.spanX, y + span.spanY);
                if (!outside.op(region, Region.Op.DIFFERENCE)) {
                    Region rest = new Region(region);
                    rest.op(x, y, x + span.spanX, y + span.spanY, Region.Op.DIFFERENCE);
                    if (canPlaceAll(rest, spans, index + 1)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Grows the grid of an empty added screen back to the configured size.
     */
    public void expandLayout() {
        if (this.cellCountX != LauncherConfig.getCellCountX() || this.cellCountY != LauncherConfig.getCellCountY()) {
            setupLayout();
        }
    }

    // ---- drag and drop ----

    public boolean canAcceptDrop(DragObject d) {
        ItemInfo info = d.getCurrentDragInfo();
        return info != null && Math.max(1, info.spanX) <= this.cellCountX && Math.max(1, info.spanY) <= this.cellCountY;
    }

    /**
     * There is room: a free span for a single item, enough free cells for all items of a
     * multi-drag.
     */
    public boolean canAcceptDrag(DragObject d) {
        if (!canAcceptDrop(d)) {
            return false;
        }
        if (d.isMultiple()) {
            return getEmptyCellsNum() >= d.getRemainingCount();
        }
        ItemInfo info = d.getCurrentDragInfo();
        View ownView = ownViewOf(info);
        if (ownView != null) {
            return true;
        }
        return findFreeCellWithSpan(Math.max(1, info.spanX), Math.max(1, info.spanY)) != null;
    }

    private View ownViewOf(ItemInfo info) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getTag() == info) {
                return getChildAt(i);
            }
        }
        return null;
    }

    /**
     * The drop point of the current item in this layout's coordinates: the centre of its drag
     * view.
     */
    private boolean getDropPoint(DragObject d, int[] out) {
        DragLayer dragLayer = null;
        for (android.view.ViewParent parent = getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof DragLayer) {
                dragLayer = (DragLayer) parent;
                break;
            }
        }
        if (d.dragViews == null || dragLayer == null) {
            return false;
        }
        int[] position = d.getCurrentPosition();
        float scale = dragLayer.getLocationInDragLayer(this, this.tmpLocation, false);
        if (scale <= 0.0f) {
            scale = 1.0f;
        }
        out[0] = (int) ((position[0] - this.tmpLocation[0]) / scale);
        out[1] = (int) ((position[1] - this.tmpLocation[1]) / scale);
        return out[0] >= 0 && out[1] >= 0 && out[0] < getWidth() && out[1] < getHeight();
    }

    /**
     * The cell under the drop point, as [x, y]; -1s when the point is outside the grid.
     */
    public int[] pointToCell(int x, int y) {
        if (this.cellWidth <= 0 || this.cellHeight <= 0) {
            return new int[]{-1, -1};
        }
        int cellX = x < getPaddingLeft() ? -1 : (x - getPaddingLeft()) / this.cellWidth;
        int cellY = y < getPaddingTop() ? -1 : (y - getPaddingTop()) / this.cellHeight;
        if (cellX < 0 || cellY < 0 || cellX >= this.cellCountX || cellY >= this.cellCountY) {
            return new int[]{-1, -1};
        }
        return new int[]{cellX, cellY};
    }

    /**
     * The view occupying the cell under the drop point, other than the dragged item itself.
     */
    public View getViewUnderDrop(DragObject d) {
        int[] point = new int[2];
        if (!getDropPoint(d, point)) {
            return null;
        }
        int[] cell = pointToCell(point[0], point[1]);
        if (cell[0] < 0) {
            return null;
        }
        View view = this.cellViews[cell[0]][cell[1]];
        return view != null && view.getTag() != d.getCurrentDragInfo() ? view : null;
    }

    /**
     * The free cell for the current item nearest the drop point; without a drop point over this
     * layout, the first free cell. Null when there is no room.
     */
    public int[] findDropCell(DragObject d) {
        ItemInfo info = d.getCurrentDragInfo();
        if (info == null) {
            return null;
        }
        int spanX = Math.max(1, info.spanX);
        int spanY = Math.max(1, info.spanY);
        View ownView = ownViewOf(info);
        if (ownView != null) {
            // The item's own cells count as free while it is moved within this layout.
            markCellsUnoccupied(ownView);
        }
        int[] point = new int[2];
        int[] best = null;
        if (getDropPoint(d, point) && this.cellWidth > 0 && this.cellHeight > 0) {
            double bestDistance = Double.MAX_VALUE;
            // The span is centred on the point: its top-left cell is half a span up and left.
            float originX = point[0] - getPaddingLeft() - (spanX - 1) * this.cellWidth / 2.0f;
            float originY = point[1] - getPaddingTop() - (spanY - 1) * this.cellHeight / 2.0f;
            for (int y = 0; y + spanY <= this.cellCountY; y++) {
                for (int x = 0; x + spanX <= this.cellCountX; x++) {
                    if (isCellFree(x, y, spanX, spanY)) {
                        double dx = (x + 0.5) * this.cellWidth - originX;
                        double dy = (y + 0.5) * this.cellHeight - originY;
                        double distance = dx * dx + dy * dy;
                        if (distance < bestDistance) {
                            bestDistance = distance;
                            best = new int[]{x, y};
                        }
                    }
                }
            }
        } else {
            best = findFreeCellWithSpan(spanX, spanY);
        }
        if (ownView != null) {
            ((LayoutParams) ownView.getLayoutParams()).isDragging = false;
            refreshCellViews();
            if (ownView.getLayoutParams() instanceof LayoutParams) {
                ((LayoutParams) ownView.getLayoutParams()).isDragging = true;
            }
            markCellsUnoccupied(ownView);
        }
        return best;
    }

    public int[] findSpaceFor(DragObject d) {
        return findDropCell(d);
    }

    /**
     * Records the cell the drag would land in (noSpace: none) and places the preview there.
     */
    public void showDropPreview(DragObject d, boolean noSpace) {
        int[] cell = noSpace ? null : findDropCell(d);
        if (cell == null) {
            this.lastDropCell[0] = -1;
            this.lastDropCell[1] = -1;
            this.previewView.setVisibility(View.INVISIBLE);
            return;
        }
        this.lastDropCell[0] = cell[0];
        this.lastDropCell[1] = cell[1];
        ItemInfo info = d.getCurrentDragInfo();
        if (this.previewView.getParent() == null) {
            addView(this.previewView, 0, new LayoutParams());
        }
        LayoutParams lp = (LayoutParams) this.previewView.getLayoutParams();
        setupLayoutParam(cell[0], cell[1], info, false, lp);
        this.previewView.requestLayout();
        this.previewView.setVisibility(View.VISIBLE);
    }

    public void hidePreview() {
        this.previewView.setVisibility(View.INVISIBLE);
    }

    /**
     * Follows the drag: the preview moves to the cell the item would now drop into.
     */
    public void updateDragOver(DragObject d, boolean noSpace) {
        showDropPreview(d, noSpace);
    }

    public void clearPreviewState() {
        this.lastDropCell[0] = -1;
        this.lastDropCell[1] = -1;
        hidePreview();
    }

    public void clearDragState() {
        clearPreviewState();
        this.pendingDropView = null;
    }

    public void clearDropState() {
        clearDragState();
        if (this.previewView.getParent() == this) {
            removeView(this.previewView);
        }
    }

    /**
     * A drag ended: dragged children hold their cells again.
     */
    public void resetDragState() {
        for (int i = 0; i < getChildCount(); i++) {
            ViewGroup.LayoutParams lp = getChildAt(i).getLayoutParams();
            if (lp instanceof LayoutParams) {
                ((LayoutParams) lp).isDragging = false;
                ((LayoutParams) lp).isLocked = false;
            }
        }
        clearDropState();
        refreshCellViews();
    }

    public void resetHighlight() {
        setHotseatHighlight(false);
    }

    public void resetAnimations() {
        // A cancelled fade or entrance would leave the child where it stopped; it goes to its rest state.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.animate().cancel();
            child.setTranslationX(0.0f);
            child.setTranslationY(0.0f);
            child.setScaleX(1.0f);
            child.setScaleY(1.0f);
            child.setAlpha(1.0f);
        }
        this.animatingCount = 0;
    }

    public void onDragEnterThumbnail() {
        setHotseatHighlight(true);
    }

    public void onDragExitThumbnail() {
        clearPreviewState();
        setHotseatHighlight(false);
    }

    public void onDropInThumbnail() {
        hidePreview();
    }

    public void onDragCancelledInThumbnail() {
        onDragExitThumbnail();
        refreshCellViews();
    }

    @Override
    public void addListener(WorkspaceListener listener) {
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    @Override
    public void removeListener(WorkspaceListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * A screen that goes away tells the items attached to it.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        for (WorkspaceListener listener : new ArrayList<>(this.listeners)) {
            listener.onChanged();
        }
    }

    @Override
    public void onShow() {
        setAlpha(0.5f);
    }

    @Override
    public void onHide() {
        setAlpha(1.0f);
    }

    // ---- layout ----

    /**
     * Fills lp with the position and size of the span at (cellX, cellY). With
     * invertHorizontally the column counts from the right edge.
     */
    public void setupLayoutParam(int cellX, int cellY, ItemInfo info, boolean invertHorizontally, LayoutParams lp) {
        int spanX = info == null ? 1 : Math.max(1, info.spanX);
        int spanY = info == null ? 1 : Math.max(1, info.spanY);
        int column = invertHorizontally ? this.cellCountX - cellX - spanX : cellX;
        lp.cellX = cellX;
        lp.cellY = cellY;
        lp.x = getPaddingLeft() + column * this.cellWidth;
        lp.y = getPaddingTop() + cellY * this.cellHeight;
        lp.width = spanX * this.cellWidth;
        lp.height = spanY * this.cellHeight;
    }

    /**
     * Re-places a child after its item moved or changed span (measured again at its new size); animate slides it from where it was.
     */
    public void updateChildLayout(View child, boolean animate) {
        ItemInfo info = getItemInfo(child);
        if (info == null || !(child.getLayoutParams() instanceof LayoutParams)) {
            return;
        }
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        int oldX = lp.x;
        int oldY = lp.y;
        setupLayoutParam(info.cellX, info.cellY, info, false, lp);
        child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, lp.width), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(Math.max(0, lp.height), MeasureSpec.EXACTLY));
        child.layout(lp.x, lp.y, lp.x + lp.width, lp.y + lp.height);
        if (animate && (oldX != lp.x || oldY != lp.y)) {
            child.setTranslationX(oldX - lp.x);
            child.setTranslationY(oldY - lp.y);
            this.animatingCount++;
            child.animate().translationX(0.0f).translationY(0.0f).setDuration(200).withEndAction(new Runnable() {
                @Override
                public void run() {
                    animatingCount = Math.max(0, animatingCount - 1);
                }
            }).start();
        }
        refreshCellViews();
    }

    /**
     * The items of the grid share its long-click listener, which resolves them through the
     * CellInfo tag.
     */
    @Override
    public void setOnLongClickListener(View.OnLongClickListener listener) {
        super.setOnLongClickListener(listener);
        this.longClickListener = listener;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != this.previewView) {
                getChildAt(i).setOnLongClickListener(listener);
            }
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child != this.previewView) {
            if (this.longClickListener != null) {
                child.setOnLongClickListener(this.longClickListener);
            }
            // An item landed here: a new screen is now one of the user's screens.
            if (getParent() instanceof CellScreen) {
                ((CellScreen) getParent()).isNewScreen = false;
            }
            CellScreen.applyTheme(child);
            refreshCellViews();
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (child != this.previewView) {
            refreshCellViews();
        }
    }

    /**
     * A highlighted grid (a drag over a screen of widgets, or over its thumbnail) is tinted.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.hotseatHighlight) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), this.highlightPaint);
        }
    }

    /**
     * A thumbnail of the screen shows its items, not the drop preview.
     */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (this.isDrawingInThumbnailView && child == this.previewView) {
            return false;
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        this.cellWidth = Math.max(0, (width - getPaddingLeft() - getPaddingRight()) / this.cellCountX);
        this.cellHeight = Math.max(0, (height - getPaddingTop() - getPaddingBottom()) / this.cellCountY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            ItemInfo info = getItemInfo(child);
            if (info != null && child != this.previewView) {
                setupLayoutParam(info.cellX, info.cellY, info, false, lp);
            }
            child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, lp.width), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, lp.height), MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            child.layout(lp.x, lp.y, lp.x + lp.width, lp.y + lp.height);
        }
    }

    /**
     * Each touch down records the touched cell and the view on it in the CellInfo tag, which the
     * long-click handler reads.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            int[] cell = pointToCell((int) ev.getX(), (int) ev.getY());
            this.cellInfo.cellX = cell[0];
            this.cellInfo.cellY = cell[1];
            this.cellInfo.view = cell[0] >= 0 ? this.cellViews[cell[0]][cell[1]] : null;
            this.cellInfo.screenId = this.screenId;
            setTag(this.cellInfo);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            this.isLongPressing = false;
        }
        return false;
    }

    /** A focused item asks for its rectangle on screen, so the workspace pages to the screen it is on. */
    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        Rect rect = new Rect();
        child.getDrawingRect(rect);
        child.requestRectangleOnScreen(rect);
    }

    @Override
    public boolean performLongClick() {
        this.isLongPressing = true;
        return super.performLongClick();
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams();
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams();
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams();
    }

    /**
     * The touched cell (cellX, cellY) of a screen and the view on it, if any.
     */
    public static final class CellInfo {
        public View view;
        public int cellX = -1;
        public int cellY = -1;
        public int spanX = 1;
        public int spanY = 1;
        public long container = -100;
        public long screenId = -1;
    }

    /**
     * Pixel position (x, y) of a child, computed from its cell. isDragging frees its cells while it
     * is dragged away; isLocked keeps it from moving; dropped marks a child just dropped in.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public int x;
        public int y;
        public int cellX;
        public int cellY;
        public boolean isLocked;
        public boolean isDragging;
        public boolean dropped;

        public LayoutParams() {
            super(0, 0);
        }
    }

    /**
     * The size of one item in cells.
     */
    public final class CellSpan {
        final int spanX;
        final int spanY;

        public CellSpan(int spanX, int spanY) {
            this.spanX = Math.max(1, spanX);
            this.spanY = Math.max(1, spanY);
        }
    }

    /**
     * The drop preview: a faint copy of the dragged icon (isIconPreview) or the default shape.
     */
    public static final class PreviewView extends ImageView {
        public boolean isIconPreview;
        private boolean skipNextAutoLayoutAnimation;

        public PreviewView(Context context) {
            super(context);
            setAlpha(0.5f);
        }

        public void setSkipNextAutoLayoutAnimation(boolean skip) {
            this.skipNextAutoLayoutAnimation = skip;
        }
    }

    /**
     * Resets the preview between drags.
     */
    public final class PreviewController {
        public void reset() {
            previewView.setImageDrawable(null);
            previewView.isIconPreview = false;
            previewView.setTranslationX(0.0f);
            previewView.setTranslationY(0.0f);
        }
    }
}
