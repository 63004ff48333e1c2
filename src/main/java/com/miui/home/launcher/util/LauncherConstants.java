package com.miui.home.launcher.util;

import android.content.ComponentName;

/**
 * This launcher's own component; its package also names the built-in ("system") icon pack.
 */
public final class LauncherConstants {
    public static final ComponentName LAUNCHER_COMPONENT = new ComponentName("com.mi.android.go.globallauncher", "com.miui.home.launcher.ui.Launcher");

    private LauncherConstants() {
    }
}
