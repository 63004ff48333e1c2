/*
 * Holds one process-wide ThreadPoolManager whose database executor is single-threaded, so
 * submitted tasks run one at a time, in submission order, on a background daemon thread.
 */
package com.miui.home.launcher.concurrent;

import android.os.Process;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The launcher's shared executors. Database work runs on one background thread, so reads and
 * writes of the category database never overlap.
 */
public final class ThreadPoolManager {
    public static final ThreadPoolManager sInstance = new ThreadPoolManager();

    private final ExecutorService dbExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory("launcher-db"));

    private ThreadPoolManager() {
    }

    public ExecutorService getDbExecutor() {
        return this.dbExecutor;
    }

    /** Background-priority daemon threads named after their pool. */
    static final class NamedThreadFactory implements ThreadFactory {
        private final String name;
        private final AtomicInteger count = new AtomicInteger();

        NamedThreadFactory(String name) {
            this.name = name;
        }

        @Override
        public Thread newThread(final Runnable runnable) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Set inside the wrapped runnable because Process.setThreadPriority(int)
                    // changes the calling thread, which here is the new thread itself.
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    runnable.run();
                }
            }, this.name + "-" + this.count.incrementAndGet());
            // Daemon threads do not keep the JVM from exiting.
            thread.setDaemon(true);
            return thread;
        }
    }
}
