/*
 * Supplies ViewPager pages, one per category, each an AllAppsNormalContainerView showing that
 * category's alphabetical app list. destroyItem detaches a page from its list and queues it, and
 * instantiateItem takes a queued page before it inflates a new one, then rebinds the list to the
 * page's adapter and recycler view. Each page is tagged with its position and stored in
 * positionViews. setPrimaryItem records the page the pager currently shows. getItemPosition
 * returns POSITION_NONE, so every page is rebuilt on notifyDataSetChanged.
 */
package com.miui.home.launcher.allapps.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.allapps.AlphabeticalAppsList;
import com.miui.home.launcher.allapps.AllAppsContainerView;
import com.miui.home.launcher.allapps.AllAppsGridAdapter;
import com.miui.home.launcher.allapps.AllAppsNormalContainerView;
import com.miui.home.launcher.allapps.AllAppsRecyclerView;
import com.miui.home.launcher.allapps.HeaderElevationScrollListener;
import com.miui.home.launcher.allapps.category.AllAppsCategoryVO;

import java.util.ArrayDeque;
import java.util.List;
import java.util.Queue;

public final class AllAppsPagerAdapter extends PagerAdapter {
    private Context context;
    private List<AllAppsCategoryVO> categories;
    /**
     * Holds pages handed back by destroyItem, reused in FIFO order before any new inflation; the 3
     * is only an initial sizing hint for the deque.
     */
    private Queue<View> recycledViews;
    private LayoutInflater inflater;
    private HeaderElevationScrollListener elevationController;
    private AllAppsContainerView containerView;
    /**
     * Holds the last page passed to setPrimaryItem; it stays null until the pager first calls it.
     */
    public View primaryItem;
    /**
     * Maps a position to the page last instantiated for it; an entry is only replaced when that
     * position is instantiated again.
     */
    public SparseArray<View> positionViews;

    public AllAppsPagerAdapter(Context context, List<AllAppsCategoryVO> categories, AllAppsContainerView containerView, HeaderElevationScrollListener elevationController) {
        this.context = context;
        this.categories = categories;
        this.recycledViews = new ArrayDeque<>(3);
        this.inflater = LayoutInflater.from(this.context);
        this.elevationController = elevationController;
        this.containerView = containerView;
        this.positionViews = new SparseArray<>();
    }

    @Override
    public final int getCount() {
        // A null category list yields zero pages.
        return categories == null ? 0 : categories.size();
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // The page view itself is returned as the key object, so identity comparison is enough.
        return view == object;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        AllAppsNormalContainerView view;
        // The position indexes categories directly, so it must be below getCount.
        AlphabeticalAppsList appsList = categories.get(position).appList;
        if (recycledViews.isEmpty()) {
            // The page is inflated without a parent; the pager's container adds it at the end of
            // this method.
            view = (AllAppsNormalContainerView) inflater.inflate(R.layout.all_apps_normal_container_view, null);
            AllAppsRecyclerView currentRecyclerView = view.getCurrentRecyclerView();
            // Adds the dp12 dimension to the existing top padding once, for each newly inflated
            // page only; recycled pages keep the padding they already got, so reuse never stacks
            // it.
            currentRecyclerView.setPadding(currentRecyclerView.getPaddingStart(),
                    (int) (currentRecyclerView.getPaddingTop() + context.getResources().getDimension(R.dimen.dp12)),
                    currentRecyclerView.getPaddingEnd(),
                    currentRecyclerView.getPaddingBottom());
            AllAppsNormalContainerView createdView = view;
            createdView.setUp(appsList, containerView);
            createdView.setElevationController(this.elevationController);

        } else {
            // Reuse a recycled page and bind it to this category's apps
            view = (AllAppsNormalContainerView) recycledViews.poll();
            // The page, its recycler view and its adapter must all point to the new list, and the
            // list must learn its adapter, or the page would keep showing the previous category.
            view.apps = appsList;
            view.appsRecyclerView.setApps(appsList);
            view.adapter.apps = appsList;
            appsList.setAdapter(view.adapter);
            // Notifies the adapter's observers that the data changed
            view.adapter.notifyDataSetChanged();
        }
        view.setTag(position);
        positionViews.put(position, view);
        GridLayoutManager layoutManager = (GridLayoutManager) view.getCurrentRecyclerView().getLayoutManager();
        // Prefetch is enabled only for the first page, and only when the container reports its
        // color filter as selected; every other case turns it off, which also clears it on a
        // recycled page that had it on.
        if (position == 0 && containerView.isColorFilterSelected()) {
            layoutManager.setItemPrefetchEnabled(true);
        } else {
            layoutManager.setItemPrefetchEnabled(false);
        }

        container.addView(view);
        return view;
    }

    // Detaches the page from its apps and keeps it for reuse
    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        AllAppsNormalContainerView view = (AllAppsNormalContainerView) object;
        container.removeView(view);
        view.adapter.apps = null;
        view.appsRecyclerView.setApps(null);
        // Unhooks the old list from the page's adapter before the page is queued; the cast selects
        // the setAdapter overload that takes a grid adapter.
        view.apps.setAdapter((AllAppsGridAdapter) null);
        recycledViews.add(view);
    }

    @Override
    public final int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and re-instantiate every page on
        // notifyDataSetChanged, so pages cycle through the recycle queue.
        return POSITION_NONE;
    }

    @Override
    public final void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        this.primaryItem = (View) object;
    }
}
