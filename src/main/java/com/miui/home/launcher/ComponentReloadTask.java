package com.miui.home.launcher;

import android.os.UserHandle;

import java.util.List;

final class ComponentReloadTask implements Runnable {
    private final LauncherModel.ModelUserTask parent;
    private final String packageName;
    private final UserHandle user;
    private final List components;

    ComponentReloadTask(final LauncherModel.ModelUserTask parent, final String packageName, final UserHandle user, final List components) {
        this.parent = parent;
        this.packageName = packageName;
        this.user = user;
        this.components = components;
    }

    @Override
    public final void run() {
        final LauncherModel.ModelUserTask parent = this.parent;
        final String packageName = this.packageName;
        final UserHandle user = this.user;
        final List components = this.components;
        // Calls access$2500 for this package, user and components, then access$2400. callbacksRef
        // is read when the task runs, not when it is created.
        LauncherModel.access$2500(parent.outer, packageName, user, components);
        LauncherModel.access$2400(parent.outer, (LauncherModel.ModelCallbacks) parent.outer.callbacksRef.get(), parent.outer.appsList);
    }
}
