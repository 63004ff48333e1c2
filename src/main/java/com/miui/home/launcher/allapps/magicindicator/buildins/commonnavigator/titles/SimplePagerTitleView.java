/*
 * A centred single-line TextView title whose text colour flips between two stored colours when the
 * strip selects or deselects it; scroll progress is ignored.
 */
package com.miui.home.launcher.allapps.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.miui.home.launcher.allapps.magicindicator.buildins.commonnavigator.adapter.PagerTitleView;

/**
 * A one-line title that switches between its normal and selected colour.
 */
public class SimplePagerTitleView extends TextView implements PagerTitleView {
    protected int normalColor;
    /**
     * Stays 0 until setSelectedColor is called, and onSelected applies whatever it holds.
     */
    protected int selectedColor;

    public SimplePagerTitleView(Context context) {
        this(context, null);
    }

    public SimplePagerTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setSingleLine();
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        // Applied at once so an unselected title shows it before any selection callback;
        // setSelectedColor only stores its value.
        setTextColor(normalColor);
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    @Override
    public void onSelected() {
        setTextColor(this.selectedColor);
    }

    @Override
    public void onDeselected() {
        setTextColor(this.normalColor);
    }

    /**
     * Both progress callbacks are empty, so the colour changes in one step at selection.
     */
    @Override
    public void onEnter(float enterPercent) {
    }

    @Override
    public void onLeave(float leavePercent) {
    }
}
