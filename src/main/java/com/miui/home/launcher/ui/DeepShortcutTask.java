/*
 * Turns an intent for a deep shortcut into a launcher shortcut item and places it. When the model
 * returns null nothing happens. Otherwise the item takes its package and short label from the
 * wrapped platform shortcut, and is then moved on the UI thread.
 */
package com.miui.home.launcher.ui;

import android.content.Intent;
import android.util.Log;

import com.miui.home.launcher.ShortcutInfo;
import com.miui.home.launcher.shortcuts.DeepShortcutInfo;

final class DeepShortcutTask implements Runnable {
    final Launcher launcher;
    private final Intent intent;
    private final DeepShortcutInfo deepShortcutInfo;

    DeepShortcutTask(Launcher launcher, Intent intent, DeepShortcutInfo deepShortcutInfo) {
        this.launcher = launcher;
        this.intent = intent;
        this.deepShortcutInfo = deepShortcutInfo;
    }

    public final void run() {
        ShortcutInfo info = this.launcher.model.createShortcutInfo(this.intent, 14);
        if (info != null) {
            Log.i("Launcher", "add missing deep shortcut " + info.getPackageName() + " " + info.getClassName());
            info.shortcutPackage = this.deepShortcutInfo.shortcutInfo.getPackage();
            info.title = this.deepShortcutInfo.shortcutInfo.getShortLabel();
            // Placing it changes views, which only the main thread may do.
            this.launcher.runOnUiThread(() -> this.launcher.moveItem(info, -1, -100, 0, 0, null));
        }
    }
}
