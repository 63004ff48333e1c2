/*
 * Receives the launcher's broadcasts and passes each intent to LauncherBroadcastRunnable through
 * the launcher's runOnUiThread, where all the handling happens.
 */
package com.miui.home.launcher.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class LauncherBroadcastReceiver extends BroadcastReceiver {
    final Launcher launcher;

    LauncherBroadcastReceiver(Launcher launcher) {
        this.launcher = launcher;
    }

    public final void onReceive(Context context, Intent intent) {
        this.launcher.runOnUiThread(new LauncherBroadcastRunnable(this, intent));
    }
}
