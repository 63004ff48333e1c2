/*
 * On click, leaves editing mode, opens the home settings through LauncherIntents, and logs a
 * Show_Setting_Page event whose source parameter is setting_menu.
 */
package com.miui.home.launcher;

import android.view.View;

import com.mi.event.Event;
import com.miui.home.launcher.util.LauncherIntents;

final class LauncherMenuSettingPageClickListener implements View.OnClickListener {

    private final LauncherMenu menu;

    LauncherMenuSettingPageClickListener(final LauncherMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void onClick(final View view) {
        menu.launcher.setEditingMode(false);
        LauncherIntents.startHomeSettings(menu.launcher);
        Event.create("Show_Setting_Page").addParam("source", "setting_menu").log();
    }
}
