/*
 * Returns the top activity of the most recent running task while the keyguard is locked. It
 * returns null when the keyguard is unlocked or DeviceUtils.shouldIgnoreKeyguard is true.
 */
package com.miui.home.launcher.ui;

import android.app.ActivityManager;
import android.app.KeyguardManager;

import com.miui.home.launcher.util.DeviceUtils;

import java.util.concurrent.Callable;

final class TopActivityCallable implements Callable {
    private final LauncherBroadcastRunnable taskOwner;

    TopActivityCallable(LauncherBroadcastRunnable taskOwner) {
        this.taskOwner = taskOwner;
    }

    public final Object call() {
        if (!((KeyguardManager) this.taskOwner.receiver.launcher.getSystemService("keyguard")).isKeyguardLocked() || DeviceUtils.shouldIgnoreKeyguard(this.taskOwner.receiver.launcher)) {
            return null;
        }
        // getRunningTasks(1) asks for at most one task, and only its first entry is read.
        return ((ActivityManager.RunningTaskInfo) ((ActivityManager) this.taskOwner.receiver.launcher.getSystemService("activity")).getRunningTasks(1).get(0)).topActivity;
    }
}
