package com.miui.home.launcher;

import io.reactivex.b.e;

import java.util.HashMap;

final class IconPackMapConsumer implements e {

    private final LauncherModel.ModelLoadRunnable parent;

    IconPackMapConsumer(final LauncherModel.ModelLoadRunnable parent) {
        this.parent = parent;
    }

    @Override
    public final void a(final Object obj) {
        // Stores the received HashMap on the loader, replacing any map set earlier.
        this.parent.iconPackMap = (HashMap) obj;
    }
}
