package com.miui.home.launcher.allapps.hideapps;

import android.view.View;

/**
 * Marks the select view's confirm view as confirmed on any click.
 */
final class SelectViewClickListener implements View.OnClickListener {
    private final HideAppsSelectView container;

    @Override
    public final void onClick(View v) {
        this.container.confirmView.setConfirmed(true);
    }

    SelectViewClickListener(HideAppsSelectView container) {
        this.container = container;
    }
}
