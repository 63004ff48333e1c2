/*
 * Tells whether a view's layout direction is right to left, where 1 is View.LAYOUT_DIRECTION_RTL.
 */
package com.mi.android.globallauncher.commonlib.util;

import android.support.v4.view.ViewCompat;
import android.view.View;

public final class ViewUtil {

    public static boolean isRtl(View view) {
        return ViewCompat.getLayoutDirection(view) == 1;
    }

}
