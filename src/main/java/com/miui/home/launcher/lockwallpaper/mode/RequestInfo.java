package com.miui.home.launcher.lockwallpaper.mode;

import java.util.List;

/**
 * A request to a lock-wallpaper provider (Gson form): mode 1 asks for the next wallpaper, mode 2
 * for the list to preview, relative to the current one.
 */
public class RequestInfo {
    public int mode;
    public WallpaperInfo currentWallpaperInfo;
    public boolean needLast;
    public List<WallpaperInfo> wallpaperInfos;
}
