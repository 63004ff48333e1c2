/*
 * Builds a map from package name to last-used time for the packages in a caller's list, reading
 * the platform's usage records through reflection. The public entry points pick one of two readers
 * by SDK level. From 21 on, stats come from the usage stats service over a time window; below
 * that, they come from the activity manager's per-package resume times. Both readers return an
 * empty map rather than null when the class they need cannot be loaded or no records come back,
 * and both skip packages outside the list.
 */
package com.miui.launcher.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.mi.android.globallauncher.commonlib.util.ReflectUtil;
import com.miui.home.launcher.util.CollectionUtil;
import com.miui.launcher.common.AppUsageStat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads package usage stats
*/
@SuppressWarnings({ "unchecked", "rawtypes" })
public class PkgUsageStatsUtils {
    private PkgUsageStatsUtils() {
    }

    public static Map<String, AppUsageStat> loadAllPackageUsageStats(Context context, final ArrayList<String> apps) {
        // A begin time of 0 starts the window at the epoch, so the query runs from then up to now.
        return loadAllPackageUsageStats(context, 0l, apps);
    }

    public static Map<String, AppUsageStat> loadAllPackageUsageStats(Context context, long beginTime,
            final ArrayList<String> apps) {
        // Only the newer reader takes beginTime; the older path ignores it.
        return Build.VERSION.SDK_INT >= 21 ? loadAllPackageUsageStatsGte_21(context, beginTime, apps)
                : loadAllPackageUsageStatsLte_19(context, apps);
    }

    private static Map<String, AppUsageStat> loadAllPackageUsageStatsGte_21(Context context, long beginTime,
            final ArrayList<String> apps) {
        Map<String, AppUsageStat> app2UsageStat = new HashMap<>();
        Class<?> clazzUsageStats = ReflectUtil.getClass("android.app.usage.UsageStats");
        if (clazzUsageStats == null) {
            return app2UsageStat;
        }
        Object usm = context.getSystemService(Context.USAGE_STATS_SERVICE);
        // The query window runs from beginTime to the current wall-clock time, and the interval
        // type is passed as the constant 2.
        List<Object> list = (List<Object>) ReflectUtil.invokeMethod(usm, "queryUsageStats",
                new Class[] { int.class, long.class, long.class }, new Object[] { Integer.valueOf(2), Long.valueOf(beginTime),
                        Long.valueOf(System.currentTimeMillis()) });
        if (CollectionUtil.isCollectionEmpty(list)) {
            return app2UsageStat;
        }

        for (Object usageStats : list) {
            String packageName = (String) ReflectUtil.callMethod(usageStats, "getPackageName");
            // A package may appear in several records; each later match overwrites the earlier
            // entry in the map, so the last record listed wins.
            if (!apps.contains(packageName)) {
                continue;
            }

            Long lastTimeUsed = (Long) ReflectUtil.callMethod(usageStats, "getLastTimeUsed");
            app2UsageStat.put(packageName, new AppUsageStat(packageName, lastTimeUsed));
        }

        return app2UsageStat;
    }

    private static Map<String, AppUsageStat> loadAllPackageUsageStatsLte_19(Context context,
            final ArrayList<String> apps) {
        Map<String, AppUsageStat> app2UsageStat = new HashMap<>();
        Class<?> clazzPkgUsageStats = ReflectUtil.getClass("com.android.internal.os.PkgUsageStats");
        if (clazzPkgUsageStats == null) {
            return app2UsageStat;
        }

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        Object[] accessories = (Object[]) ReflectUtil.callMethod(am, "getAllPackageUsageStats");
        if (accessories == null || accessories.length == 0) {
            return app2UsageStat;
        }

        for (Object stats : accessories) {
            String packageName = (String) ReflectUtil.getField(stats, "packageName");
            if (!apps.contains(packageName)) {
                continue;
            }

            Map<String, Long> componentResumeTimes = (Map<String, Long>) ReflectUtil.getField(stats,
                    "componentResumeTimes");
            // The latest resume time across all components stands as the package's last use, and
            // it stays 0 when there are no components. For example, resume times of 100 and 250
            // give 250.
            long ldtResume = 0;
            if (componentResumeTimes != null && !componentResumeTimes.isEmpty()) {
                for (long resumedTime : componentResumeTimes.values()) {
                    ldtResume = (ldtResume >= resumedTime ? ldtResume : resumedTime);
                }
            }

            app2UsageStat.put(packageName, new AppUsageStat(packageName, ldtResume));
        }

        return app2UsageStat;
    }
}
