/*
 * Runnable that carries one callback and the ModelLoadRunnable that created it; running it
 * finishes a bind by calling onBindComplete on that callback.
 */
package com.miui.home.launcher;

final class LauncherModel$ModelLoadRunnable$10 implements Runnable {
    final LauncherModel.ModelLoadRunnable outer;
    /**
     * The callback captured when the bind was queued, compared against the current one at run
     * time.
     */
    final LauncherModel.ModelCallbacks callback;

    LauncherModel$ModelLoadRunnable$10(final LauncherModel.ModelLoadRunnable outer, final LauncherModel.ModelCallbacks callback) {
        this.outer = outer;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // onBindComplete runs only while isCurrentCallbacks still accepts this callback; otherwise
        // nothing happens.
        if (outer.isCurrentCallbacks(this.callback)) {
            this.callback.onBindComplete();
        }
    }
}
