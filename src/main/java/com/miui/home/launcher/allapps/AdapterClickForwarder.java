/*
 * Forwards every click to the adapter's iconClickListener, read at click time, so a replaced
 * listener is used.
 */
package com.miui.home.launcher.allapps;

import android.view.View;

final class AdapterClickForwarder implements View.OnClickListener {
    private final AllAppsGridAdapter adapter;

    @Override
    public final void onClick(View view) {
        adapter.iconClickListener.onClick(view);
    }

    AdapterClickForwarder(AllAppsGridAdapter allAppsGridAdapter) {
        adapter = allAppsGridAdapter;
    }
}
