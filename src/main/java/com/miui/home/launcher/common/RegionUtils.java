/*
 * Works out the device's country code from several sources and classifies it. getRegion tries a
 * system property first, then the SIM country, then the first configured locale, and upper-cases
 * the fallback values. isInEurope and isSupportedRegion build on getRegion. getActiveRegion
 * chooses its source by device type instead and does not upper-case what it returns.
 */
package com.miui.home.launcher.common;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.mi.android.globallauncher.commonlib.SystemPropertiesCompat;
import com.mi.android.globallauncher.commonlib.SystemUtil;
import com.miui.home.launcher.util.DeviceUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class RegionUtils {
    /**
     * Two-letter upper-case codes, matched exactly and case-sensitively.
     */
    private static final Set<String> euCountries = new HashSet<>(Arrays.asList("AT", "BE", "BG", "CY", "CZ", "DE", "DK", "EE", "ES", "FI", "FR", "GB", "GR", "HR", "HU", "IE", "IT", "LT", "LU", "LV", "MT", "NL", "PL", "PT", "RO", "SE", "SI", "SK"));

    public static boolean isInEurope(Context context) {
        String region = getRegion(context);
        // An empty or "unknown" region counts as Europe, so an undetermined country is treated
        // like an EU one.
        return TextUtils.isEmpty(region) || TextUtils.equals(region, "unknown") || euCountries.contains(region);
    }

    /** Usage events are collected only outside the EU (and outside an undetermined region). */
    public static boolean isSupportedRegion(Context context) {
        return !isInEurope(context);
    }

    public static String getRegion(Context context) {
        // A non-empty property value wins and is returned exactly as read, without upper-casing.
        String region = SystemPropertiesCompat.get("ro.miui.region");
        if (TextUtils.isEmpty(region)) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                region = telephonyManager.getSimCountryIso();
            }
            if (TextUtils.isEmpty(region)) {
                // getLocales exists from API 24, and older releases read the single deprecated
                // locale field.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    region = context.getResources().getConfiguration().getLocales().get(0).getCountry();
                } else {
                    region = context.getResources().getConfiguration().locale.getCountry();
                }
            }
            // Only non-empty fallback values are upper-cased, e.g. "de" becomes "DE". An empty
            // result is returned as it is.
            if (!TextUtils.isEmpty(region)) {
                region = region.toUpperCase();
            }
        }
        return region;
    }

    public static String getActiveRegion(Context context) {
        String region;
        // The source depends on the device: the MIUI build region, then the device active region
        // where supported, otherwise the SIM country and then the locale.
        if (DeviceUtils.isMiui()) {
            region = miui.os.Build.getRegion();
        } else if (DeviceUtils.isActiveRegionSupported()) {
            region = SystemUtil.getDeviceActiveRegion();
            Log.d("RegionUtils", "device active region=" + region);
        } else {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing TelephonyManager yields an empty string, so the locale fallback runs.
            // Unlike getRegion, the result is never upper-cased.
            region = telephonyManager == null ? "" : telephonyManager.getSimCountryIso();
            if (TextUtils.isEmpty(region)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    region = context.getResources().getConfiguration().getLocales().get(0).getCountry();
                } else {
                    region = context.getResources().getConfiguration().locale.getCountry();
                }
            }
        }
        return region;
    }
}
