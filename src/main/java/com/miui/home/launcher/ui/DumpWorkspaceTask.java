/*
 * Asks the launcher settings provider, through DeviceUtils.callProvider on the favorites URI, to
 * run dumpDefaultWorkspace. The argument is the default screen's id as a decimal string.
 */
package com.miui.home.launcher.ui;

import com.miui.home.launcher.util.DeviceUtils;

final class DumpWorkspaceTask implements Runnable {
    private final LauncherBroadcastRunnable taskOwner;

    DumpWorkspaceTask(LauncherBroadcastRunnable taskOwner) {
        this.taskOwner = taskOwner;
    }

    public final void run() {
        // The default screen index is first mapped to its screen id. The launcher is reached
        // through the owning broadcast runnable's receiver.
        DeviceUtils.callProvider(this.taskOwner.receiver.launcher.getApplicationContext(), "content://com.mi.android.go.globallauncher.launcher.settings/favorites", "dumpDefaultWorkspace", String.valueOf(this.taskOwner.receiver.launcher.workspace.getScreenIdAt(this.taskOwner.receiver.launcher.workspace.getDefaultScreenIndex())));
    }
}
