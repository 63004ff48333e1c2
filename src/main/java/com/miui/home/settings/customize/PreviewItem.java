package com.miui.home.settings.customize;

import android.graphics.drawable.Drawable;

/**
 * One cell of the layout preview: an app icon and its title.
 */
final class PreviewItem {
    Drawable icon;
    CharSequence title;
}
