package com.miui.home.launcher.allapps.magicindicator.buildins.commonnavigator.adapter;

/**
 * A title in the strip. onEnter and onLeave take how far the pager has moved towards or away
 * from this title, 0 to 1.
 */
public interface PagerTitleView {
    void onSelected();

    void onDeselected();

    void onEnter(float enterPercent);

    void onLeave(float leavePercent);
}
