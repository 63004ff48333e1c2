/*
 * Keeps the hide-apps password setting in step with the switch. It calls
 * setHideAppsPasswordEnabled only when the switch state and the current password state disagree.
 */
package com.miui.home.launcher;

import android.widget.CompoundButton;

import com.miui.home.launcher.util.HideAppsUtil;

final class LauncherMenuDrawerCheckedListener implements CompoundButton.OnCheckedChangeListener {

    private final LauncherMenu menu;

    LauncherMenuDrawerCheckedListener(final LauncherMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        LauncherMenu menu = this.menu;
        // Checked with a password already set, or unchecked with none, does nothing.
        if (isChecked && !HideAppsUtil.hasHideAppsPassword()) {
            menu.launcher.setHideAppsPasswordEnabled(true);
        } else if (!isChecked && HideAppsUtil.hasHideAppsPassword()) {
            menu.launcher.setHideAppsPasswordEnabled(false);
        }
    }
}
