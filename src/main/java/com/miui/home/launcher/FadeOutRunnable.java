package com.miui.home.launcher;

import android.view.View;

import com.mi.android.go.globallauncher.R;

/**
 * Fades the view to fully transparent over the configured duration; the RemoveViewListener
 * handles what happens when the fade ends.
 */
final class FadeOutRunnable implements Runnable {
    private final DragLayer layout;
    private final View view;

    FadeOutRunnable(DragLayer dragLayer, View view) {
        this.layout = dragLayer;
        this.view = view;
    }

    public final void run() {
        DragLayer dragLayer = this.layout;
        View view = this.view;
        view.animate().setDuration(dragLayer.getResources().getInteger(R.integer.config_app_locate_mask_anim_duration)).alpha(0.0f)
                .setListener(new DragLayer.RemoveViewListener(dragLayer, view)).start();
    }
}
