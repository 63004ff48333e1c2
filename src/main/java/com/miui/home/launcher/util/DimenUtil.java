/*
 * Converts between dp, sp and pixels against the application's display metrics, read once when the
 * class loads, and reads system bar heights from platform dimension resources. The public helpers
 * truncate results to int.
 */
package com.miui.home.launcher.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.miui.home.launcher.MainApplication;

public final class DimenUtil {
    /**
     * Set as a side effect of each successful getStatusBarHeight call.
     */
    public static int statusBarHeight;
    private static int cachedNavBarHeight = -1;

    public static final DisplayMetrics displayMetrics = MainApplication.getInstance().getResources().getDisplayMetrics();
    public static Float cachedScale;

    private static float convertDimension(int unit, float value, DisplayMetrics displayMetrics) {
        switch (unit) {
            // Units 1 and 2 are TypedValue's dip and sp, handed to applyDimension; 6 and 7 turn
            // pixels back by dividing by density or scaledDensity; unknown units give 0.
            case 1:
            case 2:
                return TypedValue.applyDimension(unit, value, displayMetrics);
            case 6:
                return value / displayMetrics.density;
            case 7:
                return value / displayMetrics.scaledDensity;
            case 8:
                // Scale relative to a 1280px-high screen at 2x density, computed once from the device metrics
                if (cachedScale == null) {
                    // Example: a screen 1920 px high at density 3 gives 1920 × 2 / (3 × 1280) =
                    // 1.0.
                    cachedScale = DimenUtil.displayMetrics.heightPixels * 2.0f / (DimenUtil.displayMetrics.density * 1280.0f);
                }
                return TypedValue.applyDimension(1, value * cachedScale, displayMetrics);
            default:
                return 0.0f;
        }
    }

    public static int dpToPx(float dp) {
        // The cast truncates: 1.5 dp at density 2.75 is 4.125 px, returned as 4.
        return (int) convertDimension(1, dp, displayMetrics);
    }

    public static int pxToSp(float px) {
        return (int) convertDimension(7, px, displayMetrics);
    }

    public static int getDefaultTextSize() {
        return (int) convertDimension(2, 12.0f, displayMetrics);
    }

    public static int getScreenHeight() {
        return displayMetrics.heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        try {
            Class<?> dimen = Class.forName("com.android.internal.R$dimen");
            // Reads the resource id by reflection from the platform's internal dimen class; any
            // failure is printed and gives 0.
            statusBarHeight = context.getResources().getDimensionPixelSize(Integer.parseInt(dimen.getField("status_bar_height").get(dimen.newInstance()).toString()));
            return statusBarHeight;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource does not exist, which yields 0 here.
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }
}
