/*
 * Runnable that defers opening a shortcut. When it runs, it hands the stored launcher and shortcut
 * to Launcher.openShortcutInfo, so the open can be posted and done later.
 */
package com.miui.home.launcher.ui;

import com.miui.home.launcher.ShortcutInfo;

public final class OpenShortcutRunnable implements Runnable {
    final Launcher launcher;
    private final ShortcutInfo shortcutInfo;

    public OpenShortcutRunnable(Launcher launcher, ShortcutInfo shortcutInfo) {
        this.launcher = launcher;
        this.shortcutInfo = shortcutInfo;
    }

    public final void run() {
        Launcher.openShortcutInfo(this.launcher, this.shortcutInfo);
    }
}
