/*
 * A runnable that tells a folder's info that its contents changed, so that notice can be run later
 * or on another thread.
 */
package com.miui.home.launcher.ui;

import com.miui.home.launcher.FolderInfo;

final class FolderChangedRunnable implements Runnable {
    final Launcher launcher;
    private final FolderInfo folderInfo;

    FolderChangedRunnable(Launcher launcher, FolderInfo folderInfo) {
        this.launcher = launcher;
        this.folderInfo = folderInfo;
    }

    public final void run() {
        this.folderInfo.notifyDataSetChanged();
    }
}
