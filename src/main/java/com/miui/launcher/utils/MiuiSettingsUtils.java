/*
 * Static pass-through wrappers over the system MiuiSettings tables, FeatureParser and
 * SystemProperties, each returning exactly what the wrapped call returns. The string constants are
 * setting key names for callers to pass as a name or key, and no method here reads them itself.
 * Caller defaults are handed to the wrapped lookup unchanged instead of being applied here.
 */
package com.miui.launcher.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.MiuiSettings;

import miui.os.SystemProperties;
import miui.util.FeatureParser;

public class MiuiSettingsUtils {
    public static final String CURRENT_LIVE_WALLPAPER_PACKAGENAME = "current_live_wallpaper_packagename";
    public static final String FORCE_FSG_NAV_BAR = "force_fsg_nav_bar";
    public static final String FORCE_IMMERSIVE_NAV_BAR = "force_immersive_nav_bar";
    public static final String LOCK_WALLPAPER_PROVIDER_AUTHORITY = "lock_wallpaper_provider_authority";
    public static final String MIUI_HOME_ENABLE_AUTO_FILL_EMPTY_CELLS = "miui_home_enable_auto_fill_empty_cells";
    public static final String MIUI_HOME_LOCK_SCREEN_CELLS = "miui_home_lock_screen_cells";
    public static final String MIUI_HOME_SCREEN_CELLS_SIZE = "miui_home_screen_cells_size";
    public static final String MIUI_RECENTS_SHOW_MEM_INFO = "miui_recents_show_mem_info";

    /**
     * Cloud data is looked up by module and key together, with defValue passed to the lookup.
     */
    public static boolean getCloudDataBoolean(ContentResolver cr, String module, String key, boolean defValue) {
        return MiuiSettings.SettingsCloudData.getCloudDataBoolean(cr, module, key, defValue);
    }

    public static long getCloudDataLong(ContentResolver cr, String module, String key, long defValue) {
        return MiuiSettings.SettingsCloudData.getCloudDataLong(cr, module, key, defValue);
    }

    /**
     * Reads a global boolean with no caller-supplied default.
     */
    public static boolean getGlobalBoolean(ContentResolver cr, String key) {
        return MiuiSettings.Global.getBoolean(cr, key);
    }

    /**
     * Returns the success flag of the system settings write; putBooleanToSystem below does the
     * same for a boolean.
     */
    public static boolean putStringToSystem(ContentResolver cr, String name, String value) {
        return MiuiSettings.System.putString(cr, name, value);
    }

    public static boolean putBooleanToSystem(ContentResolver cr, String name, boolean value) {
        return MiuiSettings.System.putBoolean(cr, name, value);
    }

    public static boolean isEnabledForceTouch(Context context) {
        return MiuiSettings.ForceTouch.isEnabled(context);
    }

    public static boolean getBooleanFromSystem(ContentResolver cr, String name, boolean defValue) {
        return MiuiSettings.System.getBoolean(cr, name, defValue);
    }

    public static String getStringFromSystem(ContentResolver cr, String name) {
        return MiuiSettings.System.getString(cr, name);
    }

    /**
     * Both FeatureParser wrappers pass the property and defValue straight through.
     */
    public static boolean getBooleanFromFeatureParse(String property, boolean defValue) {
        return FeatureParser.getBoolean(property, defValue);
    }

    public static float getFloatFromFeatureParse(String property, float defValue) {
        return FeatureParser.getFloat(property, defValue);
    }

    /**
     * Both SystemProperties wrappers pass the key and default straight through, as int and as
     * string.
     */
    public static int getIntFromSystemProperties(String key, int def) {
        return SystemProperties.getInt(key, def);
    }

    public static String getStringFromSystemProperites(String key, String defValue) {
        return SystemProperties.get(key, defValue);
    }

    // -2 is the id for the current user
    public static void putBooleanToCurrentUser(ContentResolver cr, String name, boolean value) {
        MiuiSettings.System.putBooleanForUser(cr, name, value, -2);
    }

    /**
     * Reads for the current user with false as the fixed default, so an unset setting and a stored
     * false give the same answer.
     */
    public static boolean getBooleanFromCurrentUser(ContentResolver cr, String name) {
        return MiuiSettings.System.getBooleanForUser(cr, name, false, -2);
    }
}
