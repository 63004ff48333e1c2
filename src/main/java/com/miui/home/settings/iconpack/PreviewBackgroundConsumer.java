/*
 * Sets the cropped wallpaper as the icon-pack preview background once it has loaded, skipping the
 * update when the fragment is no longer attached.
 */
package com.miui.home.settings.iconpack;

import android.graphics.drawable.Drawable;

import io.reactivex.functions.Consumer;

final class PreviewBackgroundConsumer implements Consumer<Drawable> {
    private final NormalIconPackFragment fragment;

    @Override
    public final void accept(Drawable wallpaper) {
        NormalIconPackFragment previewFragment = fragment;
        if (previewFragment.isAdded()) {
            previewFragment.iconPackBg.setBackgroundDrawable(wallpaper);
        }
    }

    PreviewBackgroundConsumer(NormalIconPackFragment fragment) {
        this.fragment = fragment;
    }
}
