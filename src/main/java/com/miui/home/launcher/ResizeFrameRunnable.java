/*
 * Opens a resize frame for one widget host view. The frame is built for the view, its cell layout
 * and the drag layer, added to the drag layer with full-screen params, listed in the layer's
 * resizeFrames and set to not editing. Workspace posts it once a dropped widget sits in a cell
 * layout.
 */
package com.miui.home.launcher;

final class ResizeFrameRunnable implements Runnable {
    final Workspace workspace;
    final ItemInfo item;
    final LauncherAppWidgetHostView view;
    final CellLayout layout;

    ResizeFrameRunnable(Workspace workspace, ItemInfo item, LauncherAppWidgetHostView view, CellLayout layout) {
        this.workspace = workspace;
        this.item = item;
        this.view = view;
        this.layout = layout;
    }

    @Override
    public final void run() {
        DragLayer dragLayer = workspace.launcher.dragLayer;
        LauncherAppWidgetHostView hostView = view;
        CellLayout cellLayout = layout;

        AppWidgetResizeFrame frame = new AppWidgetResizeFrame(dragLayer.getContext(), hostView, cellLayout, dragLayer);

        DragLayer.LayoutParams params = new DragLayer.LayoutParams();
        params.fullScreen = true;

        dragLayer.addView(frame, params);
        dragLayer.resizeFrames.add(frame);

        frame.setEditing(false);
    }
}
