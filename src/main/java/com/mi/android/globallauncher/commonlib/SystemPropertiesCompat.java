package com.mi.android.globallauncher.commonlib;

import java.lang.reflect.Method;

/**
 * Reads system properties through the hidden android.os.SystemProperties. Where that class cannot
 * be reached, every property reads as its default.
 */
public final class SystemPropertiesCompat {
    private static Method sGet;

    private SystemPropertiesCompat() {
    }

    public static String get(String key) {
        return get(key, "");
    }

    public static String get(String key, String defaultValue) {
        try {
            if (sGet == null) {
                sGet = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            }
            return (String) sGet.invoke(null, key, defaultValue);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return defaultValue;
        }
    }
}
