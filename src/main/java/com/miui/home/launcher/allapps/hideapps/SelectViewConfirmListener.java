/*
 * Calls the held select view's confirmSelection on every click, unlike SelectViewClickListener,
 * which uses setConfirmed(true); the clicked view is ignored.
 */
package com.miui.home.launcher.allapps.hideapps;

import android.view.View;

final class SelectViewConfirmListener implements View.OnClickListener {
    private final HideAppsSelectView container;

    SelectViewConfirmListener(HideAppsSelectView container) {
        this.container = container;
    }

    @Override
    public final void onClick(View v) {
        container.confirmSelection();
    }
}
