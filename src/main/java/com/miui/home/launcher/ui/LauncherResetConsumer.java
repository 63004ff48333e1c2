/*
 * Stateless singleton consumer that ignores the emitted value and calls Launcher.reset(). The
 * constructor is private, so callers use INSTANCE.
 */
package com.miui.home.launcher.ui;

import io.reactivex.functions.Consumer;

final class LauncherResetConsumer implements Consumer {
    static final Consumer INSTANCE = new LauncherResetConsumer();

    private LauncherResetConsumer() {
    }

    public final void accept(Object o) {
        Launcher.reset();
    }
}
