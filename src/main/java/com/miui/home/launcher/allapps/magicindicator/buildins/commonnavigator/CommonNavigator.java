/*
 * Builds a strip of titles and an indicator from a NavigatorAdapter, and rebuilds it whenever the
 * adapter reports a data change. After each layout, every title's bounds and text span are
 * measured into positionDataList and handed to the indicator. The last scroll and selection are
 * then replayed, so titles and indicator match the pager at once. onPageScrolled fades titles and,
 * outside adjust mode, scrolls the strip to follow the pager. onPageSelected and
 * onPageScrollStateChanged set the selected title.
 */
package com.miui.home.launcher.allapps.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.home.launcher.allapps.magicindicator.buildins.commonnavigator.adapter.NavigatorAdapter;
import com.miui.home.launcher.allapps.magicindicator.buildins.commonnavigator.adapter.PagerIndicator;
import com.miui.home.launcher.allapps.magicindicator.buildins.commonnavigator.adapter.PagerTitleView;
import com.miui.home.launcher.allapps.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal strip of titles from a NavigatorAdapter with an indicator under them. It scrolls
 * to keep the current title in view; in adjust mode the titles share the width and do not scroll.
 */
public class CommonNavigator extends FrameLayout {
    public HorizontalScrollView scrollView;
    public NavigatorAdapter adapter;
    private LinearLayout titleContainer;
    private FrameLayout indicatorContainer;
    private PagerIndicator indicator;
    private final List<PositionData> positionDataList = new ArrayList<>();
    /**
     * Read only when init rebuilds the strip. Like startPadding, it must be set before setAdapter
     * or a data change for it to take effect.
     */
    private boolean adjustMode;
    private int startPadding;
    private int selectedIndex;
    /**
     * The last pager scroll is kept so that onLayout can replay it once title positions are known.
     */
    private int scrollPosition;
    private float scrollOffset;
    /**
     * Registered only with the current adapter, so a data change there rebuilds the whole strip
     * through init.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            init();
        }
    };

    public CommonNavigator(Context context) {
        super(context);
    }

    public void setAdapter(NavigatorAdapter adapter) {
        // The same adapter returns early so the observer is never registered twice;
        // DataSetObservable throws if it is.
        if (this.adapter == adapter) {
            return;
        }
        if (this.adapter != null) {
            this.adapter.dataSetObservable.unregisterObserver(this.observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.dataSetObservable.registerObserver(this.observer);
        }
        init();
    }

    public void setStartPadding(int startPadding) {
        this.startPadding = startPadding;
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    /**
     * Rebuilds the strip from the adapter.
     */
    private void init() {
        // Everything is rebuilt from scratch, and any old title and indicator views are dropped
        // with their containers.
        removeAllViews();
        this.positionDataList.clear();
        this.scrollView = new HorizontalScrollView(getContext());
        this.scrollView.setHorizontalScrollBarEnabled(false);
        this.scrollView.setFillViewport(true);
        FrameLayout content = new FrameLayout(getContext());
        this.indicatorContainer = new FrameLayout(getContext());
        this.titleContainer = new LinearLayout(getContext());
        this.titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        // The indicator container is added first, so it draws beneath the titles.
        content.addView(this.indicatorContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        content.addView(this.titleContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.scrollView.addView(content, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(this.scrollView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (this.adapter == null) {
            return;
        }
        // Boundaries are the strip's left, top, right and bottom insets.
        int[] boundaries = this.adapter.getBoundaries();
        if (boundaries != null && boundaries.length == 4) {
            this.titleContainer.setPadding(this.startPadding + boundaries[0], boundaries[1], boundaries[2], boundaries[3]);
        } else {
            this.titleContainer.setPadding(this.startPadding, 0, 0, 0);
        }
        int count = this.adapter.getCount();
        for (int i = 0; i < count; i++) {
            PagerTitleView title = this.adapter.getPagerTitleView(getContext(), i);
            // In adjust mode each title gets width 0 and weight 1, so the titles split the strip's
            // width equally. Otherwise each title takes its own width, and the strip can scroll.
            LinearLayout.LayoutParams params = this.adjustMode
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            this.titleContainer.addView((View) title, params);
        }
        this.indicator = this.adapter.getPagerIndicator(getContext());
        if (this.indicator instanceof View) {
            this.indicatorContainer.addView((View) this.indicator, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Keeps the old selection when it still fits. Example: index 5 with 3 titles becomes 2,
        // and with no titles it becomes 0.
        this.selectedIndex = Math.min(this.selectedIndex, Math.max(0, count - 1));
        this.scrollPosition = this.selectedIndex;
        this.scrollOffset = 0.0f;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (this.adapter == null || this.titleContainer == null) {
            return;
        }
        // Bounds are read only after layout, since before that the titles have no positions.
        this.positionDataList.clear();
        for (int i = 0; i < this.titleContainer.getChildCount(); i++) {
            View title = this.titleContainer.getChildAt(i);
            PositionData data = new PositionData();
            data.left = title.getLeft();
            data.top = title.getTop();
            data.right = title.getRight();
            data.bottom = title.getBottom();
            int contentWidth = data.width();
            if (title instanceof TextView) {
                TextView text = (TextView) title;
                Paint paint = text.getPaint();
                // For a text title, the content span is the measured text width, capped at the
                // view's width. Example: 60 px of text in a 100 px title centred at 150 gives
                // contentLeft 120 and contentRight 180.
                contentWidth = Math.min(data.width(), (int) paint.measureText(text.getText().toString()));
            }
            data.contentLeft = data.horizontalCenter() - contentWidth / 2;
            data.contentRight = data.contentLeft + contentWidth;
            this.positionDataList.add(data);
        }
        if (this.indicator != null) {
            this.indicator.onPositionDataProvide(this.positionDataList);
        }
        // Replays the stored scroll and selection so the titles and indicator match the new
        // positions.
        onPageScrolled(this.scrollPosition, this.scrollOffset);
        onPageSelected(this.selectedIndex);
    }

    private PagerTitleView titleAt(int index) {
        return (PagerTitleView) this.titleContainer.getChildAt(index);
    }

    public void onPageScrolled(int position, float positionOffset) {
        // The state is stored before the null check so that a later init or layout can apply it.
        this.scrollPosition = position;
        this.scrollOffset = positionOffset;
        if (this.titleContainer == null) {
            return;
        }
        int count = this.titleContainer.getChildCount();
        if (this.indicator != null) {
            this.indicator.onPageScrolled(position, positionOffset);
        }
        // The title being left fades to normal, the next one to selected, the rest stay normal.
        for (int i = 0; i < count; i++) {
            // Example: position 1 at offset 0.3 gives title 1 onLeave(0.3) and title 2
            // onEnter(0.3). Every other title gets onLeave(1.0).
            if (i == position) {
                titleAt(i).onLeave(positionOffset);
            } else if (i == position + 1) {
                titleAt(i).onEnter(positionOffset);
            } else {
                titleAt(i).onLeave(1.0f);
            }
        }
        if (!this.adjustMode && position < this.positionDataList.size()) {
            // Keeps the point between the two titles in the middle of the strip.
            PositionData current = this.positionDataList.get(position);
            // For the last title, next is that same title, so the strip stays centred on it.
            PositionData next = this.positionDataList.get(Math.min(position + 1, this.positionDataList.size() - 1));
            float center = current.horizontalCenter() + (next.horizontalCenter() - current.horizontalCenter()) * positionOffset;
            // Example: centres at 100 and 300 with offset 0.5 give 200; in a 300 px strip that
            // scrolls to 50. HorizontalScrollView clamps the value to its scroll range.
            this.scrollView.scrollTo((int) (center - getWidth() / 2.0f), 0);
        }
    }

    public void onPageSelected(int position) {
        // Stored even before the strip exists, so init and onLayout can restore it.
        this.selectedIndex = position;
        if (this.titleContainer == null) {
            return;
        }
        for (int i = 0; i < this.titleContainer.getChildCount(); i++) {
            if (i == position) {
                titleAt(i).onSelected();
            } else {
                titleAt(i).onDeselected();
            }
        }
    }

    /**
     * Once the pager settles, the titles are set to the plain selected state again.
     */
    public void onPageScrollStateChanged(int state) {
        // At state 0, the selected title is set again, and every other title deselected, after the
        // fades of the scroll.
        if (state == 0) {
            onPageSelected(this.selectedIndex);
        }
    }
}
