/*
 * Item of type 4 that holds an app widget id, its provider component and, while loaded, its host
 * view; it stores the widget id alongside the base item columns.
 */
package com.miui.home.launcher;

import android.appwidget.AppWidgetHostView;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;

public final class LauncherAppWidgetInfo extends ItemInfo {
    public int appWidgetId;
    public AppWidgetHostView hostView = null;
    public ComponentName providerName;

    LauncherAppWidgetInfo(int appWidgetId) {
        this.itemType = 4;
        this.appWidgetId = appWidgetId;
    }

    /**
     * Copies cell and span from the pending item, places the widget in container -100 and takes
     * the provider component from the pending item's provider info.
     */
    public LauncherAppWidgetInfo(int appWidgetId, PendingAppWidgetInfo pendingAppWidgetInfo) {
        this(appWidgetId);
        this.cellX = pendingAppWidgetInfo.cellX;
        this.cellY = pendingAppWidgetInfo.cellY;
        this.spanX = pendingAppWidgetInfo.spanX;
        this.spanY = pendingAppWidgetInfo.spanY;
        this.screen = pendingAppWidgetInfo.screen;
        this.container = -100;
        this.providerName = pendingAppWidgetInfo.providerInfo.provider;
    }

    @Override
    public final void writeToValues(Context context, ContentValues contentValues) {
        // appWidgetId is added even when excludeFromDb limits the base columns to itemType.
        super.writeToValues(context, contentValues);
        contentValues.put("appWidgetId", Integer.valueOf(this.appWidgetId));
    }

    @Override
    public final String toString() {
        return "AppWidget(id=" + Integer.toString(this.appWidgetId) + ")";
    }

    @Override
    public final void releaseResources() {
        super.releaseResources();
        // Drops the host view reference after the base release.
        this.hostView = null;
    }
}
