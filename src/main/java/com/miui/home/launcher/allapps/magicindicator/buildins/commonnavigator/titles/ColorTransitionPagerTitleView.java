/*
 * Title view whose text color moves between its normal and selected colors as scrolling enters or
 * leaves it. It passes the scroll fraction and both colors to LauncherUtils2.blendColors. The
 * selection callbacks do nothing, so only scroll progress changes the color.
 */
package com.miui.home.launcher.allapps.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.util.AttributeSet;

import com.miui.home.launcher.util.LauncherUtils2;

public class ColorTransitionPagerTitleView extends SimplePagerTitleView {

    public ColorTransitionPagerTitleView(Context context) {
        super(context);
    }

    public ColorTransitionPagerTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onSelected() {
    }

    @Override
    public final void onDeselected() {
    }

    @Override
    public final void onEnter(float leavePercent) {
        // The two colors are passed in the opposite order from onLeave, so the same fraction runs
        // the blend the other way.
        int color = LauncherUtils2.blendColors(leavePercent, normalColor, selectedColor);
        setTextColor(color);
    }

    @Override
    public final void onLeave(float enterPercent) {
        int color = LauncherUtils2.blendColors(enterPercent, selectedColor, normalColor);
        setTextColor(color);
    }
}
