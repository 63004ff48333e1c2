/*
 * Binds an app widget id to a provider component, through WidgetManagerUtils on MIUI and through
 * the platform AppWidgetManager elsewhere.
 */
package com.miui.home.launcher.util.compat;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;

import com.miui.home.launcher.util.DeviceUtils;
import com.miui.launcher.utils.WidgetManagerUtils;

public final class WidgetBindUtils {
    public static boolean bindWidgetId(final Context context, final int n, final ComponentName componentName) {
        if (DeviceUtils.isMiui()) {
            return WidgetManagerUtils.bindAppWidgetId(context, n, componentName);
        }
        // This path binds for the calling process's own user with empty options, and returns false
        // instead of prompting when binding is not permitted.
        return AppWidgetManager.getInstance(context).bindAppWidgetIdIfAllowed(n, android.os.Process.myUserHandle(), componentName, new Bundle());
    }
}
