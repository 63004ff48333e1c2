package com.miui.home.launcher.util;

/**
 * Told to bring its part of the launcher up to date.
 */
public interface LauncherMonitor {
    void onUpdate();
}
