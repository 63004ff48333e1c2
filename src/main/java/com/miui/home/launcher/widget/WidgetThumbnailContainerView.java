/*
 * Wraps the widget picker: a top edit menu above the WidgetThumbnailView list. Both children are
 * found in onFinishInflate. Every setter forwards to thumbnailView, so they all need inflation to
 * have finished first. Each time the container becomes visible, its background is recomputed from
 * the current wallpaper masked with a resource color.
 */
package com.miui.home.launcher.widget;

import android.app.WallpaperManager;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.DragController;
import com.miui.home.launcher.EditModeTopMenu;
import com.miui.home.launcher.LauncherConfig;
import com.miui.home.launcher.ui.Launcher;
import com.miui.home.launcher.util.DeviceUtils;

public class WidgetThumbnailContainerView extends LinearLayout {
    /**
     * Fallback background color, also passed as the mask color.
     */
    private int backgroundMaskColor;
    private EditModeTopMenu editModeTopMenu;
    private WallpaperManager wallpaperManager;
    public WidgetThumbnailView thumbnailView;

    public WidgetThumbnailContainerView(Context context) {
        this(context, null);
    }

    public WidgetThumbnailContainerView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public WidgetThumbnailContainerView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.wallpaperManager = WallpaperManager.getInstance(context);
        this.backgroundMaskColor = getResources().getColor(R.color.widget_thumbnail_view_bg_mask);
    }

    @Override
    public void setVisibility(int i) {
        super.setVisibility(i);
        // 0 is View.VISIBLE, so the wallpaper is only read when the picker is shown, not when it
        // is hidden.
        if (i == 0) {
            int color;
            try {
                color = DeviceUtils.getMaskedColor(DeviceUtils.toBitmap(this.wallpaperManager.getDrawable()), this.backgroundMaskColor);
            } catch (Exception unused) {
                color = this.backgroundMaskColor;
            }
            setBackgroundColor(color);
            // Drops WallpaperManager's cached wallpaper bitmap after sampling, instead of keeping
            // it in memory.
            this.wallpaperManager.forgetLoadedWallpaper();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.editModeTopMenu = (EditModeTopMenu) findViewById(R.id.widget_edit_top_menu);
        setOnFullScreenChanged();
        ViewGroup.LayoutParams layoutParams = this.editModeTopMenu.getLayoutParams();
        // Mutates the existing params in place before the first layout: the menu grows by the
        // status bar height or by the dp36 dimension. This runs once per inflation.
        layoutParams.height += DeviceUtils.useStatusBarHeight() ? DeviceUtils.getStatusBarHeight(getContext()) : getResources().getDimensionPixelSize(R.dimen.dp36);
        this.thumbnailView = (WidgetThumbnailView) findViewById(R.id.widget_list_view);
    }

    public void setOnFullScreenChanged() {
        // The menu is hidden only on MIUI in non-full-screen mode and is visible in every other
        // case.
        if (DeviceUtils.isMiui() && !LauncherConfig.isFullScreen()) {
            this.editModeTopMenu.setVisibility(View.GONE);
        } else {
            this.editModeTopMenu.setVisibility(View.VISIBLE);
        }
    }

    public void setLauncher(Launcher launcher) {
        this.thumbnailView.setLauncher(launcher);
    }

    public void setDragController(DragController dragController) {
        this.thumbnailView.setDragController(dragController);
    }

    public void setScreenType(int i) {
        this.thumbnailView.setScreenType(i);
    }

    public WidgetThumbnailView getWidgetThumbnailView() {
        return this.thumbnailView;
    }
}
