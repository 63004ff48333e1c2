package com.miui.home.launcher.allapps;

import com.miui.home.launcher.ComponentAppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Contract for the pages shown inside the all-apps container. setUp links a view to the app
 * list and its owning container.
 */
public interface AllAppsView {

    void setAppList(List<ComponentAppInfo> appInfoList, ArrayList<ComponentAppInfo> predictedApps);
    void clearSearch();
    void setScrollable(boolean canScroll);
    void hideContent();
    void onDestroy();
    AllAppsRecyclerView getCurrentRecyclerView();
    List<AllAppsRecyclerView> getAllRecyclerView();
    boolean isSearching();
    void reset();
    void setUp(AlphabeticalAppsList appsList, AllAppsContainerView allAppsContainer);
    void setCurrentPage(int pageIndex);
    void setSearchVisible(boolean visible);
    int getCurrentPagePosition();
}
