/*
 * Clicking the attached view inverts the menu's lockSwitch, and setChecked notifies any listener
 * on that switch.
 */
package com.miui.home.launcher;

import android.view.View;

final class LauncherMenuSecondToggleClickListener implements View.OnClickListener {
    private final LauncherMenu menu;

    LauncherMenuSecondToggleClickListener(final LauncherMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void onClick(final View view) {
        menu.lockSwitch.setChecked(!menu.lockSwitch.isChecked());
    }
}
