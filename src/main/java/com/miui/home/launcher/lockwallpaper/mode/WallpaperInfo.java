package com.miui.home.launcher.lockwallpaper.mode;

/**
 * One lock-screen wallpaper as a provider describes it (Gson form of its JSON).
 */
public class WallpaperInfo {
    public String key;
    public String wallpaperUri;
    public String title;
    public String content;
    public String packageName;
}
