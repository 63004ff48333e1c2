package com.miui.home.launcher.ui;

import io.reactivex.functions.Consumer;

/**
 * Holds no state and ignores the emitted value. It only calls Launcher.reset.
 */
final class AsyncTaskDoneConsumer implements Consumer {
    static final Consumer INSTANCE = new AsyncTaskDoneConsumer();

    private AsyncTaskDoneConsumer() {
    }

    @Override
    public final void accept(Object obj) {
        Launcher.reset();
    }
}
