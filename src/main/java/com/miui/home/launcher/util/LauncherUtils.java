package com.miui.home.launcher.util;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.AlarmClock;

import com.miui.home.launcher.LauncherConfig;
import com.miui.home.launcher.MainApplication;

/**
 * Where the clock gadget sends a click, and how it is placed.
 */
public final class LauncherUtils {
    /** Clock apps tried, in order, when nothing answers the alarms action. */
    private static final String[] CLOCK_PACKAGES = {"com.android.deskclock", "com.google.android.deskclock", "com.android.alarmclock"};

    private LauncherUtils() {
    }

    /** True when no app answers the standard alarms action but a known clock app is installed. */
    public static boolean useCustomClockIntent() {
        PackageManager pm = MainApplication.getInstance().getPackageManager();
        return pm.resolveActivity(new Intent(AlarmClock.ACTION_SHOW_ALARMS), 0) == null && getClockIntent() != null;
    }

    /** The launch intent of the first installed clock app, or null. */
    public static Intent getClockIntent() {
        PackageManager pm = MainApplication.getInstance().getPackageManager();
        for (String packageName : CLOCK_PACKAGES) {
            Intent intent = pm.getLaunchIntentForPackage(packageName);
            if (intent != null) {
                return intent;
            }
        }
        return null;
    }

    /** Tablets centre the clock on its screen; phones keep it at the top. */
    public static boolean isClockCentered() {
        return LauncherConfig.isTabletLayout();
    }
}
