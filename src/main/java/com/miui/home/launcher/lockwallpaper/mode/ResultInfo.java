package com.miui.home.launcher.lockwallpaper.mode;

import java.util.List;

/**
 * A lock-wallpaper provider's answer (Gson form): the wallpapers and the components that preview
 * them or ask about them.
 */
public class ResultInfo {
    public List<WallpaperInfo> wallpaperInfos;
    public String previewComponent;
    public String dialogComponent;
}
