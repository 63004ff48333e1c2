/*
 * Serves as the error callback of the wallpaper load and fills the preview with a fixed color
 * instead of a wallpaper image.
 */
package com.miui.home.settings.customize;

import android.support.v4.content.ContextCompat;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.MainApplication;

import io.reactivex.functions.Consumer;

final class ColorConsumer implements Consumer {
    private final CustomizeFragment fragment;

    @Override
    public final void accept(Object obj) {
        // The error object is ignored: a missing wallpaper and a detached fragment both end here.
        CustomizeFragment customizeFragment = this.fragment;
        // Only touch the view while the fragment is still attached.
        if (customizeFragment.isAdded()) {
            customizeFragment.previewContainer.setBackgroundColor(ContextCompat.getColor(MainApplication.getInstance(), R.color.icon_pack_default_preview_bg));
        }
    }

    ColorConsumer(CustomizeFragment fragment) {
        this.fragment = fragment;
    }
}
