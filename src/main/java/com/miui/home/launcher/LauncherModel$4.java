package com.miui.home.launcher;

public final class LauncherModel$4 implements Runnable {

    final LauncherModel model;

    public LauncherModel$4(final LauncherModel model) {
        this.model = model;
    }

    @Override
    public final void run() {
        // Only delegates to LauncherModel.access$4400 with the captured model.
        LauncherModel.access$4400(this.model);
    }
}
