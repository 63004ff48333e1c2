/*
 * Per-frame listener used by animateColorFilterCollapse. It sets the search bar width to the
 * animated int, then refreshes the bar's vertical and horizontal padding for that width.
 */
package com.miui.home.launcher.search;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

final class SearchBarWidthUpdater implements ValueAnimator.AnimatorUpdateListener {
    private final SearchBarContainerView container;

    public final void onAnimationUpdate(ValueAnimator animation) {
        SearchBarContainerView container = this.container;
        container.updatePadding();
        ViewGroup.LayoutParams searchBarLayoutParams = container.searchBar.getLayoutParams();
        // The params object is changed in place, so requestLayout is what makes the new width take
        // effect.
        searchBarLayoutParams.width = (Integer) animation.getAnimatedValue();
        container.searchBar.requestLayout();
        container.updateSearchBarPadding((Integer) animation.getAnimatedValue());
    }

    SearchBarWidthUpdater(SearchBarContainerView container) {
        this.container = container;
    }

}
