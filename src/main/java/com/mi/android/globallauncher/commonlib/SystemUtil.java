/*
 * Reads Android system properties through SystemPropertiesCompat, caches device flags in static
 * fields and also looks up region strings. initDefaultValue must run before the flag getters mean
 * anything; until then each returns false, the default for a static boolean. The region methods
 * read the properties again on every call instead of caching.
 */
package com.mi.android.globallauncher.commonlib;

import android.text.TextUtils;

public class SystemUtil {
    public static final String RO_MIUI_BUILD_REGION = "ro.miui.build.region";
    public static final String RO_MIUI_CUSTOMIZED_REGION = "ro.miui.customized.region";
    public static final String PERSIST_SYS_MI_REGION = "persist.sys.mi.region";
    public static final String RO_MIUI_UI_VERSION_NAME = "ro.miui.ui.version.name";
    public static final String RO_CONFIG_LOW_RAM = "ro.config.low_ram";
    public static final String POCO_PACKAGE_NAME = "com.mi.android.go.globallauncher";
    private static boolean sIsRealMiuiSystem;
    private static boolean sIsMiuiSystem;
    private static boolean sIsMiuiDefaultLauncher;
    private static boolean sIsLowRamVersion;
    private static boolean sNotch;

    private static final String RO_MIUI_MOTCH = "ro.miui.notch";


    public static boolean isMiuiSystem() {
        return sIsMiuiSystem;
    }

    public static boolean isRealMiuiSystem() {
        return sIsRealMiuiSystem;
    }

    public static boolean isMiuiDefaultLauncher() {
        return sIsMiuiDefaultLauncher;
    }

    public static boolean isAndroidGoVersion() {
        return sIsLowRamVersion;
    }

    public static boolean isNotch() {
        return sNotch;
    }

    public static void initDefaultValue() {
        sIsMiuiDefaultLauncher = false;
        // Real MIUI is decided only by a non-empty UI version name, while sIsMiuiSystem and
        // sIsMiuiDefaultLauncher are set to false whatever the properties hold.
        sIsRealMiuiSystem = !TextUtils.isEmpty(SystemPropertiesCompat.get(RO_MIUI_UI_VERSION_NAME, ""));
        sIsMiuiSystem = false;
        // Boolean.parseBoolean gives true only for "true" in any case, so a missing or other value
        // yields false.
        sIsLowRamVersion = Boolean.parseBoolean(SystemPropertiesCompat.get(RO_CONFIG_LOW_RAM));
        // The notch property is read only on real MIUI, and a missing one defaults to "0", giving
        // false; a non-numeric value makes parseInt throw NumberFormatException.
        sNotch = sIsRealMiuiSystem && Integer.parseInt(SystemPropertiesCompat.get(RO_MIUI_MOTCH, "0")) == 1;
    }

    public static String getCustomizedRegion() {
        // The customized region wins, the build region is the fallback when it is empty, and ""
        // comes back when both are empty.
        String s = SystemPropertiesCompat.get(RO_MIUI_CUSTOMIZED_REGION, "");
        if (TextUtils.isEmpty(s)) {
            return SystemPropertiesCompat.get(RO_MIUI_BUILD_REGION, "");
        }
        return s;
    }

    public static String getDeviceActiveRegion() {
        return SystemPropertiesCompat.get(PERSIST_SYS_MI_REGION, "");
    }

}
