/*
 * Item of type 6 that carries an AppWidgetProviderInfo; LauncherAppWidgetInfo copies its position
 * and provider once a widget id exists.
 */
package com.miui.home.launcher;

import android.appwidget.AppWidgetProviderInfo;

public final class PendingAppWidgetInfo extends ItemInfo {
    public int defaultSpanX = -1000;
    public AppWidgetProviderInfo providerInfo;

    @Override
    public final Object clone() {
        return (PendingAppWidgetInfo) super.copy();
    }

    public PendingAppWidgetInfo(AppWidgetProviderInfo appWidgetProviderInfo) {
        this.itemType = 6;
        this.providerInfo = appWidgetProviderInfo;
    }
}
