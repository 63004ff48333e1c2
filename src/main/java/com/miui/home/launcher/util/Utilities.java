package com.miui.home.launcher.util;

import android.animation.TimeInterpolator;
import android.view.HapticFeedbackConstants;
import android.view.animation.PathInterpolator;

import com.miui.home.launcher.DeviceConfig;
import com.miui.home.launcher.LauncherConfig;
import com.miui.home.launcher.MainApplication;
import com.miui.home.launcher.ui.Launcher;

/**
 * Small helpers of the screen views.
 */
public final class Utilities {
    private Utilities() {
    }

    public static boolean isRtl() {
        return LauncherConfig.isRtl();
    }

    /** Lite mode draws screens without clipping, which is cheaper. */
    public static boolean shouldDisableClip() {
        return DeviceConfig.isLiteMode();
    }

    /** The standard "ease" curve. */
    public static TimeInterpolator getEaseInterpolator() {
        return new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f);
    }

    /** A scroll pushed past the first or last screen is felt as a light tick. */
    public static void onPushBeyondEdge() {
        Launcher launcher = MainApplication.getLauncher();
        if (launcher != null && launcher.workspace != null) {
            launcher.workspace.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK);
        }
    }
}
