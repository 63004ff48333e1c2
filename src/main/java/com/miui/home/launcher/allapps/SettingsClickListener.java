/*
 * On click, opens the home settings screen using the all-apps container's context, then logs a
 * Show_Setting_Page event with source drawer.
 */
package com.miui.home.launcher.allapps;

import android.view.View;

import com.mi.event.Event;
import com.miui.home.launcher.util.LauncherIntents;

final class SettingsClickListener implements View.OnClickListener {
    private final AllAppsSingleTypeContainerView container;

    @Override
    public final void onClick(View view) {
        LauncherIntents.startHomeSettings(container.getContext());
        Event.create("Show_Setting_Page").addParam("source", "drawer").log();
    }

    SettingsClickListener(AllAppsSingleTypeContainerView allAppsSingleTypeContainerView) {
        container = allAppsSingleTypeContainerView;
    }
}
