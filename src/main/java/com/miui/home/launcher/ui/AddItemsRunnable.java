package com.miui.home.launcher.ui;

import com.miui.home.launcher.BackgroundTaskManager;
import com.miui.home.launcher.ShortcutInfo;

import java.util.ArrayList;
import java.util.Iterator;

final class AddItemsRunnable implements Runnable {
    private final Launcher launcher;
    private final ArrayList items;

    AddItemsRunnable(Launcher launcher, ArrayList items) {
        this.launcher = launcher;
        this.items = items;
    }

    /**
     * Every element must be a ShortcutInfo, or the cast fails. In list order, each added app that
     * still shows install progress has its progress finished.
     */
    public final void run() {
        Iterator<ShortcutInfo> it = this.items.iterator();
        while (it.hasNext()) {
            ShortcutInfo info = it.next();
            if (BackgroundTaskManager.isProgressIcon(info)) {
                ProgressFinishedTask task = new ProgressFinishedTask(this.launcher, info);
                task.setValue(Boolean.TRUE);
                task.run();
            }
        }
    }
}
