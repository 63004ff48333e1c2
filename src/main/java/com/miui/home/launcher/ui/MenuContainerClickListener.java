/*
 * Click listener that turns the launcher's editing mode off on any click of the view it is
 * attached to.
 */
package com.miui.home.launcher.ui;

import android.view.View;

final class MenuContainerClickListener implements View.OnClickListener {
    final Launcher launcher;

    MenuContainerClickListener(Launcher launcher) {
        this.launcher = launcher;
    }

    public final void onClick(View view) {
        this.launcher.setEditingMode(false);
    }
}
