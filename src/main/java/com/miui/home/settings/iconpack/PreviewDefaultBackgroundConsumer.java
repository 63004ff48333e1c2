/*
 * Error handler for the wallpaper load: when no wallpaper drawable could be produced, it paints
 * the preview background with the fixed default color, again only while the fragment is attached.
 */
package com.miui.home.settings.iconpack;

import com.mi.android.go.globallauncher.R;

import io.reactivex.functions.Consumer;

final class PreviewDefaultBackgroundConsumer implements Consumer<Throwable> {
    private final NormalIconPackFragment fragment;

    @Override
    public final void accept(Throwable throwable) {
        NormalIconPackFragment previewFragment = fragment;
        if (previewFragment.isAdded()) {
            previewFragment.iconPackBg.setBackgroundColor(previewFragment.getResources().getColor(R.color.icon_pack_default_preview_bg));
        }
    }

    PreviewDefaultBackgroundConsumer(NormalIconPackFragment fragment) {
        this.fragment = fragment;
    }
}
