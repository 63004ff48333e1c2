/*
 * Settles a shortcut whose progress display has ended, in one of two ways. If the shortcut is not
 * a progress icon, or the boolean value carried by this BooleanTask is true, the icon is kept: its
 * progress data is reset, its view is redrawn and its row is saved. Otherwise the shortcut is
 * deleted from the database and removed from the launcher.
 */
package com.miui.home.launcher.ui;

import android.util.Log;

import com.miui.home.launcher.BackgroundTaskManager;
import com.miui.home.launcher.FolderInfo;
import com.miui.home.launcher.LauncherModel;
import com.miui.home.launcher.ShortcutInfo;
import com.miui.home.launcher.util.BooleanTask;

import java.util.ArrayList;
import java.util.Collections;

public final class ProgressFinishedTask extends BooleanTask<Boolean> {
    final Launcher launcher;
    private final ShortcutInfo shortcutInfo;

    public ProgressFinishedTask(Launcher launcher, ShortcutInfo shortcutInfo) {
        this.launcher = launcher;
        this.shortcutInfo = shortcutInfo;
    }

    public final void run() {
        if (!BackgroundTaskManager.isProgressIcon(this.shortcutInfo) || getValue().booleanValue()) {
            FolderInfo folderInfo;
            // A shortcut in state 11 is left untouched and is neither reset nor saved.
            if (this.shortcutInfo.state != 11) {
                this.shortcutInfo.clearProgress();
                this.shortcutInfo.getInstallInfo().pkgName = "-1";
                this.shortcutInfo.progress = -5;
                this.shortcutInfo.state = 0;
                // A shortcut inside a folder is redrawn through the folder's data-set notice.
                // Otherwise it is redrawn through its own icon view, if it has one.
                folderInfo = Launcher.getFolderInfoOf(this.shortcutInfo);
                if (folderInfo != null) {
                    folderInfo.notifyDataSetChanged();
                } else if (this.shortcutInfo.iconView != null) {
                    this.shortcutInfo.iconView.updateInfo(this.launcher, this.shortcutInfo);
                }
                LauncherModel.updateItemInDatabase(this.launcher, this.shortcutInfo);
                return;
            }
            return;
        }
        LauncherModel.deleteItemFromDatabase(this.launcher, this.shortcutInfo);
        // installInfo is cleared only after the database delete. removeShortcuts receives the
        // shortcut in a fresh mutable list.
        this.shortcutInfo.installInfo = null;
        Log.i("Launcher", "remove icon on progress finished for app " + this.shortcutInfo.getPackageName());
        this.launcher.removeShortcuts(new ArrayList<>(Collections.singletonList(this.shortcutInfo)));
    }
}
