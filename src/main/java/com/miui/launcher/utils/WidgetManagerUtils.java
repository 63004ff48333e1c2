/*
 * Binds a widget id to a provider and reports success as a boolean, turning an
 * IllegalArgumentException from the bind into false.
 */
package com.miui.launcher.utils;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.util.Log;

public class WidgetManagerUtils {

    public static boolean bindAppWidgetId(Context context, int appWidgetId, ComponentName provider) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        boolean supported;
        try {
            appWidgetManager.bindAppWidgetId(appWidgetId, provider);
            supported = true;
        } catch (IllegalArgumentException e) {
            // Only IllegalArgumentException is caught; any other exception from the bind reaches
            // the caller.
            Log.e("Launcher.widgetManager", "Error when bind app widget");
            supported = false;
        }

        return supported;
    }
}
