package com.miui.home.launcher;

/**
 * Lays a workspace page out for the workspace's state: in edit mode its grid (scaled by
 * CellScreen.setEditMode) does not clip its icons.
 */
final class ScreenHost {
    private ScreenHost() {
    }

    static void updateLayout(CellScreen cellScreen, Workspace workspace) {
        cellScreen.getCellLayout().setClipChildren(!workspace.isInEditMode());
    }
}
