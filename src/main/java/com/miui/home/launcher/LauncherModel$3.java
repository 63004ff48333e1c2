package com.miui.home.launcher;

import java.util.ArrayList;

final class LauncherModel$3 implements Runnable {

    final LauncherModel.ModelCallbacks callback;
    final ArrayList list;
    final LauncherModel model;

    LauncherModel$3(final LauncherModel model, final LauncherModel.ModelCallbacks callback, final ArrayList list) {
        this.model = model;
        this.callback = callback;
        this.list = list;
    }

    @Override
    public final void run() {
        // Binds the updated items only when access$2700 returns true for this callback; otherwise
        // the list is dropped.
        if (LauncherModel.access$2700(this.model, this.callback)) {
            this.callback.bindItemsUpdated(this.list);
        }
    }
}
