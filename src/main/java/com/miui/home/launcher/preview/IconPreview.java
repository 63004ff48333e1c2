package com.miui.home.launcher.preview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * A sample icon at the profile's icon size, for previews of the grid and icon size.
 */
public final class IconPreview {
    public final int iconSize;
    public final Drawable icon;

    public IconPreview(Context context, int iconSize) {
        this.iconSize = iconSize;
        this.icon = context.getPackageManager().getDefaultActivityIcon();
        this.icon.setBounds(0, 0, iconSize, iconSize);
    }
}
