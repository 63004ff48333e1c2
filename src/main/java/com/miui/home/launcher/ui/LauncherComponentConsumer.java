package com.miui.home.launcher.ui;

import android.content.ComponentName;

final class LauncherComponentConsumer implements io.reactivex.b.e {
    private final Launcher$15$1 taskOwner;

    LauncherComponentConsumer(Launcher$15$1 taskOwner) {
        this.taskOwner = taskOwner;
    }

    /**
     * A null component is ignored. This acts only when the foreground class name equals
     * Launcher's.
     */
    public final void a(Object o) {
        ComponentName foreground = (ComponentName) o;
        if (foreground != null && Launcher.class.getName().equals(foreground.getClassName())) {
            Launcher.access$2600(this.taskOwner.parent.launcher);
        }
    }
}
