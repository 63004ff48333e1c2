/*
 * Runs the launcher's idle tasks when the message queue goes idle.
 */
package com.miui.home.launcher.ui;

import android.os.MessageQueue;

final class LauncherIdleHandler implements MessageQueue.IdleHandler {
    private final Launcher launcher;

    @Override
    public final boolean queueIdle() {
        launcher.runIdleTasks();
        // Returning false removes this handler after one run.
        return false;
    }

    LauncherIdleHandler(Launcher launcher) {
        this.launcher = launcher;
    }
}
