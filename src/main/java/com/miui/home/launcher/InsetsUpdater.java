/*
 * Runnable that applies a new set of insets. It copies them into the force-touch layer, then, if a
 * launcher instance exists, pads the folder, screen, all-apps and hidden-apps views at the bottom
 * by the inset's bottom value and repositions the page indicator on non-tablet devices. Only
 * rect.bottom is applied to views; the other sides are stored in the layer alone.
 */
package com.miui.home.launcher;

import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.ui.Launcher;

final class InsetsUpdater implements Runnable {
    private final ForceTouchLayer layer;
    private final Rect insets;

    @Override
    public final void run() {
        ForceTouchLayer forceTouchLayer = this.layer;
        Rect rect = this.insets;
        // Copies the values into the layer's own rect, so later changes to the passed rect don't
        // reach it.
        forceTouchLayer.insets.set(rect);
        Launcher launcher = MainApplication.getLauncher();
        if (launcher != null) {
            new StringBuilder("onInsetsChanged: ").append(rect);
            launcher.folderCling.contentView.setPadding(0, 0, 0, rect.bottom);
            launcher.screenContent.setPadding(0, 0, 0, rect.bottom);
            // All-apps keeps its header top padding from resources while taking the bottom inset.
            launcher.allAppsView.setContentPadding(0, launcher.getResources().getDimensionPixelSize(R.dimen.all_apps_header_padding_top), 0, rect.bottom);
            HideAppsViewPlaceHolder hideAppsViewPlaceHolder = launcher.hideAppsPlaceHolder;
            launcher.getResources().getDimensionPixelSize(R.dimen.all_apps_header_padding_top);
            int bottom = rect.bottom;
            // The hidden-apps placeholder keeps its current top padding; only the bottom changes.
            hideAppsViewPlaceHolder.setPadding(0, hideAppsViewPlaceHolder.getPaddingTop(), 0, bottom);
            View findViewById = launcher.findViewById(R.id.page_indicator);
            if (findViewById != null) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) findViewById.getLayoutParams();
                // On tablets the page indicator's layout params are left untouched.
                if (!DeviceConfig.isTablet()) {
                    layoutParams.gravity = 81;
                    layoutParams.height = launcher.getResources().getDimensionPixelSize(R.dimen.slide_bar_height);
                    layoutParams.bottomMargin = DeviceConfig.getBottomMargin();
                    // The params are set again so the new height and margin take effect.
                    findViewById.setLayoutParams(layoutParams);
                }
            }
        }
    }

    InsetsUpdater(ForceTouchLayer forceTouchLayer, Rect rect) {
        this.layer = forceTouchLayer;
        this.insets = rect;
    }
}
