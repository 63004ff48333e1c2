/*
 * Receives the scaled wallpaper on the main thread and sets it as the background of the customize
 * preview.
 */
package com.miui.home.settings.customize;

import android.graphics.drawable.Drawable;

import io.reactivex.functions.Consumer;

final class BackgroundConsumer implements Consumer {
    private final CustomizeFragment fragment;

    @Override
    public final void accept(Object obj) {
        CustomizeFragment customizeFragment = this.fragment;
        Drawable drawable = (Drawable) obj;
        // The wallpaper loads on an io thread, so the fragment may have been detached by the time
        // this runs.
        if (customizeFragment.isAdded()) {
            customizeFragment.previewContainer.setBackground(drawable);
        }
    }

    BackgroundConsumer(CustomizeFragment fragment) {
        this.fragment = fragment;
    }
}
