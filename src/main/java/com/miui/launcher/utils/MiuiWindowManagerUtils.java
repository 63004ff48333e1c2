/*
 * Window helpers: switching the status bar icon mode by a method that depends on the platform
 * version, setting extra window flags through reflection, a layer lookup and a navigation bar
 * query. Reflection and window-manager-service failures are logged at debug level and swallowed.
 */
package com.miui.launcher.utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.MiuiWindowManager;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;

public class MiuiWindowManagerUtils {
    public static final int EXTRA_FLAG_STATUS_BAR_DARK_MODE = 16;
    public static final int EXTRA_FLAG_STATUS_BAR_TRANSPARENT = 1;
    private static final int SYSTEM_UI_FLAG_LIGHT_STATUS_BAR = 8192;

    /**
     * The layer comes straight from MiuiWindowManager for the given window type.
     */
    public static int getLayer(Context context, int type) {
        return MiuiWindowManager.getLayer(context, type);
    }

    /** Window.setExtraFlags exists only on the maker's system; elsewhere nothing is set. */
    public static void setExtraFlag(Window window, int flag, int mask) {
        try {
            Window.class.getMethod("setExtraFlags", int.class, int.class).invoke(window, flag, mask);
        } catch (ReflectiveOperationException e) {
            Log.d("Launcher.MiuiWindowManager", "no setExtraFlags", e);
        }
    }

    /**
     * dark true sets the status bar mode bit and false clears it, leaving every other bit as it
     * was.
     */
    public static void changeStatusBarMode(Window w, boolean dark) {
        int flag;
        if (Build.VERSION.SDK_INT < 23) {
            // LayoutParams.extraFlags is the maker's field, so it is reached by reflection.
            WindowManager.LayoutParams params = w.getAttributes();
            try {
                java.lang.reflect.Field extraFlags = WindowManager.LayoutParams.class.getField("extraFlags");
                int value = extraFlags.getInt(params);
                // 16 is EXTRA_FLAG_STATUS_BAR_DARK_MODE and -17 is its complement, so only that
                // bit changes; a value of 1 becomes 17 when dark. setAttributes then reapplies the
                // edited params.
                extraFlags.setInt(params, dark ? value | 16 : value & -17);
                w.setAttributes(params);
            } catch (ReflectiveOperationException e) {
                Log.d("Launcher.MiuiWindowManager", "no extraFlags", e);
            }
            return;
        }
        // From API 23 the decor view's SYSTEM_UI_FLAG_LIGHT_STATUS_BAR bit (8192) is toggled, with
        // -8193 as its complement; an old value of 1024 becomes 9216 when dark.
        int oldFlag = w.getDecorView().getSystemUiVisibility();
        if (dark) {
            flag = oldFlag | 8192;
        } else {
            flag = oldFlag & -8193;
        }
        w.getDecorView().setSystemUiVisibility(flag);
    }

    public static boolean hasNavigationBar() {
        boolean hasNav = false;
        try {
            // Any exception from the service call leaves the answer false, so no navigation bar
            // and a failed query look the same.
            hasNav = WindowManagerGlobal.getWindowManagerService().hasNavigationBar(Display.DEFAULT_DISPLAY);
        } catch (Exception e) {
            Log.d("Launcher.windowManagerGlobal", "Fail at hasNavigationBar()", e);
        }
        return hasNav;
    }
}
