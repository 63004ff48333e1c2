/*
 * Stores the received object, cast to HashMap, as the ModelLoadRunnable's iconPackMap, replacing
 * any earlier map.
 */
package com.miui.home.launcher;

import io.reactivex.functions.Consumer;

import java.util.HashMap;

final class IconPackMapConsumer implements Consumer {

    private final LauncherModel.ModelLoadRunnable parent;

    IconPackMapConsumer(final LauncherModel.ModelLoadRunnable parent) {
        this.parent = parent;
    }

    @Override
    public final void accept(final Object obj) {
        this.parent.iconPackMap = (HashMap) obj;
    }
}
