package com.miui.home.launcher;

public final class LauncherModel$4 implements Runnable {

    final LauncherModel model;

    public LauncherModel$4(final LauncherModel model) {
        this.model = model;
    }

    @Override
    public final void run() {
        // Reloads the model with the captured model's loader.
        this.model.startLoader();
    }
}
