/*
 * Adapts an Android Handler to the ExecutorService interface, so work can be handed to the thread
 * of a given Looper. The inherited submit and invokeAll methods of AbstractExecutorService all end
 * in execute, which either runs the task at once or posts it. The executor never reports being
 * shut down or terminated, and its shutdown and waiting methods throw
 * UnsupportedOperationException.
 */
package com.miui.home.launcher.concurrent;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.TimeUnit;

public final class MainThreadExecutor extends AbstractExecutorService {
    private final Handler handler;

    public MainThreadExecutor(Looper looper) {
        // Posted tasks wait in this looper's message queue and run one at a time on its thread, in
        // the order they were posted.
        this.handler = new Handler(looper);
    }

    @Override
    public final void execute(Runnable command) {
        // Run inline when already on the handler's looper thread, otherwise post to it
        if (this.handler.getLooper() == Looper.myLooper()) {
            command.run();
        } else {
            this.handler.post(command);
        }
    }

    @Deprecated
    @Override
    public final void shutdown() {
        throw new UnsupportedOperationException();
    }

    @Deprecated
    @Override
    public final List<Runnable> shutdownNow() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean isShutdown() {
        // Only false is returned here, since shutdown and shutdownNow both throw before any state
        // could change.
        return false;
    }

    @Override
    public final boolean isTerminated() {
        return false;
    }

    @Deprecated
    @Override
    public final boolean awaitTermination(long timeout, TimeUnit unit) {
        throw new UnsupportedOperationException();
    }
}
