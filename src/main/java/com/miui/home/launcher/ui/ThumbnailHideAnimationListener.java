/*
 * Animation listener that tears down the widget thumbnail panel once its hide animation ends. Only
 * a container that is still VISIBLE (0) is set to GONE (8). Every widget cell in each of the
 * adapter's item views then has its title, image, description, tag and click listener cleared, and
 * the adapter is detached.
 */
package com.miui.home.launcher.ui;

import android.view.ViewGroup;
import android.view.animation.Animation;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.widget.WidgetCell;
import com.miui.home.launcher.widget.WidgetThumbnailAdapter;
import com.miui.home.launcher.widget.WidgetThumbnailView;

final class ThumbnailHideAnimationListener implements Animation.AnimationListener {
    final Launcher launcher;

    ThumbnailHideAnimationListener(Launcher launcher) {
        this.launcher = launcher;
    }

    public final void onAnimationStart(Animation animation) {
    }

    public final void onAnimationEnd(Animation animation) {
        // A container that is already hidden is left as it is, adapter included.
        if (this.launcher.widgetThumbnailContainer.getVisibility() == 0) {
            this.launcher.widgetThumbnailContainer.setVisibility(8);
            WidgetThumbnailView widgetThumbnailView = this.launcher.widgetThumbnailContainer.thumbnailView;
            if (widgetThumbnailView.adapter != null) {
                WidgetThumbnailAdapter widgetListAdapter = widgetThumbnailView.adapter;
                // Each entry of itemViews must contain the widgets_cell_list group, and every
                // child of that group is cast to WidgetCell.
                for (int i = 0; i < widgetListAdapter.itemViews.size(); i++) {
                    ViewGroup viewGroup = (ViewGroup) widgetListAdapter.itemViews.get(i).findViewById(R.id.widgets_cell_list);
                    for (int i2 = 0; i2 < viewGroup.getChildCount(); i2++) {
                        WidgetCell widgetCell = (WidgetCell) viewGroup.getChildAt(i2);
                        // Clearing the text, drawable, tag and listener drops each cell's
                        // references to its image, its data and its click handler.
                        widgetCell.titleView.setText(null);
                        widgetCell.imageView.setImageDrawable(null);
                        widgetCell.descriptionView.setText(null);
                        widgetCell.setTag(null);
                        widgetCell.setOnClickListener(null);
                    }
                }
            }
            // setAdapter(null) also runs when the adapter was already null.
            widgetThumbnailView.setAdapter(null);
        }
    }

    public final void onAnimationRepeat(Animation animation) {
    }
}
