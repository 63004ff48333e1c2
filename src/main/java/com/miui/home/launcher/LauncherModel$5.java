/*
 * Runnable that passes the stored UpsideSceneData to the callback's onFreeStyleChanged. Unlike the
 * guarded bind runnables, it calls the callback without a current-callbacks check.
 */
package com.miui.home.launcher;

import com.miui.home.launcher.upsidescene.data.UpsideSceneData;

final class LauncherModel$5 implements Runnable {
    final LauncherModel model;
    final LauncherModel.ModelCallbacks callback;
    final UpsideSceneData data;

    LauncherModel$5(final LauncherModel model, final LauncherModel.ModelCallbacks callback, final UpsideSceneData data) {
        this.model = model;
        this.callback = callback;
        this.data = data;
    }

    @Override
    public final void run() {
        callback.onFreeStyleChanged(data);
    }
}
