package com.miui.home.launcher.util;

import android.content.Context;
import android.content.res.TypedArray;

/**
 * Values of the current theme.
 */
public final class ThemeUtils {
    private ThemeUtils() {
    }

    /** The colour the context's theme gives the attribute, or 0 when it gives none. */
    public static int getAttrColor(Context context, int attr) {
        TypedArray array = context.obtainStyledAttributes(new int[]{attr});
        try {
            return array.getColor(0, 0);
        } finally {
            array.recycle();
        }
    }
}
