package com.miui.home.launcher.search;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.mi.event.Event;
import com.miui.home.launcher.ActivityLauncher;
import com.miui.home.launcher.ItemRectProvider;
import com.miui.home.launcher.allapps.AllAppsGridAdapter;
import com.miui.home.launcher.allapps.AllAppsSearchController;
import com.miui.home.launcher.allapps.AlphabeticalAppsList;
import com.miui.home.launcher.ui.Launcher;

import java.util.List;

/**
 * Adapter of the search results: the matched apps, the local-apps label, the store entry and the
 * empty placeholder that AlphabeticalAppsList.setFilterKeys builds.
 */
public class SearchController extends AllAppsGridAdapter implements ItemRectProvider {
    /**
     * Store package the store entry searches in, as for the keyboard search action.
     */
    private static final String MARKET_PACKAGE = "com.xiaomi.mipicks";
    public AllAppsSearchController searchBarController;
    private String query;

    public SearchController(Launcher launcher, AlphabeticalAppsList apps, View.OnClickListener iconClickListener, View.OnLongClickListener iconLongClickListener) {
        super(launcher, apps, iconClickListener, iconLongClickListener);
        // Result launches are only forwarded; Launch_App is a drawer event.
        this.launchEventEnabled = false;
    }

    @Override
    protected List<AlphabeticalAppsList.AppItem> getItems() {
        return this.apps.mAdapterItemsPublic;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    /**
     * Forgets the query and returns the list to its top; notify also rebinds the rows.
     */
    public void reset(boolean notify) {
        this.query = null;
        this.layoutManager.scrollToPosition(0);
        if (notify) {
            notifyDataSetChanged();
        }
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AppViewHolder holder = super.onCreateViewHolder(parent, viewType);
        if (viewType == VIEW_TYPE_SEARCH_MARKET) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMarketSearch();
                }
            });
        }
        return holder;
    }

    /**
     * Sends the query to the store's search, the same intent the keyboard search action uses.
     */
    final void openMarketSearch() {
        if (this.query != null && this.searchBarController != null) {
            ActivityLauncher.launchIntent(this.launcher, this.searchBarController.createMarketSearchIntent(this.query, MARKET_PACKAGE), null);
            Event.create("Enter_App_Store").addParam("source", "search_result").log();
        }
    }

    /**
     * A spacer reserves its height above it; other rows take no extra room.
     */
    @Override
    public void fillRectForIndex(int index, Rect rect) {
        rect.setEmpty();
        if (index >= 0 && index < getItemCount()) {
            AlphabeticalAppsList.AppItem item = getItems().get(index);
            if (item.viewType == VIEW_TYPE_SPACER) {
                rect.top = item.height;
            }
        }
    }
}
