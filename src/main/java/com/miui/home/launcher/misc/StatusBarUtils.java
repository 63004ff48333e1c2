/*
 * Switches the launcher window's status bar mode based on launcher state. updateStatusBarMode
 * turns all-apps or edit mode on, and anything else off, then calls setStatusBarDarkMode. That
 * method uses system UI visibility flags, except on a real MIUI system below API 23, where a MIUI
 * window call is used instead. Every call does nothing when no launcher is current.
 */
package com.miui.home.launcher.misc;

import android.os.Build;
import android.view.Window;

import com.mi.android.globallauncher.commonlib.SystemUtil;
import com.miui.home.launcher.MainApplication;
import com.miui.home.launcher.EditModeListenerManager;
import com.miui.home.launcher.ui.Launcher;
import com.miui.home.launcher.util.DeviceUtils;
import com.miui.launcher.utils.MiuiWindowManagerUtils;

public final class StatusBarUtils {
    public static void updateStatusBarMode() {
        Launcher launcher = MainApplication.getLauncher();
        if (launcher != null) {
            setStatusBarDarkMode(launcher.isInAllAppsState() || EditModeListenerManager.isInEditMode());
        }
    }

    public static void setStatusBarDarkMode(boolean darkMode) {
        Launcher launcher = MainApplication.getLauncher();
        if (launcher != null) {
            Window window = launcher.getWindow();
            // For example, MIUI at API 22 takes the else branch, while API 22 elsewhere or MIUI at
            // API 23 and up uses the flags.
            if (!SystemUtil.isRealMiuiSystem() || Build.VERSION.SDK_INT >= 23) {
                setSystemUiFlags(window, darkMode, true);
            } else {
                MiuiWindowManagerUtils.changeStatusBarMode(window, darkMode);
            }
        }
    }

    /**
     * Changes only the two bits with OR and AND-NOT, so other visibility bits survive; -8193 is
     * every bit except 8192, and -17 every bit except 16. hasSystemUiFlag gates the status bar bit
     * and shouldAdjustStatusBar gates the navigation bar bit. setSystemUiVisibility is called only
     * when the value actually changed.
     */
    public static void setSystemUiFlags(Window win, boolean darkMode, boolean hasSystemUiFlag) {
        int oldVisibility = win.getDecorView().getSystemUiVisibility();
        int systemUIVisibility = oldVisibility;
        // 8192: light status bar flag, 16: light navigation bar flag
        if (darkMode) {
            if (hasSystemUiFlag) {
                systemUIVisibility |= 8192;
            }
            if (DeviceUtils.shouldAdjustStatusBar()) {
                systemUIVisibility |= 16;
            }
        } else {
            if (hasSystemUiFlag) {
                systemUIVisibility &= -8193;
            }
            if (DeviceUtils.shouldAdjustStatusBar()) {
                systemUIVisibility &= -17;
            }
        }
        if (systemUIVisibility != oldVisibility) {
            win.getDecorView().setSystemUiVisibility(systemUIVisibility);
        }
    }
}
