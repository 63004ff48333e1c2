/*
 * Looks up a system package that handles the partner customization action the first time it is
 * asked, then returns the same cached result on every later call. The result holds that package's
 * name and resources.
 */
package com.miui.home.launcher;

import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.Pair;

import com.miui.home.launcher.util.DeviceUtils;

public final class PartnerCustomization {
    private static PartnerCustomization instance;
    private static boolean loaded = false;
    final String packageName;
    final Resources resources;

    private PartnerCustomization(String str, Resources res) {
        this.packageName = str;
        this.resources = res;
    }

    public static synchronized PartnerCustomization getInstance(PackageManager packageManager) {
        PartnerCustomization partnerCustomization;
        synchronized (PartnerCustomization.class) {
            // loaded is set even when no package is found, so a failed lookup is not repeated and
            // every later call returns null.
            if (!loaded) {
                Pair pair = DeviceUtils.findSystemApk("com.android.launcher3.action.PARTNER_CUSTOMIZATION", packageManager);
                if (pair != null) {
                    instance = new PartnerCustomization((String) pair.first, (Resources) pair.second);
                }
                loaded = true;
            }
            partnerCustomization = instance;
        }
        return partnerCustomization;
    }
}
