/*
 * Page 0 of the hidden-apps content screen: it shows the hidden apps through the inherited
 * container, or an empty view with an add button when there are none. Every change through
 * setApps, addApps or removeApps checks again whether the list is empty. The add button and
 * showSelectPage move the screen to page 1. onStart refreshes the header elevation, and onStop
 * scrolls the list back to the top.
 */
package com.miui.home.launcher.allapps.hideapps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.ComponentAppInfo;
import com.miui.home.launcher.ItemInfo;
import com.miui.home.launcher.MainApplication;
import com.miui.home.launcher.ShortcutIcon;
import com.miui.home.launcher.ShortcutInfo;
import com.miui.home.launcher.allapps.AllAppsContainerView;
import com.miui.home.launcher.allapps.AllAppsRecyclerView;
import com.miui.home.launcher.allapps.HeaderElevationScrollListener;

import java.util.List;

public class HideAppsContentView extends HideAppsContentBaseView implements UnlockViewCallback {
    private View emptyView;
    private HeaderElevationScrollListener elevationController;

    public HideAppsContentView(Context context) {
        this(context, null);
    }

    public HideAppsContentView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public HideAppsContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        this.emptyView = findViewById(R.id.hide_apps_empty_view);
        findViewById(R.id.hide_apps_empty_view_btn_add).setOnClickListener(new ContentViewClickListener(this));
    }

    final void onAddButtonClick() {
        showSelectPage();
    }

    /**
     * Rebinds only the children the recycler view currently has attached; rows that are not laid
     * out are left alone.
     */
    public final void refreshIcons() {
        AllAppsRecyclerView currentRecyclerView = this.normalContainer.getCurrentRecyclerView();
        int childCount = currentRecyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = currentRecyclerView.getChildAt(i);

            if ((childAt instanceof ShortcutIcon)) {
                Object obj = childAt.getTag();
                if ((obj instanceof ItemInfo)) {
                    ShortcutInfo shortcutInfo = (ShortcutInfo) obj;
                    ShortcutIcon shortcutIcon = (ShortcutIcon) childAt;

                    shortcutIcon.bindItem(MainApplication.getInstance(), shortcutInfo);
                    shortcutIcon.refreshIcon();
                }
            }
        }
    }

    @Override
    public void setApps(List<ComponentAppInfo> apps) {
        super.setApps(apps);
        updateEmptyView();
    }

    @Override
    public final void addApps(List<ComponentAppInfo> apps) {
        super.addApps(apps);
        updateEmptyView();
    }

    public final void showSelectPage() {
        // implicit true means the title bar and content animate without a reset first.
        this.contentContainer.setPage(1, true);
    }

    @Override
    public final void removeApps(List<ComponentAppInfo> apps) {
        super.removeApps(apps);
        updateEmptyView();
    }

    @Override
    public void setUp(HideAppsContentContainerView contentContainer, AllAppsContainerView appsContainer, HeaderElevationScrollListener elevationController) {
        super.setUp(contentContainer, appsContainer, elevationController);
        // Kept for onStart, so setUp must run before onStart.
        this.elevationController = elevationController;
    }

    private void updateEmptyView() {
        // An empty list shows the empty view and removes the container from layout; adding any app
        // reverses this.
        if (getApps().size() == 0) {
            this.emptyView.setVisibility(VISIBLE);
            this.normalContainer.setVisibility(GONE);
        } else {
            this.emptyView.setVisibility(GONE);
            this.normalContainer.setVisibility(VISIBLE);
        }
    }

    @Override
    public final void onStart() {
        // A zero-distance scroll makes the listener work out the elevation from the current
        // position without moving the list.
        this.elevationController.onScrolled(this.normalContainer.getCurrentRecyclerView(), 0, 0);
    }

    @Override
    public final void onStop() {
        // Leaving the page resets the scroll, so the next visit starts at the top.
        scrollListToTop();
    }

    @Override
    public final void onEnter() {

    }

    @Override
    public final void onExit() {

    }

    public final void scrollListToTop() {
        normalContainer.getCurrentRecyclerView().scrollToTop();
    }

    @Override
    public final boolean isInteractive() {
        return true;
    }

    @Override
    public final boolean interceptTouchEvent(MotionEvent event) {
        AllAppsRecyclerView currentRecyclerView = normalContainer.getCurrentRecyclerView();

        // Returns true when the list isn't shown, as when the empty view is displayed, or when it
        // is scrolled to the top; otherwise it returns false.
        return !currentRecyclerView.isShown() || currentRecyclerView.getCurrentScrollY() == 0;
    }
}
