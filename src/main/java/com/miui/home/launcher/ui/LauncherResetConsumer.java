package com.miui.home.launcher.ui;

/**
 * It holds no state, so one shared INSTANCE serves everywhere. The emitted value is ignored.
 */
final class LauncherResetConsumer implements io.reactivex.b.e {
    static final io.reactivex.b.e INSTANCE = new LauncherResetConsumer();

    private LauncherResetConsumer() {
    }

    public final void a(Object o) {
        Launcher.reset();
    }
}
