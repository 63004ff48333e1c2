package com.miui.home.launcher;

import com.miui.home.launcher.util.MultiHashMap;

final class LauncherModel$2 implements Runnable {

    final LauncherModel.ModelCallbacks callback;
    final MultiHashMap map;
    final LauncherModel model;

    LauncherModel$2(final LauncherModel model, final LauncherModel.ModelCallbacks callback, final MultiHashMap map) {
        this.model = model;
        this.callback = callback;
        this.map = map;
    }

    @Override
    public final void run() {
        // Binds the shortcut map only while this callback is the current one; otherwise
        // the map is dropped.
        if (this.model.isCurrentCallbacks(this.callback)) {
            this.callback.setShortcutMap(this.map);
        }
    }
}
