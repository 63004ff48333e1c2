/*
 * An Rx consumer that ignores the emitted item and runs the launcher's idle tasks each time an
 * item arrives.
 */
package com.miui.home.launcher.ui;

import io.reactivex.functions.Consumer;

public final class LauncherIdleConsumer implements Consumer {
    private final Launcher launcher;

    @Override
    public final void accept(Object obj) {
        this.launcher.runIdleTasks();
    }

    public LauncherIdleConsumer(Launcher launcher) {
        this.launcher = launcher;
    }
}
