/*
 * On click, turns editing mode off on the menu's launcher, then calls switchEditMode with 13 and a
 * null argument.
 */
package com.miui.home.launcher;

import android.view.View;

final class LauncherMenuCloseClickListener implements View.OnClickListener {

    private final LauncherMenu menu;

    LauncherMenuCloseClickListener(final LauncherMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void onClick(final View view) {
        menu.launcher.setEditingMode(false);
        menu.launcher.switchEditMode(13, null);
    }
}
