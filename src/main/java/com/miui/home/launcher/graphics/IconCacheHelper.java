package com.miui.home.launcher.graphics;

import com.miui.home.launcher.ShortcutInfo;

/**
 * Keeps a shortcut's icon source in step with the icon it shows.
 */
public final class IconCacheHelper {
    /**
     * After a shortcut got a new bitmap icon, marks it as a bitmap icon (iconType 1) so the bitmap
     * itself is stored, not the old icon resource.
     */
    public static void updateIcon(ShortcutInfo info) {
        info.iconType = 1;
        info.iconPackage = null;
        info.iconResource = null;
        info.usingFallbackIcon = false;
    }
}
