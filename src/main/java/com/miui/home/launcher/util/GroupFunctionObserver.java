package com.miui.home.launcher.util;

/**
 * Follows whether the items selected in edit mode can be grouped into a folder.
 */
public interface GroupFunctionObserver {
    /** Edit mode starts: the monitor is updated whenever the group state may have changed. */
    void onEditModeEnter(LauncherMonitor monitor);

    void onEditModeExit();
}
