/*
 * A task that, when run, passes its boolean value and stored context to
 * LauncherUtils.disableStatusBarClock.
 */
package com.miui.home.launcher.misc;

import android.content.Context;

import com.miui.home.launcher.util.BooleanTask;
import com.miui.launcher.utils.LauncherUtils;

public final class StatusBarTask extends BooleanTask<Boolean> {
    final Context context;

    public StatusBarTask(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        // The value is unboxed, so a null value throws NullPointerException here.
        LauncherUtils.disableStatusBarClock(this.context, getValue().booleanValue());
    }
}
