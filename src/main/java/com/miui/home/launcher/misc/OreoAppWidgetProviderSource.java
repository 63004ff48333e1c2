/*
 * On API 26 and later, asks AppWidgetManager directly for one package's providers in one profile,
 * and falls back to the legacy all-profile scan when no key is given.
 */
package com.miui.home.launcher.misc;

import android.annotation.TargetApi;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;

import com.miui.home.launcher.util.PackageUserKey;

import java.util.List;

final class OreoAppWidgetProviderSource extends LegacyAppWidgetProviderSource {
    OreoAppWidgetProviderSource(Context context) {
        super(context);
    }

    @TargetApi(26)
    @Override
    public final List<AppWidgetProviderInfo> getProviders(PackageUserKey key) {
        return key == null ? super.getProviders((PackageUserKey)null) : this.mAppWidgetManager.getInstalledProvidersForPackage(key.packageName, key.user);
    }
}
