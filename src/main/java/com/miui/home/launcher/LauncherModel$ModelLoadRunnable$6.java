/*
 * Runnable that clears the load runnable's loading flag, marking the load as no longer in
 * progress.
 */
package com.miui.home.launcher;

final class LauncherModel$ModelLoadRunnable$6 implements Runnable {

    final LauncherModel.ModelLoadRunnable outer;

    LauncherModel$ModelLoadRunnable$6(final LauncherModel.ModelLoadRunnable outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        this.outer.loading = false;
    }
}
