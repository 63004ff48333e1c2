/*
 * Model task that passes the three values kept by ModelTask, each cast to ArrayList, plus a copy
 * of the intent to the callback's bindAppsChanged.
 */
package com.miui.home.launcher;

import android.content.Intent;

import java.util.ArrayList;

final class LauncherModel$11 extends LauncherModel.ModelTask {
    final LauncherModel outer;
    final LauncherModel.ModelCallbacks callback;
    final Intent intent;

    LauncherModel$11(final LauncherModel outer, final Object first, final Object second, final Object third, final LauncherModel.ModelCallbacks modelCallbacks, final Intent intent) {
        outer.super(first, second, third);
        this.outer = outer;
        this.callback = modelCallbacks;
        this.intent = intent;
    }

    @Override
    public final void run() {
        // Cloning gives the callback its own Intent, so changes the callback makes leave the
        // stored intent unchanged.
        this.callback.bindAppsChanged((ArrayList) this.first, (ArrayList) this.second, (ArrayList) this.third, (Intent) this.intent.clone());
    }
}
