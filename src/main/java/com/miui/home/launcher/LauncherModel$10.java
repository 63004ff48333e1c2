/*
 * Model task that passes its stored list to the callback's onItemsAdded when run. The first and
 * second values go only to the ModelTask constructor.
 */
package com.miui.home.launcher;

import java.util.ArrayList;

final class LauncherModel$10 extends LauncherModel.ModelTask {
    final LauncherModel outer;
    final LauncherModel.ModelCallbacks callback;
    final ArrayList list;

    LauncherModel$10(final LauncherModel outer, final Object first, final Object second, final LauncherModel.ModelCallbacks modelCallbacks, final ArrayList list) {
        outer.super(first, second);
        this.outer = outer;
        this.callback = modelCallbacks;
        this.list = list;
    }

    @Override
    public final void run() {
        this.callback.onItemsAdded(this.list);
    }
}
