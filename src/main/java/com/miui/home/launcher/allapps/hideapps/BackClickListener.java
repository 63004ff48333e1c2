/*
 * On a back click, tells the container's select view to leave selection, but only while the
 * container's currentPage is 1; any other page ignores the click.
 */
package com.miui.home.launcher.allapps.hideapps;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    private final HideAppsContentContainerView container;

    @Override
    public final void onClick(View v) {
        if (this.container.currentPage == 1) {
            this.container.selectView.exitSelection();
        }
    }

    BackClickListener(HideAppsContentContainerView container) {
        this.container = container;
    }
}
