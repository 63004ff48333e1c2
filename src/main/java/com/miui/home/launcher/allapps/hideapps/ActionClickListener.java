/*
 * Routes an action click by the container's currentPage: on page 1 it confirms the select view, on
 * page 0 it asks the content view to show the select page, and any other page ignores the click.
 */
package com.miui.home.launcher.allapps.hideapps;

import android.view.View;

final class ActionClickListener implements View.OnClickListener {
    private final HideAppsContentContainerView container;

    @Override
    public final void onClick(View v) {
        if (this.container.currentPage == 1) {
            this.container.selectView.setConfirmed(true);
        } else if (this.container.currentPage == 0) {
            container.contentView.showSelectPage();
        }
    }

    ActionClickListener(HideAppsContentContainerView container) {
        this.container = container;
    }
}
