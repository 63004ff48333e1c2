package com.miui.home.launcher.model;

import android.content.ComponentName;

import com.miui.home.launcher.ItemInfo;

/**
 * A shortcut not yet created: the app's shortcut-configuration activity, started on drop.
 */
public class PendingShortcutInfo extends ItemInfo {
    public final ComponentName componentName;

    public PendingShortcutInfo(ComponentName componentName) {
        this.componentName = componentName;
        this.itemType = 1;
    }
}
