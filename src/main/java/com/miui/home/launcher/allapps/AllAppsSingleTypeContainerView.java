/*
 * Wraps an AllAppsNormalContainerView as the single-page AllAppsView, passing most interface calls
 * through to that inner container and its one recycler view. setUp finds the inner container and
 * the header, and it must run before any other method that uses normalContainer, because that is
 * the only place the field is assigned. It also adds extra top padding to the inner list and
 * attaches a scroll listener that drives the header's elevation. A settings button is wired to
 * SettingsClickListener once inflation finishes.
 */
package com.miui.home.launcher.allapps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.ComponentAppInfo;
import com.miui.home.launcher.util.typeface.TypefaceIconView;

import java.util.ArrayList;
import java.util.List;

public class AllAppsSingleTypeContainerView extends LinearLayout implements AllAppsView {
    private TypefaceIconView settingButton;
    private AllAppsNormalContainerView normalContainer;
    private View headerView;

    public AllAppsSingleTypeContainerView(Context context) {
        this(context, null);
    }

    public AllAppsSingleTypeContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        settingButton = (TypefaceIconView) findViewById(R.id.all_apps_setting_btn);
        settingButton.setOnClickListener(new SettingsClickListener(this));
    }

    @Override
    public void setUp(AlphabeticalAppsList appsList, AllAppsContainerView allAppsContainerView) {
        normalContainer = (AllAppsNormalContainerView) findViewById(R.id.all_apps_normal_container_view);
        headerView = findViewById(R.id.all_apps_single_type_header);
        AllAppsRecyclerView recyclerView = normalContainer.getCurrentRecyclerView();
        // Adds dp12 to the list's existing top padding; each setUp call adds it again.
        recyclerView.setPadding(recyclerView.getPaddingStart(), (int) (recyclerView.getPaddingTop() + getResources().getDimension(R.dimen.dp12)), recyclerView.getPaddingEnd(), recyclerView.getPaddingBottom());

        normalContainer.setUp(appsList, allAppsContainerView);
        // Scrolling the inner list updates the header's elevation through this listener.
        normalContainer.setElevationController(new HeaderElevationScrollListener(headerView));
    }

    @Override
    public final void reset() {}

    @Override
    public AllAppsRecyclerView getCurrentRecyclerView() {
        return normalContainer.getCurrentRecyclerView();
    }

    @Override
    public List<AllAppsRecyclerView> getAllRecyclerView() {
        List<AllAppsRecyclerView> recyclerViewList = new ArrayList<>();
        recyclerViewList.add(getCurrentRecyclerView());
        return recyclerViewList;
    }

    @Override
    public int getCurrentPagePosition() {
        return 0;
    }

    @Override
    public final void clearSearch() {
        normalContainer.getCurrentRecyclerView().stopScroll();
    }

    @Override
    public final void setCurrentPage(int paddingTop) {
        // The argument is used as this view's top padding; the other sides are kept.
        setPadding(getPaddingLeft(), paddingTop, getPaddingRight(), getPaddingBottom());
    }

    @Override
    public final void setAppList(List<ComponentAppInfo> list, ArrayList<ComponentAppInfo> list1) {}

    @Override
    public final void hideContent() {
        normalContainer.setActive(true);
    }

    @Override
    public final void setSearchVisible(boolean visible) {
        // Only true is passed through; false leaves the inner container's state as it is.
        if (visible) {
            normalContainer.setActive(true);
        }
    }

    @Override
    public final boolean isSearching() {
        return false;
    }

    @Override
    public final void setScrollable(boolean scrollable) {
        normalContainer.setActive(scrollable);
    }

    @Override
    public final void onDestroy() {
        normalContainer.reset();
    }
}
