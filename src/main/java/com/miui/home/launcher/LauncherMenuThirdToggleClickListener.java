/*
 * Clicking the attached view inverts the menu's hideAppsSwitch, and setChecked notifies any
 * listener on that switch.
 */
package com.miui.home.launcher;

import android.view.View;

final class LauncherMenuThirdToggleClickListener implements View.OnClickListener {

    private final LauncherMenu menu;

    LauncherMenuThirdToggleClickListener(final LauncherMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void onClick(final View view) {
        menu.hideAppsSwitch.setChecked(!menu.hideAppsSwitch.isChecked());
    }
}
