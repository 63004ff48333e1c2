package com.miui.home.launcher.model;

import android.content.ComponentName;

import com.miui.home.launcher.compat.PendingAddItemInfo;

/**
 * A shortcut not yet created: the app's shortcut-configuration activity, started on drop.
 */
public class PendingShortcutInfo extends PendingAddItemInfo {
    public PendingShortcutInfo(ComponentName componentName) {
        super(componentName);
        this.itemType = 1;
    }
}
