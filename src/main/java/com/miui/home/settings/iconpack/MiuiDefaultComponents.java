/*
 * Supplies fixed preview components on MIUI devices, five primary apps and five hotseat apps,
 * returned as they are without any installation check. An app that is not installed still yields
 * an entry; it gets a null icon and an empty label when nothing can be found for it.
 */
package com.miui.home.settings.iconpack;

import android.content.ComponentName;

public final class MiuiDefaultComponents extends IconPackManager {
    private static final ComponentName[] primaryApps = {
            new ComponentName("com.miui.weather2", "com.miui.weather2.ActivityWeatherMain"),
            new ComponentName("com.android.calendar", "com.android.calendar.homepage.AllInOneActivity"),
            new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity"),
            new ComponentName("com.android.settings", "com.android.settings.MainSettings"),
            new ComponentName("com.miui.player", "com.miui.player.ui.MusicBrowserActivity"),
    };
    private static final ComponentName[] secondaryApps = {
            new ComponentName("com.android.contacts", "com.android.contacts.activities.TwelveKeyDialer"),
            new ComponentName("com.android.mms", "com.android.mms.ui.MmsTabActivity"),
            new ComponentName("com.android.chrome", "com.google.android.apps.chrome.Main"),
            new ComponentName("com.miui.gallery", "com.miui.gallery.activity.HomePageActivity"),
            new ComponentName("com.android.camera", "com.android.camera.Camera"),
    };

    @Override
    protected final ComponentName[] getPrimaryComponents() {
        // Returns the shared static array itself, so a write into the result would change it for
        // every later call.
        return primaryApps;
    }

    @Override
    protected final ComponentName[] getSecondaryComponents() {
        return secondaryApps;
    }
}
