/*
 * Maps a numeric request source to the name written into events: 1 gives after_clean, 2 every_day,
 * 9 setting_page, and any other value unknown.
 */
package com.miui.home.launcher.defaultlauncher;

public final class SettingSourceNames {

    public static String getSourceName(int source) {
        switch (source) {
            case 1:
                return "after_clean";
            case 2:
                return "every_day";
            case 9:
                return "setting_page";
            default:
                return "unknown";
        }
    }
}
