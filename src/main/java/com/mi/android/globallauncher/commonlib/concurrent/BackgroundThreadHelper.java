/*
 * Runs tasks on a single background-priority HandlerThread, which is started and wrapped in a
 * Handler when the enum constant is first loaded; post and postDelayed always queue onto it.
 */
package com.mi.android.globallauncher.commonlib.concurrent;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

public enum BackgroundThreadHelper {
    INSTANCE;

    private Handler mWorker;

    private HandlerThread mBackgroundThread = new HandlerThread("background_thread_data",
            Process.THREAD_PRIORITY_BACKGROUND);

    BackgroundThreadHelper() {
        mBackgroundThread.start();
        mWorker = new Handler(mBackgroundThread.getLooper());
    }

    public static void runOnWorkerThread(Runnable runnable) {
        runOnWorkerThread(runnable, 0);
    }

    public static void runOnWorkerThread(Runnable runnable, long delayMillis) {
        // A call made from the worker thread itself with no delay runs the task inline at once,
        // not behind queued tasks; any nonzero delay still queues.
        if (INSTANCE.mBackgroundThread.getThreadId() == Process.myTid() && delayMillis == 0) {
            runnable.run();
        } else {
            INSTANCE.mWorker.postDelayed(runnable, delayMillis);
        }
    }

    public static void post(Runnable runnable) {
        INSTANCE.mWorker.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        INSTANCE.mWorker.postDelayed(runnable, delayMillis);
    }
}
