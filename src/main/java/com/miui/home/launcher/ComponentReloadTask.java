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
        // Replaces the package's apps for this user, then sends the app list again. callbacksRef
        // is read when the task runs, not when it is created.
        parent.outer.replaceAppsOfPackage(packageName, user, components);
        parent.outer.bindAllApps(parent.outer.callbacksRef == null ? null : parent.outer.callbacksRef.get(), parent.outer.appsList);
    }
}
