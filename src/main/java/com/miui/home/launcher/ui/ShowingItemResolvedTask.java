/*
 * Runnable that makes the given icon the launcher's current shortcutIcon. If one was already set,
 * backHomeFinishRunnable runs first, with miuiAnimating held true only for that call.
 */
package com.miui.home.launcher.ui;

import com.miui.home.launcher.ShortcutIcon;

final class ShowingItemResolvedTask implements Runnable {
    final Launcher launcher;
    private final ShortcutIcon shortcutIcon;

    ShowingItemResolvedTask(Launcher launcher, ShortcutIcon shortcutIcon) {
        this.launcher = launcher;
        this.shortcutIcon = shortcutIcon;
    }

    public final void run() {
        if (this.launcher.shortcutIcon != null) {
            this.launcher.miuiAnimating = true;
            this.launcher.backHomeFinishRunnable.run();
            this.launcher.miuiAnimating = false;
        }
        this.launcher.shortcutIcon = this.shortcutIcon;
    }
}
