/*
 * Picks an SDK-dependent value once at class load: 63 on API 21 and 22, 10017 on API 23 and above,
 * otherwise 60.
 */
package com.miui.home.launcher.util;

import android.os.Build;

public final class SdkConstants {
    public static final class SdkDependentValue {
        public static int value = 60;

        static {
            if (Build.VERSION.SDK_INT == 21 || Build.VERSION.SDK_INT == 22) {
                value = 63;
            } else if (Build.VERSION.SDK_INT >= 23) {
                value = 10017;
            }
        }
    }
}
