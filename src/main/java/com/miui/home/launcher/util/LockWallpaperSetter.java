package com.miui.home.launcher.util;

import android.content.Context;
import android.content.Intent;

/**
 * Tells the keyguard that a new lock-screen wallpaper was applied.
 */
public final class LockWallpaperSetter {
    private LockWallpaperSetter() {
    }

    /** wallpaperInfo is the applied wallpaper's JSON, or "" when it is the stored one. */
    public static void onWallpaperApplied(Context context, String wallpaperInfo) {
        Intent intent = new Intent("com.miui.keyguard.setwallpaper");
        intent.putExtra("set_lock_wallpaper_result", true);
        intent.putExtra("wallpaperInfo", wallpaperInfo.isEmpty() ? LockWallpaperPrefs.read(context,
                WallpaperPrefHelper.PREFERENCE_URI) : wallpaperInfo);
        context.sendBroadcast(intent);
    }
}
