package com.miui.home.launcher.compat;

import android.content.ComponentName;

import com.miui.home.launcher.ItemInfo;

/**
 * An item chosen in a picker but not created yet; componentName is what creates it.
 */
public class PendingAddItemInfo extends ItemInfo {
    public final ComponentName componentName;

    public PendingAddItemInfo(ComponentName componentName) {
        this.componentName = componentName;
    }
}
