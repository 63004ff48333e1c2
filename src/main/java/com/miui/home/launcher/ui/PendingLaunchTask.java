package com.miui.home.launcher.ui;

import android.content.Intent;

import com.miui.home.launcher.util.BooleanTask;

final class PendingLaunchTask extends BooleanTask<Intent> {
    final Launcher.PendingLaunch pendingLaunch;

    PendingLaunchTask(Launcher.PendingLaunch pendingLaunch) {
        this.pendingLaunch = pendingLaunch;
    }

    /**
     * The base task runs before getValue() is read. The activity result returns under request
     * code 1003.
     */
    public final void run() {
        super.run();
        this.pendingLaunch.launcher.startActivityForResult(getValue(), 1003);
    }
}
