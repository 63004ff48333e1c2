/*
 * Walks the package names held by the background task manager's package tracker. Each package not
 * yet in the model's handledPackages set is probed with a shortcut built from a placeholder
 * component, and it is marked handled only if checkShortcut passes.
 */
package com.miui.home.launcher;

import android.content.ComponentName;
import android.content.Intent;

final class InstalledComponentScanTask implements Runnable {
    private final LauncherModel.ModelLoadRunnable parent;

    InstalledComponentScanTask(final LauncherModel.ModelLoadRunnable parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        final LauncherModel.ModelLoadRunnable parent = this.parent;
        final BackgroundTaskManager manager = BackgroundTaskManager.getInstance(parent.context);
        for (final String packageName : manager.packageTracker == null ? null : manager.packageTracker.packageStore.getPackageNames()) {
            if (!parent.outer.handledPackages.contains(packageName)) {
                // Probe the package with a placeholder class name.
                final ShortcutInfo shortcutInfo = new ShortcutInfo();
                shortcutInfo.intent = new Intent();
                shortcutInfo.intent.setComponent(new ComponentName(packageName, "invalidClassName"));
                // checkShortcut is called with true; a package that fails is not added, so it is
                // probed again on the next run.
                if (BackgroundTaskManager.getInstance(parent.context).checkShortcut(shortcutInfo, true)) {
                    parent.outer.handledPackages.add(packageName);
                }
            }
        }
    }
}
