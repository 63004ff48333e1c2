/*
 * Mutable drag state: whether a drag is in progress, where it started, and a listener. A new
 * instance starts idle, with no point or listener.
 */
package com.miui.home.launcher.e;

import android.graphics.Point;

public final class DragState {
    public boolean dragging;
    public DragListener listener;
    public Point startPoint;

    /**
     * Callback pair: one call reports the drag flag, the other decides from a moved distance
     * whether a drag should begin.
     */
    public interface DragListener {
        void setDragStarted(boolean dragging);

        boolean shouldStartDrag(double distance);
    }

    public DragState() {
        this.dragging = false;
        this.startPoint = null;
        this.listener = null;
    }
}
