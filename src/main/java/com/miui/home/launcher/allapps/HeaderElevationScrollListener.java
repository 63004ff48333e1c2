/*
 * Raises a header view's shadow as the list under it scrolls. On each scroll callback it reads the
 * list's scroll offset and sets elevation in linear proportion up to a cap. A custom outline
 * provider sizes the shadow rectangle. The header view is captured at construction and shared by
 * both parts.
 */
package com.miui.home.launcher.allapps;

import android.content.res.Resources;
import android.graphics.Outline;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.BaseRecyclerView;
import com.miui.home.launcher.util.LauncherUtils2;

public final class HeaderElevationScrollListener extends RecyclerView.OnScrollListener {
    final int outlineInset;
    final View headerView;
    private ViewOutlineProvider outlineProvider;
    private final float maxElevation;
    private final float scrollToElevation;
    private int scrollY = 0;

    public HeaderElevationScrollListener(View view) {
        headerView = view;
        Resources resources = headerView.getContext().getResources();
        maxElevation = resources.getDimension(R.dimen.all_apps_header_max_elevation);
        outlineInset = LauncherUtils2.dipToPx(maxElevation, resources.getDisplayMetrics());
        scrollToElevation = resources.getDimension(R.dimen.all_apps_header_scroll_to_elevation);
        // The outline extends outlineInset past the left, right and top edges but ends exactly at
        // the bottom edge, so the rectangle reaches beyond the view on three sides only.
        outlineProvider = new ViewOutlineProvider() {
            @Override
            public final void getOutline(View view, Outline outline) {
                outline.setRect(-outlineInset, -outlineInset, headerView.getWidth() + outlineInset,
                        headerView.getHeight());
            }
        };
        headerView.setOutlineProvider(outlineProvider);
    }

    @Override
    public final void onScrolled(RecyclerView view, int dx, int dy) {
        scrollY = ((BaseRecyclerView) view).getCurrentScrollY();
        // Example: with scrollToElevation 8 and maxElevation 4, a scroll of 4 gives 4/8*4 = 2. Any
        // scroll of 8 or more stays at 4.
        float elevation = (Math.min((float) scrollY, scrollToElevation) / scrollToElevation) * maxElevation;
        // The elevation is written only when it changes, which avoids redundant view updates on
        // every scroll frame.
        if (Float.compare(headerView.getElevation(), elevation) != 0) {
            headerView.setElevation(elevation);
        }
    }
}
