/*
 * Click handler bound to one LauncherMenu; it only calls through to that menu's launcher, so the
 * launcher field must be set before a click arrives.
 */
package com.miui.home.launcher;

import android.view.View;

final class LauncherMenuSettingsClickListener implements View.OnClickListener {
    private final LauncherMenu menu;

    LauncherMenuSettingsClickListener(final LauncherMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void onClick(final View view) {
        // Hides the launcher menu, then shows the default-screen chooser.
        menu.launcher.setEditingMode(false);
        menu.launcher.setDefaultScreenPreviewShowing(true);
    }
}
