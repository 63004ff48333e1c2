package com.miui.home.launcher.util;

import android.content.Context;

import com.miui.home.launcher.LauncherConfig;
import com.miui.home.launcher.MainApplication;

/**
 * Work done before a launcher activity builds its views.
 */
public final class LauncherInitHelper {
    private LauncherInitHelper() {
    }

    /** Reads the display configuration again if it changed while no launcher was showing. */
    public static void init() {
        Context context = MainApplication.getInstance();
        if (!LauncherConfig.isConfigUpToDate(context)) {
            LauncherConfig.init(context);
        }
    }
}
