/*
 * Animator listener that, when an animation ends, hides the fake search box and shows the color
 * filter group of the given SearchBarContainerView. Start, cancel and repeat do nothing.
 */
package com.miui.home.launcher.search;

import android.animation.Animator;
import android.view.View;

public final class SearchBarContainerView$2 implements Animator.AnimatorListener {
    final SearchBarContainerView container;

    public SearchBarContainerView$2(SearchBarContainerView view) {
        container = view;
    }

    public void onAnimationStart(Animator animation) {
    }

    public void onAnimationEnd(Animator animation) {
        container.searchBoxFake.setVisibility(View.GONE);
        container.colorFilterGroup.setVisibility(View.VISIBLE);
    }

    public void onAnimationCancel(Animator animation) {
    }

    public void onAnimationRepeat(Animator animation) {
    }
}
