/*
 * Runnable that delivers a shortcut MultiHashMap to the callback it was created with.
 */
package com.miui.home.launcher;

import com.miui.home.launcher.util.MultiHashMap;

final class LauncherModel$ModelLoadRunnable$2 implements Runnable {

    final LauncherModel.ModelLoadRunnable outer;
    final LauncherModel.ModelCallbacks callback;
    final MultiHashMap map;

    LauncherModel$ModelLoadRunnable$2(final LauncherModel.ModelLoadRunnable outer, final LauncherModel.ModelCallbacks callback, final MultiHashMap map) {
        this.outer = outer;
        this.callback = callback;
        this.map = map;
    }

    @Override
    public final void run() {
        // The map is passed only if isCurrentCallbacks still accepts this callback at run time;
        // for a replaced callback the map is dropped.
        if (this.outer.isCurrentCallbacks(this.callback)) {
            this.callback.setShortcutMap(this.map);
        }
    }
}
