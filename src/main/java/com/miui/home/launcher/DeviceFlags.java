package com.miui.home.launcher;

import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import com.miui.home.launcher.misc.MemoryInfoProvider;

/**
 * Bits are set once when the class loads: 1 and 2 mark two specific devices, 4 a high
 * pixel-to-memory ratio.
 */
public final class DeviceFlags {
    private static int flags = 0;

    static {
        if ("maguro".equals(Build.DEVICE) && "samsung".equals(Build.MANUFACTURER)) {
            flags |= 1;
        } else if ("crespo".equals(Build.DEVICE) && "samsung".equals(Build.MANUFACTURER)) {
            flags |= 2;
        }

        long totalMemory = MemoryInfoProvider.getInstance().getTotalMemory();
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        // Float math keeps width times height from overflowing int.
        float resolutionSize = displayMetrics.widthPixels * 1.0f * displayMetrics.heightPixels;

        // Screen pixels per unit of total memory at or above the threshold
        if ((resolutionSize / totalMemory) >= 0.703125f) {
            flags |= 4;
        }
    }

    /** The two flagged devices restart the process on a configuration change. */
    public static boolean shouldKillOnConfigChange() {
        return (flags & 3) != 0;
    }

    public static boolean isHighAspectRatio() {
        return (flags & 4) != 0;
    }
}
