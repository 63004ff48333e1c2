package com.miui.home.launcher.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Storage of the lock-wallpaper state (the current wallpaper's JSON), one value per preference URI
 * the launcher publishes it under.
 */
public final class LockWallpaperPrefs {
    static final String PREFS_NAME = "lock_wallpaper_info";

    private LockWallpaperPrefs() {
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The stored JSON, or "" when none is stored. */
    public static String read(Context context, String preferenceUri) {
        return prefs(context).getString(preferenceUri, "");
    }
}
