package com.miui.home.launcher.allapps;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miui.home.launcher.BaseRecyclerViewScrollBar;
import com.miui.home.launcher.DeviceConfig;
import com.miui.home.launcher.data.pref.DefaultPrefManager;
import com.miui.home.launcher.ui.Launcher;

/**
 * One alphabetical app grid with its fast-scroll bar and section popup. The drawer shows one of
 * these, the category pager one per tab, and the hidden-apps pages their own.
 */
public class AllAppsNormalContainerView extends RelativeLayout {
    public AllAppsRecyclerView appsRecyclerView;
    public AlphabeticalAppsList apps;
    public AllAppsGridAdapter adapter;
    /**
     * The fast-scroll bar and the Launch_App event; the hidden-apps lists turn them off.
     */
    public boolean featureEnabled = true;
    private final TextView popupView;
    private ScrollBarFactory scrollBarFactory;
    private HeaderElevationScrollListener elevationController;

    public AllAppsNormalContainerView(Context context) {
        this(context, null);
    }

    public AllAppsNormalContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AllAppsNormalContainerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.appsRecyclerView = new AllAppsRecyclerView(context);
        this.appsRecyclerView.setClipToPadding(false);
        this.appsRecyclerView.setVerticalScrollBarEnabled(false);
        addView(this.appsRecyclerView, new LayoutParams(-1, -1));
        // The popup shows the section under the fast-scroll thumb, at the left of the bar.
        this.popupView = new TextView(context);
        this.popupView.setGravity(Gravity.CENTER);
        this.popupView.setVisibility(GONE);
        int popupSize = (int) (getResources().getDisplayMetrics().density * 48);
        LayoutParams popupParams = new LayoutParams(popupSize, popupSize);
        popupParams.addRule(ALIGN_PARENT_RIGHT);
        popupParams.rightMargin = popupSize;
        addView(this.popupView, popupParams);
        this.appsRecyclerView.setPopupView(this.popupView);
    }

    public AllAppsRecyclerView getCurrentRecyclerView() {
        return this.appsRecyclerView;
    }

    /**
     * Drawer pages: icons open through the launcher and start drags from the drawer.
     */
    public void setUp(AlphabeticalAppsList apps, AllAppsContainerView containerView) {
        setUp(apps, containerView, Launcher.getLauncher(getContext()), containerView, false);
    }

    public void setUp(AlphabeticalAppsList apps, AllAppsContainerView containerView, View.OnClickListener clickListener, View.OnLongClickListener longClickListener, boolean editMode) {
        this.apps = apps;
        this.adapter = new AllAppsGridAdapter(Launcher.getLauncher(getContext()), apps, clickListener, longClickListener);
        this.adapter.launchEventEnabled = this.featureEnabled;
        this.adapter.editMode = editMode;
        if (containerView.mAllAppsView instanceof AllAppsCategoryContainerView) {
            this.adapter.categoryContainer = (AllAppsCategoryContainerView) containerView.mAllAppsView;
        }
        this.adapter.setGridSize(DeviceConfig.getAllAppsColumns());
        apps.setAdapter(this.adapter);
        this.appsRecyclerView.setApps(apps);
        this.appsRecyclerView.setLayoutManager(this.adapter.layoutManager);
        this.appsRecyclerView.setAdapter(this.adapter);
        this.appsRecyclerView.setRecycledViewPool(containerView.getRecyclerViewPool());
        this.appsRecyclerView.setItemAnimator(null);
        if (this.scrollBarFactory == null) {
            this.scrollBarFactory = new ScrollBarFactory(this.appsRecyclerView);
            this.scrollBarFactory.scrollBarContainer = this;
            this.scrollBarFactory.popupView = this.popupView;
            this.scrollBarFactory.scrollListener = this.appsRecyclerView;
            BaseRecyclerViewScrollBar scrollBar = this.scrollBarFactory.createScrollBar();
            scrollBar.setOnSelectIndexItemListener(this.appsRecyclerView);
            this.appsRecyclerView.setScrollBar(scrollBar);
            scrollBar.setDetachThumbOnFastScroll();
            // The popup draws above the bar that was just added.
            this.popupView.bringToFront();
            this.appsRecyclerView.initialized = true;
            this.appsRecyclerView.enableFeature(this.featureEnabled);
            this.scrollBarFactory.prefObserver = new ScrollBarFactory$1(this.scrollBarFactory, new Handler());
            DefaultPrefManager.sInstance.registerOnSharedPreferenceChangeListener("use_letter_fast_scroll_bar", this.scrollBarFactory.prefObserver);
        }
    }

    /**
     * The header above this list gains elevation as the list scrolls.
     */
    public void setElevationController(HeaderElevationScrollListener elevationController) {
        if (this.elevationController != null) {
            this.appsRecyclerView.removeOnScrollListener(this.elevationController);
        }
        this.elevationController = elevationController;
        this.appsRecyclerView.addOnScrollListener(elevationController);
    }

    /**
     * An inactive list does not scroll; the pager deactivates its pages while it is dragged.
     */
    public void setActive(boolean active) {
        this.appsRecyclerView.setScrollable(active);
    }

    /**
     * Stops the list and drops the spare views it has kept.
     */
    public void reset() {
        this.appsRecyclerView.stopScroll();
        this.appsRecyclerView.getRecycledViewPool().clear();
    }

    /**
     * The scroll bar preference listener is held weakly, so it goes with this view.
     */
    public void onDestroy() {
        reset();
    }
}
