/*
 * Refreshes the current screen's icons when the emitted foreground component is the Launcher
 * activity class. A null component or any other class does nothing.
 */
package com.miui.home.launcher.ui;

import android.content.ComponentName;

import io.reactivex.functions.Consumer;

final class LauncherComponentConsumer implements Consumer {
    private final LauncherBroadcastRunnable taskOwner;

    LauncherComponentConsumer(LauncherBroadcastRunnable taskOwner) {
        this.taskOwner = taskOwner;
    }

    public final void accept(Object o) {
        ComponentName foreground = (ComponentName) o;
        // Only the class name is compared, not the package.
        if (foreground != null && Launcher.class.getName().equals(foreground.getClassName())) {
            Launcher.updateCurrentScreenIcons(this.taskOwner.receiver.launcher);
        }
    }
}
