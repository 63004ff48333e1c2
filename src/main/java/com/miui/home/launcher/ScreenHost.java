package com.miui.home.launcher;

/**
 * Lays a workspace page out for the workspace's state: in edit mode a page shrinks around its top
 * centre, so the drop-target bar fits above it.
 */
final class ScreenHost {
    private ScreenHost() {
    }

    static void updateLayout(CellScreen cellScreen, Workspace workspace) {
        cellScreen.setPivotX(cellScreen.getWidth() / 2.0f);
        cellScreen.setPivotY(0.0f);
        cellScreen.getCellLayout().setClipChildren(!workspace.isInEditMode());
    }
}
