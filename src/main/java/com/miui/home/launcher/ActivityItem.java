package com.miui.home.launcher;

import android.content.pm.ResolveInfo;

/**
 * A settings activity offered as a shortcut in the widget picker.
 */
public class ActivityItem extends ShortcutInfo {
    public final ResolveInfo resolveInfo;

    public ActivityItem(ResolveInfo resolveInfo) {
        this.resolveInfo = resolveInfo;
    }
}
