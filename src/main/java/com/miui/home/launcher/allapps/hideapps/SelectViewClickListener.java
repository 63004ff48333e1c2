/*
 * Keeps one HideAppsSelectView, set at construction; the click handler ignores which view was
 * clicked and only passes true to setConfirmed.
 */
package com.miui.home.launcher.allapps.hideapps;

import android.view.View;

/**
 * Confirms the select view's picks on any click.
 */
final class SelectViewClickListener implements View.OnClickListener {
    private final HideAppsSelectView container;

    @Override
    public final void onClick(View v) {
        this.container.setConfirmed(true);
    }

    SelectViewClickListener(HideAppsSelectView container) {
        this.container = container;
    }
}
