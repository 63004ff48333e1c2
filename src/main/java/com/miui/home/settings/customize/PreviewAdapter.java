/*
 * Adapts the list of preview items into the grid cells of the customize screen, one icon with its
 * title per cell. Cells are sized when their holder is made, from the screen size, the resource
 * icon width, the title text size and iconScale, which CustomizeFragment sets before rebinding.
 * Binding only sets the drawable and title text.
 */
package com.miui.home.settings.customize;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.EditModeListenerManager;
import com.miui.home.launcher.LauncherConfig;
import com.miui.home.launcher.util.DimenUtil;

import java.util.ArrayList;
import java.util.List;

public final class PreviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Icon and title scale factor, from 0.8 to 1.2 as set by the fragment.
     */
    float iconScale = 1.0F;
    List<PreviewItem> items = new ArrayList();
    int rowCount = 5;

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new PreviewViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.icon_customize_preview_item, viewGroup, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // Positions outside the list and null items leave the holder as it is.
        if (i >= 0 && i < getItemCount()) {
            PreviewItem previewItem = this.items.get(i);
            if ((holder instanceof PreviewViewHolder) && previewItem != null) {
                PreviewViewHolder previewViewHolder = (PreviewViewHolder) holder;
                previewViewHolder.iconView.setImageDrawable(previewItem.icon);
                previewViewHolder.titleView.setText(previewItem.title);
            }
        }
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    private final class PreviewViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView titleView;

        /**
         * Sizes one preview cell once, from the scale in effect when the holder is created.
         */
        public PreviewViewHolder(View view) {
            super(view);
            // On screens no taller than 16:9, e.g. 1280 pixels high with 20 dp at 40 pixels, each
            // item gets (640 - 40) / 3 = 200 pixels; otherwise the height from the item layout is
            // kept.
            float screenWidth = (float) LauncherConfig.getScreenWidth();
            // On screens no taller than 16:9, three rows share half the screen height
            if (((float) LauncherConfig.getScreenHeight()) / screenWidth <= 1.7777778f) {
                view.getLayoutParams().height = ((LauncherConfig.getScreenHeight() / 2) - DimenUtil.dpToPx(20.0f)) / 3;
            }
            this.iconView = (ImageView) view.findViewById(R.id.icon_resource);
            this.titleView = (TextView) view.findViewById(R.id.icon_title);
            // Base icon width in pixels, with a separate resource for note 720p devices.
            int dimensionPixelSize = LauncherConfig.isNote720p() ? this.iconView.getResources().getDimensionPixelSize(R.dimen.config_note_720p_icon_width) : this.iconView.getResources().getDimensionPixelSize(R.dimen.config_icon_width_bm);
            float textSize = this.titleView.getTextSize();
            int height = view.getLayoutParams().height;
            // Scale icon and title, but keep both within the item height
            int iconSize = (int) Math.min(dimensionPixelSize * PreviewAdapter.this.iconScale,
                    height * (dimensionPixelSize / (dimensionPixelSize + textSize)) * 0.95d);
            float titleSize = (float) Math.min(PreviewAdapter.this.iconScale * textSize,
                    textSize / (dimensionPixelSize + textSize) * height * 0.95d);
            this.iconView.getLayoutParams().width = iconSize;
            this.iconView.getLayoutParams().height = iconSize;
            this.iconView.requestLayout();
            // setTextSize(float) takes sp, so the pixel size is converted first.
            this.titleView.setTextSize(DimenUtil.pxToSp(titleSize));
            // The title may be no wider than the icon.
            this.titleView.setMaxWidth(iconSize);
            // Text color is one of two color resources, chosen by dark mode.
            if (EditModeListenerManager.isDarkMode()) {
                this.titleView.setTextColor(ContextCompat.getColor(this.titleView.getContext(), R.color.alpha70black));
            } else {
                this.titleView.setTextColor(ContextCompat.getColor(this.titleView.getContext(), R.color.alpha90white));
            }
        }
    }
}
