package com.miui.home.launcher;

import android.app.WallpaperColors;
import android.app.WallpaperManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric 4.18.1's own WallpaperManager shadow holds an API 36 type, so on SDK 35 the
 * WallpaperManager class cannot load. This shadow takes its place: no wallpaper colours are known.
 */
@Implements(WallpaperManager.class)
public class Sdk35WallpaperManagerShadow {
    @Implementation
    protected WallpaperColors getWallpaperColors(int which) {
        return null;
    }
}
