package com.miui.home.launcher.ui;

import com.miui.home.launcher.ShortcutInfo;

public final class Launcher$40 implements Runnable {
    final Launcher launcher;
    private final ShortcutInfo shortcutInfo;

    public Launcher$40(Launcher launcher, ShortcutInfo shortcutInfo) {
        this.launcher = launcher;
        this.shortcutInfo = shortcutInfo;
    }

    public final void run() {
        Launcher.access$7700(this.launcher, this.shortcutInfo);
    }
}
