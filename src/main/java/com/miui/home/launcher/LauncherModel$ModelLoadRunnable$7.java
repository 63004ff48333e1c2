/*
 * Runs a wrapped runnable first. Then, when a package name is present, it records two string
 * lists, the permission names and their grant results against that package in the background task
 * manager's package tracker.
 */
package com.miui.home.launcher;

import android.text.TextUtils;

import java.util.List;

final class LauncherModel$ModelLoadRunnable$7 implements Runnable {

    final LauncherModel.ModelLoadRunnable outer;
    /**
     * Always runs first, even when nothing is recorded afterward.
     */
    final Runnable runnable;
    final String packageName;
    final List firstList;
    final String[] permissions;
    final int[] grantResults;
    final List secondList;

    LauncherModel$ModelLoadRunnable$7(final LauncherModel.ModelLoadRunnable outer, final Runnable runnable, final String packageName, final List firstList, final String[] permissions, final int[] grantResults, final List secondList) {
        this.outer = outer;
        this.runnable = runnable;
        this.packageName = packageName;
        this.firstList = firstList;
        this.permissions = permissions;
        this.grantResults = grantResults;
        this.secondList = secondList;
    }

    @Override
    public final void run() {
        this.runnable.run();
        // A null or empty package name skips recording; the wrapped runnable has already run.
        if (!TextUtils.isEmpty(packageName)) {
            final BackgroundTaskManager manager = BackgroundTaskManager.getInstance(MainApplication.getInstance().getApplicationContext());
            // The lists become String arrays at run time, so edits made to them before run are
            // included.
            final String[] firstItems = (String[]) this.firstList.toArray(new String[0]);
            final String[] permissions = this.permissions;
            final int[] grantResults = this.grantResults;
            final String[] secondItems = (String[]) this.secondList.toArray(new String[0]);
            final String packageName = this.packageName;
            // Without a package tracker, nothing is recorded.
            if (manager.packageTracker != null) {
                manager.packageTracker.record(firstItems, permissions, grantResults, secondItems, packageName);
            }
        }
    }
}
