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
        // Binds the updated packages only while this callback is the current one; otherwise
        // the list is dropped.
        if (this.model.isCurrentCallbacks(this.callback)) {
            this.callback.bindPackagesUpdated(this.list);
        }
    }
}
