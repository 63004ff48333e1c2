/*
 * Runnable that refreshes a folder's recommendations for the launcher, then replaces the folder's
 * recommend holder contents with the recommend screen's default contents.
 */
package com.miui.home.launcher;

import com.miui.home.launcher.ui.Launcher;

import java.util.ArrayList;

public final class RecommendContentsUpdater implements Runnable {
    private final FolderInfo cache;
    private final Launcher launcher;

    @Override
    public final void run() {
        FolderInfo folderInfo = this.cache;
        Launcher launcher2 = this.launcher;
        // Folders whose id is -1 are skipped entirely.
        if (folderInfo.id != -1L) {
            folderInfo.updateRecommendContents(launcher2);
            FolderInfo.RecommendHolder holder = folderInfo.getRecommendData(launcher2);
            ArrayList<ShortcutInfo> recommendDefaultContents = launcher2.folderCling.getRecommendScreen().getRecommendDefaultContents();
            // Clearing before adding leaves the holder with exactly the screen's default list,
            // with no leftovers from earlier runs.
            holder.contents.clear();
            holder.contents.addAll(recommendDefaultContents);
        }
    }

    public RecommendContentsUpdater(FolderInfo folderInfo, Launcher launcher2) {
        this.cache = folderInfo;
        this.launcher = launcher2;
    }
}
