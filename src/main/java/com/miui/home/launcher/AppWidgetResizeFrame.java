package com.miui.home.launcher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A frame over the whole drag layer that outlines a widget while it is open. Dragging
 * an edge grows or shrinks the widget by whole cells, into free cells only; lifting the finger
 * stores the new span. A touch away from the edges closes it and passes through to the views below.
 */
public class AppWidgetResizeFrame extends FrameLayout {
    private final LauncherAppWidgetHostView hostView;
    private final CellLayout cellLayout;
    private final DragLayer dragLayer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect widgetRect = new Rect();
    private final int touchMargin;
    private boolean editing;
    /** Which edges the finger holds: left, top, right, bottom. */
    private final boolean[] edges = new boolean[4];
    private float downX;
    private float downY;
    private int deltaX;
    private int deltaY;

    public AppWidgetResizeFrame(Context context, LauncherAppWidgetHostView hostView, CellLayout cellLayout, DragLayer dragLayer) {
        super(context);
        this.hostView = hostView;
        this.cellLayout = cellLayout;
        this.dragLayer = dragLayer;
        this.touchMargin = (int) (24.0f * getResources().getDisplayMetrics().density);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(2.0f * getResources().getDisplayMetrics().density);
        this.paint.setColor(0xffffffff);
        setWillNotDraw(false);
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
        invalidate();
    }

    /** While an edge is held the outline follows the finger. */
    @Override
    protected void onDraw(Canvas canvas) {
        this.dragLayer.getDescendantRect(this.hostView, this.widgetRect);
        canvas.drawRect(this.widgetRect.left + (this.editing && this.edges[0] ? this.deltaX : 0),
                this.widgetRect.top + (this.editing && this.edges[1] ? this.deltaY : 0),
                this.widgetRect.right + (this.editing && this.edges[2] ? this.deltaX : 0),
                this.widgetRect.bottom + (this.editing && this.edges[3] ? this.deltaY : 0), this.paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.dragLayer.getDescendantRect(this.hostView, this.widgetRect);
                float x = event.getX();
                float y = event.getY();
                boolean inX = x > this.widgetRect.left - this.touchMargin && x < this.widgetRect.right + this.touchMargin;
                boolean inY = y > this.widgetRect.top - this.touchMargin && y < this.widgetRect.bottom + this.touchMargin;
                this.edges[0] = inY && Math.abs(x - this.widgetRect.left) < this.touchMargin;
                this.edges[1] = inX && Math.abs(y - this.widgetRect.top) < this.touchMargin;
                this.edges[2] = inY && Math.abs(x - this.widgetRect.right) < this.touchMargin;
                this.edges[3] = inX && Math.abs(y - this.widgetRect.bottom) < this.touchMargin;
                this.editing = this.edges[0] || this.edges[1] || this.edges[2] || this.edges[3];
                this.downX = x;
                this.downY = y;
                this.deltaX = 0;
                this.deltaY = 0;
                invalidate();
                if (!this.editing) {
                    // A touch away from the edges closes the frame and goes on to the views below.
                    this.dragLayer.removeView(this);
                    this.dragLayer.resizeFrames.remove(this);
                }
                return this.editing;
            case MotionEvent.ACTION_MOVE:
                this.deltaX = (int) (event.getX() - this.downX);
                this.deltaY = (int) (event.getY() - this.downY);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                commitResize();
                setEditing(false);
                return true;
            case MotionEvent.ACTION_CANCEL:
                setEditing(false);
                return true;
            default:
                return false;
        }
    }

    /** Turns the finger's movement into whole cells and applies the span if the cells are free. */
    void commitResize() {
        ItemInfo info = (ItemInfo) this.hostView.getTag();
        // The cells as the layout lays them out, inside its padding.
        int cellsX = Math.round((float) this.deltaX / this.cellLayout.cellWidth);
        int cellsY = Math.round((float) this.deltaY / this.cellLayout.cellHeight);
        int cellX = info.cellX;
        int cellY = info.cellY;
        int spanX = info.spanX;
        int spanY = info.spanY;
        if (this.edges[0]) {
            cellX += cellsX;
            spanX -= cellsX;
        } else if (this.edges[2]) {
            spanX += cellsX;
        }
        if (this.edges[1]) {
            cellY += cellsY;
            spanY -= cellsY;
        } else if (this.edges[3]) {
            spanY += cellsY;
        }
        // No smaller than the provider's minimum resize size.
        Point min = LauncherConfig.getSpan(this.hostView.getAppWidgetInfo().minResizeWidth, this.hostView.getAppWidgetInfo().minResizeHeight);
        if (spanX < min.x || spanY < min.y || cellX < 0 || cellY < 0 || cellX + spanX > this.cellLayout.cellCountX
                || cellY + spanY > this.cellLayout.cellCountY) {
            return;
        }
        for (int x = cellX; x < cellX + spanX; x++) {
            for (int y = cellY; y < cellY + spanY; y++) {
                if (this.cellLayout.cellViews[x][y] != null && this.cellLayout.cellViews[x][y] != this.hostView) {
                    return;
                }
            }
        }
        info.cellX = cellX;
        info.cellY = cellY;
        info.spanX = spanX;
        info.spanY = spanY;
        this.cellLayout.updateChildLayout(this.hostView, true);
        this.cellLayout.refreshOccupiedCells();
        // The provider is told the new size, as when the widget was placed.
        Rect rect = this.cellLayout.spanToRect(spanX, spanY, null);
        this.hostView.updateAppWidgetSize(null, rect.left, rect.top, rect.right, rect.bottom);
        LauncherModel.updateItemInDatabase(getContext(), info);
    }
}
