/*
 * Builds the all-apps scroll bar, choosing a letter index bar or a default fast scroll bar from
 * LauncherUtils2.isUseLetterFastScrollBar(). The constructor computes pixel heights once from the
 * screen and resources. createScrollBar styles the chosen bar, sizes it from those heights, pins
 * it to the right edge of scrollBarContainer, and attaches the shared popup view and the recycler
 * view. scrollBarContainer, popupView and scrollListener are not set by the constructor, and the
 * container must be assigned before createScrollBar runs.
 */
package com.miui.home.launcher.allapps;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.BaseRecyclerViewScrollBar;
import com.miui.home.launcher.DefaultFastScrollBar;
import com.miui.home.launcher.LetterIndexBar;
import com.miui.home.launcher.data.pref.DefaultPrefManager;
import com.miui.home.launcher.data.pref.PrefChangeListener;
import com.miui.home.launcher.util.DimenUtil;
import com.miui.home.launcher.util.LauncherUtils2;

final class ScrollBarFactory {
    /**
     * The parent that createScrollBar adds each new bar to; the pref listener removes the old bar
     * from it.
     */
    ViewGroup scrollBarContainer;
    PrefChangeListener prefObserver;
    /**
     * Passed by the pref listener to every replacement bar.
     */
    BaseRecyclerViewScrollBar.OnSelectIndexItemListener scrollListener;
    View popupView;
    AllAppsRecyclerView recyclerView;
    private final Resources resources;
    private int availableHeight;
    private int navigatorHeight;

    ScrollBarFactory(AllAppsRecyclerView recyclerView) {
        this.recyclerView = recyclerView;

        Context context = recyclerView.getContext();
        this.resources = context.getResources();
        // Screen height minus status bar, navigation bar and the dp180 dimension, truncated to
        // pixels. For example, 1920 - 60 - 120 - 540 gives 1200.
        availableHeight = (int) (DimenUtil.getScreenHeight() - DimenUtil.getStatusBarHeight(context) - DimenUtil.getNavigationBarHeight(context) - resources.getDimension(R.dimen.dp180));
        this.navigatorHeight = (int) resources.getDimension(R.dimen.common_navigator_height);
    }


    /**
     * Adds the new bar to scrollBarContainer and sets it up against the recycler view, but does
     * not assign it to the recycler view; the pref listener does that with setScrollBar.
     */
    final BaseRecyclerViewScrollBar createScrollBar() {
        Context context = recyclerView.getContext();
        boolean allAppsModeCategory = DefaultPrefManager.sInstance.isAllAppsModeCategory();
        BaseRecyclerViewScrollBar baseRecyclerViewScrollBar;
        if (LauncherUtils2.isUseLetterFastScrollBar()) {
            LetterIndexBar letterIndexBar = new LetterIndexBar(context);
            letterIndexBar.setTextColor(resources.getColor(R.color.black));
            letterIndexBar.setTextSize(resources.getDimension(R.dimen.dp8_8));
            letterIndexBar.setThumbRound(resources.getDimension(R.dimen.dp5_5));
            letterIndexBar.setThumbWidth(resources.getDimension(R.dimen.dp11));
            letterIndexBar.setThumbColor(resources.getColor(R.color.letter_bar_high_light_blue));
            letterIndexBar.setTypeFace(Typeface.create("sans-serif-medium", 0));
            int height = this.availableHeight;
            // Both bar types are 18dp wide, match the parent's height (-1), and are aligned to the
            // parent's right edge by rule 11.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) this.resources.getDimension(R.dimen.dp18), -1);
            // The letter bar always subtracts the navigator height, whatever the all-apps mode.
            // For example, 1200 - 150 gives a minimum height of 1050.
            int barHeight = height - this.navigatorHeight;

            letterIndexBar.setPadding(0, (int) this.resources.getDimension(R.dimen.letter_scroll_bar_padding_top), 0, (int) this.resources.getDimension(R.dimen.letter_scroll_bar_padding_bottom));
            letterIndexBar.setTextAlpha(79);
            letterIndexBar.setMinimumHeight(barHeight);
            layoutParams.addRule(11);
            this.scrollBarContainer.addView(letterIndexBar, layoutParams);
            baseRecyclerViewScrollBar = letterIndexBar;
        } else {
            DefaultFastScrollBar defaultFastScrollBar = new DefaultFastScrollBar(context);
            defaultFastScrollBar.setTrackBarColor(this.resources.getColor(R.color.default_fast_scroll_bar_track_color));
            defaultFastScrollBar.setTextColor(this.resources.getColor(R.color.black));
            defaultFastScrollBar.setThumbHeight(this.resources.getDimension(R.dimen.dp64));

            defaultFastScrollBar.setThumbRound(this.resources.getDimension(R.dimen.dp5_5));
            defaultFastScrollBar.setThumbWidth(this.resources.getDimension(R.dimen.dp6_5));
            defaultFastScrollBar.setPopViewBottomOffset((int) this.resources.getDimension(R.dimen.dp8));

            defaultFastScrollBar.setThumbColor(this.resources.getColor(R.color.thumb_color_blue));
            int barWidth = (int) this.resources.getDimension(R.dimen.dp18);
            int topMargin = (int) this.resources.getDimension(R.dimen.dp12);
            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(barWidth, -1);
            layoutParams2.addRule(11);
            layoutParams2.setMargins(0, topMargin, 0, 0);
            // For example, 1200 - 36 gives 1164, and in category mode a further 150 is taken off,
            // giving 1014.
            int minHeight = this.availableHeight - topMargin;
            if (allAppsModeCategory) {
                // Leave room for the category navigator
                minHeight -= this.navigatorHeight;
            }
            defaultFastScrollBar.setMinimumHeight(minHeight);
            // The left padding is the 18dp width minus the thumb width, so the thumb sits against
            // the right edge.
            defaultFastScrollBar.setPadding(barWidth - defaultFastScrollBar.getThumbWidth(), 0, 0, 0);
            this.scrollBarContainer.addView(defaultFastScrollBar, layoutParams2);
            baseRecyclerViewScrollBar = defaultFastScrollBar;
        }
        // Both bar types get the same popup view.
        baseRecyclerViewScrollBar.setPopupView(this.popupView);
        baseRecyclerViewScrollBar.setUp(this.recyclerView);
        return baseRecyclerViewScrollBar;
    }
}
