package com.miui.home.launcher.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class Launcher$15 extends BroadcastReceiver {
    final Launcher launcher;

    Launcher$15(Launcher launcher) {
        this.launcher = launcher;
    }

    public final void onReceive(Context context, Intent intent) {
        this.launcher.runOnUiThread(new Launcher$15$1(this, intent));
    }
}
