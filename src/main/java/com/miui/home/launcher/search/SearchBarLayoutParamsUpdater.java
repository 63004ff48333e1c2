/*
 * Animator update listener that applies each animated int as the search bar width of a
 * SearchBarContainerView. It reapplies the vertical padding first and then recomputes the
 * horizontal padding from the same width.
 */
package com.miui.home.launcher.search;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

public final class SearchBarLayoutParamsUpdater implements ValueAnimator.AnimatorUpdateListener {
    private final SearchBarContainerView container;

    public final void onAnimationUpdate(ValueAnimator animation) {
        SearchBarContainerView container = this.container;
        container.updatePadding();
        ViewGroup.LayoutParams searchBarLayoutParams = container.searchBar.getLayoutParams();
        searchBarLayoutParams.width = (Integer) animation.getAnimatedValue();
        // setLayoutParams both stores the params and requests a new layout.
        container.searchBar.setLayoutParams(searchBarLayoutParams);
        container.updateSearchBarPadding((Integer) animation.getAnimatedValue());
    }

    public SearchBarLayoutParamsUpdater(SearchBarContainerView container) {
        this.container = container;
    }
}
