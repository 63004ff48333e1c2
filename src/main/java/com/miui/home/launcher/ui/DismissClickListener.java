/*
 * Click listener that only hides the launcher's hide-apps placeholder. It does not read the
 * clicked view.
 */
package com.miui.home.launcher.ui;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener {
    private final Launcher launcher;

    public DismissClickListener(Launcher launcher) {
        this.launcher = launcher;
    }

    public final void onClick(View v) {
        this.launcher.hideAppsPlaceHolder.hide();
    }
}
