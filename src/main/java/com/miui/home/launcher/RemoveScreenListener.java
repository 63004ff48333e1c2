/*
 * Reacts to the deletion of one screen id: that id leaves the workspace's id list, its page goes
 * if the index map still holds it, a new default is chosen when it was the default, and the
 * thumbnails and saved order refresh. Additions are ignored.
 */
package com.miui.home.launcher;

final class RemoveScreenListener implements ScreenLoader.Listener {
    final Workspace workspace;
    final long screenId;

    RemoveScreenListener(Workspace workspace, long screenId) {
        this.workspace = workspace;
        this.screenId = screenId;
    }

    @Override
    public final void onScreenAdded(long addedId) {
    }

    @Override
    public final void onScreenRemoved(long deletedId) {
        if (screenId == deletedId) {
            workspace.screenIds.remove(Long.valueOf(screenId));
            // The map still holds the old index because only screenIds changed so far;
            // saveScreenOrder at the end rebuilds it from the list.
            Integer index = workspace.screenIdToIndex.get(screenId);
            if (index != null) {
                workspace.removeScreen(index.intValue());
            }
            if (workspace.defaultScreenId == screenId) {
                workspace.setDefaultScreenId();
            }
            workspace.launcher.workspaceThumbnail.refreshThumbnails(true);
            workspace.saveScreenOrder();
        }
    }
}
