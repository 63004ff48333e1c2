/*
 * Posts one FolderChangedRunnable per folder in Launcher.sFolders to the workspace. Each folder
 * update then runs later from the workspace's queue, not inside this call.
 */
package com.miui.home.launcher.ui;

import com.miui.home.launcher.FolderInfo;

final class ScreenRefreshRunnable implements Runnable {
    private final Launcher launcher;

    ScreenRefreshRunnable(Launcher launcher) {
        this.launcher = launcher;
    }

    public final void run() {
        for (FolderInfo folderItem : Launcher.sFolders.values()) {
            this.launcher.workspace.post(new FolderChangedRunnable(this.launcher, folderItem));
        }
    }
}
