/*
 * Forwards every click on the view it is attached to into the content view's onAddButtonClick; it
 * keeps no state besides that one reference.
 */
package com.miui.home.launcher.allapps.hideapps;

import android.view.View;

final class ContentViewClickListener implements View.OnClickListener {
    private final HideAppsContentView contentView;

    ContentViewClickListener(HideAppsContentView contentView) {
        this.contentView = contentView;
    }

    @Override
    public final void onClick(View v) {
        this.contentView.onAddButtonClick();
    }
}
