/*
 * Holds at most one CommonNavigator, filling the whole frame, and swaps it out when a different
 * one is set.
 */
package com.miui.home.launcher.allapps.magicindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.miui.home.launcher.allapps.magicindicator.buildins.commonnavigator.CommonNavigator;

/**
 * Host of a title strip; the pager's scroll callbacks are handed to its navigator.
 */
public class MagicIndicator extends FrameLayout {
    public CommonNavigator navigator;

    public MagicIndicator(Context context) {
        this(context, null);
    }

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNavigator(CommonNavigator navigator) {
        // Setting the same navigator again is a no-op, so its view is not removed and re-added.
        // Passing null just empties the host.
        if (this.navigator == navigator) {
            return;
        }
        removeAllViews();
        this.navigator = navigator;
        if (navigator != null) {
            addView(navigator, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
