/*
 * Contract for an indicator that receives the list of title position data and follows scrolling,
 * given as a page index plus a fractional offset within that page.
 */
package com.miui.home.launcher.allapps.magicindicator.buildins.commonnavigator.adapter;

import java.util.List;

import com.miui.home.launcher.allapps.magicindicator.buildins.commonnavigator.model.PositionData;

public interface PagerIndicator {

    void onPositionDataProvide(List<PositionData> dataList);

    void onPageScrolled(int position, float positionOffset);
}
