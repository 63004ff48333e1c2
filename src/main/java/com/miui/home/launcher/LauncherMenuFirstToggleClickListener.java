/*
 * Clicking the attached view inverts the menu's autoFillSwitch, and setChecked notifies any
 * listener on that switch.
 */
package com.miui.home.launcher;

import android.view.View;

final class LauncherMenuFirstToggleClickListener implements View.OnClickListener {
    private final LauncherMenu menu;

    LauncherMenuFirstToggleClickListener(final LauncherMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void onClick(final View view) {
        menu.autoFillSwitch.setChecked(!menu.autoFillSwitch.isChecked());
    }
}
