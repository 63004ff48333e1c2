package com.miui.home.launcher.allapps.hideapps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.miui.home.launcher.ComponentAppInfo;
import com.miui.home.launcher.allapps.AllAppsGridAdapter;
import com.miui.home.launcher.allapps.AllAppsRecyclerView;
import com.miui.home.launcher.util.ComponentKey;
import com.miui.home.launcher.util.HideAppsUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Page 1 of the hidden-apps screen: every app, where a tap picks or unpicks it. Confirming stores
 * the picked apps as hidden and goes back to the list of hidden apps.
 */
public class HideAppsSelectView extends HideAppsContentBaseView implements UnlockViewCallback {

    public HideAppsSelectView(Context context) {
        this(context, null);
    }

    public HideAppsSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HideAppsSelectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Icons here show whether they are picked.
     */
    @Override
    public boolean isEditMode() {
        return true;
    }

    private Set<ComponentKey> getSelectedKeys() {
        return this.normalContainer.adapter.selectedKeys;
    }

    /**
     * The picks start from the apps hidden now.
     */
    private void loadSelection() {
        if (this.normalContainer.adapter == null) {
            return;
        }
        getSelectedKeys().clear();
        for (ComponentAppInfo app : getApps()) {
            if (app.isHidden) {
                getSelectedKeys().add(app.toComponentKey());
            }
        }
        this.normalContainer.adapter.notifyDataSetChanged();
    }

    @Override
    public void setApps(List<ComponentAppInfo> apps) {
        super.setApps(apps);
        loadSelection();
    }

    /**
     * A tap on an icon picks or unpicks its app.
     */
    @Override
    public void onClick(View view) {
        if (!(view.getTag() instanceof ComponentAppInfo)) {
            return;
        }
        AllAppsGridAdapter adapter = this.normalContainer.adapter;
        ComponentKey key = ((ComponentAppInfo) view.getTag()).toComponentKey();
        if (!adapter.selectedKeys.remove(key)) {
            adapter.selectedKeys.add(key);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * true keeps the picks, false drops them; either way the page closes.
     */
    public final void setConfirmed(boolean confirmed) {
        if (confirmed) {
            confirmSelection();
        } else {
            exitSelection();
        }
    }

    /**
     * Stores the picked apps as the hidden ones, takes them out of the drawer and shows the list
     * of hidden apps.
     */
    public final void confirmSelection() {
        Set<ComponentKey> selectedKeys = getSelectedKeys();
        List<ComponentAppInfo> allApps = new ArrayList<>(getApps());
        for (ComponentAppInfo app : allApps) {
            app.isHidden = selectedKeys.contains(app.toComponentKey());
        }
        HideAppsUtil.saveHiddenApps(new ArrayList<>(selectedKeys));
        this.appsContainer.applyHideAppsList(allApps);
        this.contentContainer.setPage(0, true);
    }

    /**
     * Leaves the page without keeping the picks.
     */
    public final void exitSelection() {
        loadSelection();
        this.contentContainer.setPage(0, true);
    }

    /**
     * Closes the drawer search shown over the hidden-apps screen.
     */
    public final void dismissSearch() {
        this.appsContainer.mSearchBarController.hideSearch(true);
    }

    @Override
    public final void onStart() {
        loadSelection();
    }

    @Override
    public final void onStop() {
        this.normalContainer.getCurrentRecyclerView().scrollToTop();
    }

    @Override
    public final void onEnter() {
        loadSelection();
    }

    @Override
    public final void onExit() {
        loadSelection();
    }

    @Override
    public final boolean isInteractive() {
        return true;
    }

    /**
     * Like the hidden-apps list: a swipe is taken only while the list is hidden or at its top.
     */
    @Override
    public final boolean interceptTouchEvent(MotionEvent event) {
        AllAppsRecyclerView recyclerView = this.normalContainer.getCurrentRecyclerView();
        return !recyclerView.isShown() || recyclerView.getCurrentScrollY() == 0;
    }
}
