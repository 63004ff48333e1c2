package com.miui.home.launcher.ui;

import io.reactivex.functions.Function;

/**
 * Ignores its input and passes the result of syncDeepShortcuts down the stream.
 */
public final class BackgroundWorkFunction implements Function {
    private final Launcher launcher;

    public BackgroundWorkFunction(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public final Object apply(Object obj) {
        return this.launcher.syncDeepShortcuts();
    }
}
